package com.pelrolio.agentry.core.supportability;

/**
 * End-to-end trace level the user picks in the about box. The order is the order of the about
 * box's list, which maps a list position to values()[position].
 */
public enum AgentryE2ETraceLevel {
	Off,
	Low,
	Medium,
	High
}
