package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * View side of a list widget: the core reports changes of the list's items, sort, header and
 * filter state through it.
 */
public interface ListWidgetView extends WidgetView {

	public void allItemsChanged();

	public void itemAdded(int position, int absPosition, int displayPosition, boolean resetAll);

	public void itemRemoved(int position, int absPosition, int displayPosition, boolean resetAll);

	public void itemChanged(int position, int absPosition, int displayPosition);

	public void itemsSortChanged(int fieldIndex, boolean ascending);

	public void headerChanged();

	public void filteredStateChanged(boolean isFiltered, boolean isScanFiltered);

}
