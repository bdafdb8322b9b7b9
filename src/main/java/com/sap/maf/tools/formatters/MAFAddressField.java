package com.sap.maf.tools.formatters;

/**
 * One input field of a country's address layout, as read from the address format XML.
 */
public class MAFAddressField {

	private final String id;
	private final int line_number;
	private final float weight;
	private final String keyboard;
	private final String label;

	MAFAddressField(String id, int line_number, float weight, String keyboard, String label) {
		this.id = id;
		this.line_number = line_number;
		this.weight = weight;
		this.keyboard = keyboard;
		this.label = label;
	}

	/** @return the field id, e.g. "street" or "postl_cod1" */
	public String getId() {
		return id;
	}

	/** @return the row of the field, counted from 0 */
	public int getLine_number() {
		return line_number;
	}

	/** @return the share of the row's width */
	public float getWeight() {
		return weight;
	}

	/** @return "numeric", "allcaps" or null for plain text */
	public String getKeyboard() {
		return keyboard;
	}

	/** @return the localized label */
	public String getLabel() {
		return label;
	}
}
