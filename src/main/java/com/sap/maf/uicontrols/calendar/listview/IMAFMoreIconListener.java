package com.sap.maf.uicontrols.calendar.listview;

/**
 * Told when the expander icon of a day header is clicked.
 */
interface IMAFMoreIconListener {

	/** What the click asks for. */
	enum IMAFMoreIconActionType {
		HideOperation, UnHideOperation
	}

	void onClicked(IMAFMoreIconActionType iconActionType);
}
