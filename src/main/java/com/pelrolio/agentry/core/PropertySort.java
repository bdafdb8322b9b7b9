package com.pelrolio.agentry.core;

/**
 * One column a list can be sorted by, with its display name, its direction, and whether it is
 * among the sorts chosen. Two PropertySorts are equal when they name the same column, whatever
 * their direction and state, so a column is listed only once in the sort dialog.
 */
public class PropertySort {

	private final String _propertyName;
	private final String _displayName;
	private boolean _ascending;
	private boolean _selected;

	public PropertySort(String propertyName, String displayName, boolean ascending, boolean selected) {
		_propertyName = propertyName;
		_displayName = displayName;
		_ascending = ascending;
		_selected = selected;
	}

	public String getPropertyName() {
		return _propertyName;
	}

	public String getDisplayName() {
		return _displayName;
	}

	public boolean isAscending() {
		return _ascending;
	}

	public void setAscending(boolean ascending) {
		_ascending = ascending;
	}

	public boolean isSelected() {
		return _selected;
	}

	public void setSelectedState(boolean selected) {
		_selected = selected;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;

		if (!(other instanceof PropertySort))
			return false;

		return _propertyName.equals(((PropertySort) other)._propertyName);
	}

	@Override
	public int hashCode() {
		return _propertyName.hashCode();
	}
}
