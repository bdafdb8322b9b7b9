package com.sap.maf.tools.formatterapi;

import java.util.Map;

/**
 * Common interface of the MAF formatters: configure with setup or parsePattern, then format.
 */
public interface MAFFormatter {

	void setup(Map<String, String> settings);

	void parsePattern(Object pattern);

	String format(Map<String, String> settings);
}
