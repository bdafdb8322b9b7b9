package com.pelrolio.agentry.core;

/**
 * What becomes of the open transactions of a screen set when it is left.
 */
public enum TransactionUpdateType {
	SaveTransaction,
	CancelTransaction
}
