package com.sap.maf.localeawarecontrols;

/**
 * A phone number as entered in a MAFPhoneNumberInputView: the displayed (formatted) text, the
 * digits only (rough) and the number type.
 */
public class MAFPhoneNumber {

	private String formattedNumber;
	private String roughNumber;
	private String type;

	public String getFormattedNumber() {
		return formattedNumber;
	}

	public void setFormattedNumber(String formattedNumber) {
		this.formattedNumber = formattedNumber;
	}

	public String getRoughNumber() {
		return roughNumber;
	}

	public void setRoughNumber(String roughNumber) {
		this.roughNumber = roughNumber;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
