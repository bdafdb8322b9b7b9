package com.sap.maf.uicontrols.view;

/**
 * An action shown as an icon in a header bar. The id becomes the id of its MAFActionBarItemView,
 * so layout rules can refer to it.
 */
public abstract class MAFActionBarItem {

	private final int id;
	private final int icon;
	private final int color;

	/**
	 * @param id the view id
	 * @param icon the drawable resource id of the icon
	 * @param color the background colour of the item when it is not a simple item
	 */
	public MAFActionBarItem(int id, int icon, int color) {
		this.id = id;
		this.icon = icon;
		this.color = color;
	}

	public int getId() {
		return id;
	}

	public int getIcon() {
		return icon;
	}

	public int getColor() {
		return color;
	}

	/** Called when the item is clicked. */
	public abstract void performAction();
}
