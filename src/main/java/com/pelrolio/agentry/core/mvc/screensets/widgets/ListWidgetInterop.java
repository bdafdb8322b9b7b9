/*
 * Connects a list widget's native core object to a Java view. Calls arriving through
 * ListWidgetView are forwarded unchanged to the wrapped view in _widget, and
 * ListWidgetModelController queries are answered by private native methods that receive the native
 * object reference. Each overriding method that reaches native code wraps its work between
 * beginNativeMethodCall and endNativeMethodCall in try/finally. When isNativeObjectValid reports
 * false, it returns a fixed fallback (false, 0, -1, an empty string, an empty array or null)
 * instead of calling native code. Column count, default column widths, header and detail pane
 * flags and detail pane height are read once in the constructor and served from final fields
 * afterwards. Everything else is queried from the native side on each call.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ActionEnableType;
import com.sap.mobile.platform.core.openui.ActionResult;
import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.pelrolio.agentry.core.FilterOperatorType;
import com.pelrolio.agentry.core.FilterParameters;
import com.pelrolio.agentry.core.JavaBusinessObjectProperty;
import com.pelrolio.agentry.core.PropertySort;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

/**
 * ListWidgetInterop is the class that provides the actual connection between agentry core and the view. It is the model
 * controller inside the MVC architecture.
 */
public abstract class ListWidgetInterop extends WidgetInterop<ListWidgetView> implements ListWidgetModelController,
		ListWidgetView {

	/**
	 * Whether the list shows a header pane, read once from native code in the constructor. It is
	 * false when the native object was invalid at construction, and getUseHeaderPane returns it
	 * without a native call.
	 */
	private final boolean _useHeaderPane;
	/**
	 * Whether the list shows a detail pane, read once in the constructor. It also decides whether
	 * the constructor asks native code for the detail pane height at all.
	 */
	private final boolean _useDetailPane;
	/**
	 * Number of display columns, read once in the constructor; it sizes _defaultColumnWidths and
	 * is 0 when the native object was invalid, so later native column changes are not reflected
	 * here.
	 */
	private final int _displayColumnCount;
	/**
	 * Default width per display column, where index i holds the native default for column i. Its
	 * length always equals _displayColumnCount, so it is empty when the native object was invalid
	 * at construction.
	 */
	private final int[] _defaultColumnWidths;
	/**
	 * Detail pane height from native code, or 0 whenever _useDetailPane is false or the native
	 * object was invalid at construction.
	 */
	private final int _detailPaneHeight;

    /**
     * Constructs a new instance; to be called from within subclass of ListWidgetInterop.
     *
     * @param interop A {@link DetailScreenBaseInterop} instance managing the parent detail screen
     * @param viewClass The {@link ListWidgetView} class to instantiate
     */
	ListWidgetInterop(DetailScreenBaseInterop interop, Class<? extends ListWidgetView> viewClass) {
		super(interop, viewClass);
		// The native reads below run inside the begin/end bracket; the finally block runs
		// endNativeMethodCall both on the early return in the invalid branch and if any native
		// call throws.
		try {
			beginNativeMethodCall();
			// All five final fields must be assigned on every path before returning, so the
			// invalid branch sets neutral values for each one instead of leaving them to the code
			// below.
			if (!isNativeObjectValid()) {
				_useHeaderPane = false;
				_useDetailPane = false;
				_displayColumnCount = 0;
				// A zero-length array rather than null, so getDefaultWidthForColumn fails with
				// ArrayIndexOutOfBoundsException for any column instead of a NullPointerException.
				_defaultColumnWidths = new int[] {}; // empty
				_detailPaneHeight = 0;
				return;
			}
			// The column count is read first because it sizes the width array; for a count of 3
			// the array has length 3 and the loop asks native code for the widths of columns 0, 1
			// and 2.
			_displayColumnCount = displayColumnCount(getNativeObjectReference());
			_defaultColumnWidths = new int[_displayColumnCount];
			// One native call per column, each made while the bracket opened above is still held.
			for (int i = 0; i < _displayColumnCount; i++) {
				_defaultColumnWidths[i] = defaultWidthForColumn(i, getNativeObjectReference());
			}
			_useHeaderPane = useHeaderPane(getNativeObjectReference());
			_useDetailPane = useDetailPane(getNativeObjectReference());
			// The height is only queried when the detail pane is used; otherwise it is fixed at 0
			// without a native call.
			if (_useDetailPane) {
				_detailPaneHeight = detailPaneHeight(getNativeObjectReference());
			} else {
				_detailPaneHeight = 0;
			}

		} finally {
			endNativeMethodCall();
		}
	}

	/*
	 * @is of type ListWidgetView
	 */

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetView#allItemsChanged()
	 */
	@Override
	public void allItemsChanged() {
		// Pure delegation to the wrapped view; no native bracket is taken because no native object
		// is touched.
		_widget.allItemsChanged();
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetView#itemAdded(int, int, int, boolean)
	 */
	@Override
	public void itemAdded(int position, int absPosition, int displayPosition, boolean resetAll) {
		// Positions and the resetAll flag are passed through unchanged; this class does not
		// interpret or convert them.
		_widget.itemAdded(position, absPosition, displayPosition, resetAll);
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetView#itemRemoved(int, int, int, boolean)
	 */
	@Override
	public void itemRemoved(int position, int absPosition, int displayPosition, boolean resetAll) {
		// Same pass-through as itemAdded, with identical argument order.
		_widget.itemRemoved(position, absPosition, displayPosition, resetAll);
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetView#itemChanged(int, int, int)
	 */
	@Override
	public void itemChanged(int position, int absPosition, int displayPosition) {
		_widget.itemChanged(position, absPosition, displayPosition);
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetView#itemsSortChanged(int, boolean)
	 */
	@Override
	public void itemsSortChanged(int fieldIndex, boolean ascending) {
		// The sort field index and direction are handed to the view as received, with no check
		// against the column count.
		_widget.itemsSortChanged(fieldIndex, ascending);
	}

    /**
     * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetView#headerChanged()
     */
    @Override
    public void headerChanged() {
        _widget.headerChanged();
    }

    /**
     * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetView#filteredStateChanged(boolean, boolean)
     */
    @Override
    public void filteredStateChanged(boolean isFiltered, boolean isScanFiltered) {
        // Both filter flags go to the view together, so it learns the ordinary and scan filter
        // states in one call.
        _widget.filteredStateChanged(isFiltered, isScanFiltered);
    }

	/*
	 * @is of type ListWidgetModelController *************CORE MODEL CONTROLLER
	 * METHODS*************
	 */
	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#getSelectedPosition()
	 */
	@Override
	public int getSelectedPosition() {
		// When the native object is invalid, -1 is returned rather than 0 so that callers can tell
		// "no selection available" apart from the first row being selected.
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return -1;
			}
			return selectedPosition(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#getDisplayRowCount()
	 */
	@Override
	public int getDisplayRowCount() {
		try {
			beginNativeMethodCall();
			// Zero rows when the native object is invalid, so a view iterating up to this count
			// draws nothing.
			if (!isNativeObjectValid()) {
				return 0;
			}

			return displayRowCount(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#getDisplayColumnCount()
	 */
	@Override
	public int getDisplayColumnCount() {
		// Served from the value cached at construction without a native call; it does not follow
		// later changes on the native side.
		return _displayColumnCount;
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#canReorderColumns()
	 */
	@Override
	public boolean canReorderColumns() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			return canReorderColumns(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#getDisplayStringForRowAndColumn(
	 *      int, int)
	 */
	@Override
	public String getDisplayStringForRowAndColumn(int row, int column) {
		try {
			beginNativeMethodCall();
			// Null, not an empty string, is the fallback here, so callers must null-check before
			// using the text.
			if (!isNativeObjectValid()) {
				return null;
			}
			return displayStringForRowAndColumn(row, column, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#getCollection()
	 */
	@Override
	public JavaBusinessObjectProperty getCollection() {
		try {
			beginNativeMethodCall();
			// Null is returned when the native object is invalid; callers must handle a missing
			// collection.
			if (!isNativeObjectValid()) {
				return null;
			}
			return collection(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#getDisplayedObjectAt(int)
	 */
	@Override
	public JavaBusinessObjectProperty getDisplayedObjectAt(int widgetPosition) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return null;
			}
			// widgetPosition is forwarded as given; no bounds check is made on the Java side.
			return displayedObjectAt(widgetPosition, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#getDisplayImageForRowAndColumn(
	 *      int, int)
	 */
	@Override
	public AgentryImage getDisplayImageForRowAndColumn(int row, int column) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return null;
			}

			// The row is checked against the live row count and the column against the cached
			// column count before native code is called; getDisplayRowCount opens its own nested
			// begin/end pair inside this one. With 5 rows, row 5 throws IndexOutOfBoundsException,
			// and the finally block still ends the outer bracket.
			if ((row >= getDisplayRowCount()) || (column >= getDisplayColumnCount())) {
				throw new IndexOutOfBoundsException("displayImageForRowAndColumn got an out of bounds value");
			}
			return displayImageForRowAndColumn(row, column, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#getDisplayLabelForColumn(int)
	 */
	@Override
	public String getDisplayLabelForColumn(int column) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// The fallback is an empty label, whereas the row/column display string falls back
				// to null.
				return "";
			}
			return displayLabelForColumn(column, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#getDefaultWidthForColumn(int)
	 */
	@Override
	public int getDefaultWidthForColumn(int column) {
		// Served from the array filled in the constructor, with no bounds check. For 3 columns,
		// valid values are 0 to 2, and column 3 throws ArrayIndexOutOfBoundsException, as does any
		// column when the native object was invalid at construction.
		return _defaultColumnWidths[column];
	}
	
	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#getDoubleClickActionEnableType(int)
	 */
	@Override
	public ActionEnableType getDoubleClickActionEnableType(int absolutePosition) {
 	    try {
	      beginNativeMethodCall();
	      if (!isNativeObjectValid()) {
	        // ActionNoOperation is reported when the native object is invalid, rather than an
	        // error value.
	        return ActionEnableType.ActionNoOperation;
	      }
	      return doubleClickActionEnabled(absolutePosition, getNativeObjectReference());
	    } finally {
	      endNativeMethodCall();
	    }	
	}

	/**
   * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#executeDoubleClickAction()
   */
  @Override
  public ActionResult executeDoubleClickAction() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        // Unlike the enable-type query, execution reports Action_Error when there is no valid
        // native object.
        return ActionResult.Action_Error;
      }
      return executeDoubleClickAction(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }
  
  /**
   * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#getDoubleClickOffActionEnableType()
   */
  @Override
  public ActionEnableType getDoubleClickOffActionEnableType() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return ActionEnableType.ActionNoOperation;
      }
      // Takes no row position, unlike getDoubleClickActionEnableType, because the off action is
      // queried for the widget as a whole.
      return doubleClickOffActionEnabled(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    } 
  }

  /**
   * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#executeDoubleClickOffAction()
   */
  @Override
  public ActionResult executeDoubleClickOffAction() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return ActionResult.Action_Error;
      }
      return executeDoubleClickOffAction(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  /**
   * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#processInput(int)
   */
  @Override
  public ProcessInputReturn processInput(int absolutePosition) {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        // A fresh ProcessInputReturn with all three flags false is built on each invalid call.
        return new ProcessInputReturn(false, false, false);
      }      
      return processInput(absolutePosition, getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }
  
  /**
   * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#processInputSpecialValue()
   */
  @Override
  public ProcessInputReturn processInputSpecialValue() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        // Same all-false fallback as processInput(int).
        return new ProcessInputReturn(false, false, false);
      }      
      return processInputSpecialValue(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }  

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#getUseHeaderPane()
	 */
	@Override
	public boolean getUseHeaderPane() {
		// Cached at construction; no native call.
		return _useHeaderPane;
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#getHeaderText()
	 */
	@Override
	public String getHeaderText() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			// An empty string is returned when the native object is invalid.
			return headerText(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#getUseDetailPane()
	 */
	@Override
	public boolean getUseDetailPane() {
		// Cached at construction; no native call.
		return _useDetailPane;
	}
	
	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#getDetailPaneHeight()
	 */
	@Override
	public int getDetailPaneHeight() {
		// Cached at construction and 0 whenever the detail pane is not used.
		return _detailPaneHeight;
	}	

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#getDetailText()
	 */
	@Override
	public String getDetailText() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return detailText(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#getDetailTextForRow(int)
	 */
	@Override
	public String getDetailTextForRow(int absolutePosition) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			// absolutePosition is forwarded unchanged to the native detailTextForRow.
			return detailTextForRow(absolutePosition, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#loadColumnOrder()
	 */
	@Override
	public int[] loadColumnOrder() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// An empty array is returned rather than null when the native object is invalid,
				// so callers can iterate the result without a null check.
				return new int[] {};
			}
			return loadColumnOrder(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#saveColumnOrder(int[])
	 */
	@Override
	public boolean saveColumnOrder(int[] columnOrder) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// A false result covers both a failed native save and an invalid native object;
				// the caller cannot tell which.
				return false;
			}
			return saveColumnOrder(columnOrder, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#loadColumnWidth(int)
	 */
	@Override
	public int loadColumnWidth(int positionIndex) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// A width of 0 is the fallback, and callers get the same value as a native width
				// of 0.
				return 0;
			}
			return loadColumnWidth(positionIndex, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}

	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#saveColumnWidth(int, int)
	 */
	@Override
	public boolean saveColumnWidth(int positionIndex, int width) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			// positionIndex and width are passed in that order, before the reference.
			return saveColumnWidth(positionIndex, width, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}

	}

	/**
	 * The style getters below return a style description string from native code, or an empty
	 * string when the native object is invalid.
	 */
	@Override
	public String getHeaderStyleJSONString() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getHeaderStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String getColumnLabelStyleJSONString() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getColumnLabelStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}
	
	@Override
	public String getRowStyleJSONString() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getRowStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String getRowSelectedNoFocusStyleJSONString() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getRowSelectedNoFocusStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}
	
	@Override
	public String getRowAlternateStyleJSONString() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getRowAlternateStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String getRowSelectedStyleJSONString() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getRowSelectedStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}
	
	/**
	 * Unlike the other style getters, this one is per row; rowPosition is passed before the
	 * reference.
	 */
	@Override
	public String getRowHighlightStyleJSONString(int rowPosition) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getRowHighlightStyleJSONString(rowPosition, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}
	
	/**
	 * A false result tells the view that per-row highlight styles are unavailable.
	 */
	@Override
	public boolean isRowHighlightStyleAvailable() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			return isRowHighlightStyleAvailable(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}	

	@Override
	public String getListScreenStyleJSONString() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getListScreenStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public String getListDetailPaneStyleJSONString() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return getListDetailPaneStyleJSONString(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#listSectionsEnabled()
	 */
	@Override
	public boolean listSectionsEnabled() {
		// The section queries below return false, 0 or an empty string when the native object is
		// invalid, so a view sees no sections.
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			return listSectionsEnabled(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#listSectionIndexEnabled()
	 */
	@Override
	public boolean listSectionIndexEnabled() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			return listSectionIndexEnabled(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#displaySectionCount()
	 */
	@Override
	public int displaySectionCount() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return 0;
			}
			return displaySectionCount(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#displayRowCountForSection(int)
	 */
	@Override
	public int displayRowCountForSection(int section) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return 0;
			}
			// The section index is forwarded unchanged; the Java side performs no range check.
			return displayRowCountForSection(section, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#displayLabelForSection(int)
	 */
	@Override
	public String displayLabelForSection(int section) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return displayLabelForSection(section, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}

	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#displayLabelForSectionIndex(int)
	 */
	@Override
	public String displayLabelForSectionIndex(int sectionIndex) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return "";
			}
			return displayLabelForSectionIndex(sectionIndex, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#absoluteRowForSectionRow(ListControlSectionPosition)
	 */
	@Override
	public int absoluteRowForSectionRow(ListControlSectionPosition sectionrow) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// The fallback 0 equals the first absolute row, so callers cannot tell an invalid
				// native object from a real answer of row 0.
				return 0;
			}
			// The section and row are unpacked from sectionrow and passed as two ints. sectionrow
			// is only dereferenced after the validity check, so a null argument throws
			// NullPointerException only when the native object is valid.
			return absoluteRowForSectionRow(sectionrow.getSection(), sectionrow.getRow(), getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}

	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#sectionForAbsoluteRow(int)
	 */
	@Override
	public int sectionForAbsoluteRow(int absoluteRow) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				// The fallback of 0 is the first section, so it is indistinguishable from a
				// genuine answer.
				return 0;
			}
			return sectionForAbsoluteRow(absoluteRow, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#searchSupported()
	 */
	@Override
	public boolean searchSupported() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			// A false result tells the view that search is not offered for this list.
			return searchSupported(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#search(java.lang.String)
	 */
	@Override
	public int search(String searchString) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return 0;
			}
			// When the native object is invalid, 0 is returned and searchString is never passed
			// on.
			return search(searchString, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	/**
	 * @see com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetModelController#absPositionForSearchRecord(int)
	 */
	@Override
	public int absPositionForSearchRecord(int searchRecord) {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return 0;
			}
			// Maps an index from the last search result to an absolute row, with 0 as the
			// fallback.
			return absPositionForSearchRecord(searchRecord, getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

	@Override
	public boolean isListScanFiltered() {
		try {
			beginNativeMethodCall();
			if (!isNativeObjectValid()) {
				return false;
			}
			// A false fallback reports the list as not scan-filtered when there is no valid native
			// object.
			return isListScanFiltered(getNativeObjectReference());
		} finally {
			endNativeMethodCall();
		}
	}

  @Override
  public void clearScanFilter() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        // For void methods, an invalid native object makes the call do nothing, silently.
        return;
      }
      clearScanFilter(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String getScanFilterString() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      // This calls the public native overload below, which takes the reference as its only
      // argument.
      return getScanFilterString(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  /**
   * Native overload of getScanFilterString that takes the native reference. Unlike the other
   * native methods here, it is public.
   */
  public native String getScanFilterString(long reference);

  @Override
  public String getDisplayStringForFilterOperator(FilterOperatorType filterOperatorType) {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      // In this group the reference comes first and the operator type second, the reverse of the
      // earlier natives, which take the reference last.
      return displayStringForFilterOperator(getNativeObjectReference(), filterOperatorType);
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String[] getDisplayStringsForFilters() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        // An empty array is returned when the native object is invalid.
        return new String[] {};
      }
      return displayStringsForFilters(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String[] getDisplayStringsForUniqueFilterValues(int field) {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return new String[] {};
      }
      // field is passed after the reference; it is not checked against the column count.
      return displayStringsForUniqueFilterValues(getNativeObjectReference(), field);
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public FilterParameters[] getAppliedFilter() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        // Null, not an empty array, is the fallback here, unlike the other array-returning filter
        // getters.
        return null;
      }
      return appliedFilter(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public void applyFilter(FilterParameters[] filter) {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return;
      }
      // The filter array is handed to native code as given; this method neither checks nor copies
      // it.
      applyFilter(getNativeObjectReference(), filter);
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public void clearFilter() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return;
      }
      // Nothing is cleared when the native object is invalid, and no error is raised.
      clearFilter(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public boolean isFilterSupported() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return false;
      }
      // Delegates to the native filterSupported, which is named differently from this method.
      return filterSupported(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  /**
   * The filter dialog text getters below each return native text, or an empty string when the
   * native object is invalid.
   */
  @Override
  public String getFilterSetButtonText() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return filterSetButtonText(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String getFilterResetButtonText() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return filterResetButtonText(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String getFilterDeleteButtonText() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return filterDeleteButtonText(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String getFilterSaveButtonText() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return filterSaveButtonText(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String getFilterClearButtonText() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return filterClearButtonText(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String getFilterCancelButtonText() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return filterCancelButtonText(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String getFilterDialogMessage() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return filterDialogMessage(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String getFilterListDialogMessage() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return filterListDialogMessage(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String getFilterAndLabelText() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return filterAndLabelText(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String getFilterHeaderText() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return filterHeaderText(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String getFilterOperatorHeaderText() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return filterOperatorHeaderText(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String getFilterValueHeaderText() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return filterValueHeaderText(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public boolean isFiltered() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return false;
      }
      // A false fallback reports the list as unfiltered when there is no valid native object.
      return isFiltered(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String getFilterEditButtonText() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return filterEditButtonText(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String getFilterRemoveButtonText() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return filterRemoveButtonText(getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }
  
  /**
   * The sort methods below follow the same bracket pattern; the explicit this before
   * getNativeObjectReference has no effect on behaviour.
   */
  @Override
  public boolean sortSupported() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return false;
      }
      return sortSupported(this.getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }
  
  @Override
  public boolean isSortPropertiesAvailable() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return false;
      }
      return isSortPropertiesAvailable(this.getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public PropertySort[] sortColumnPropertyList() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        // Null is returned when the native object is invalid, so callers must handle a missing
        // property list.
        return null;
      }
      return sortColumnPropertyList(this.getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }
  
  @Override
  public void applySort(PropertySort[] sorts) {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return;
      }
      // The sorts array is passed after the reference, and nothing happens when the native object
      // is invalid.
      applySort(this.getNativeObjectReference(), sorts);
    } finally {
      endNativeMethodCall();
    }
  }
  
  @Override
  public PropertySort[] appliedSort() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return null;
      }
      // Delegates to the native getAppliedSort; null is the fallback.
      return getAppliedSort(this.getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  /**
   * The sort dialog text getters below return native text, or an empty string when the native
   * object is invalid.
   */
  @Override
  public String getSortDialogOKButtonText() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return getSortDialogOKButtonText(this.getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }  

  @Override
  public String getSortDialogCancelButtonText() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return getSortDialogCancelButtonText(this.getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String getSortDialogTitleText() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return getSortDialogTitleText(this.getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String getSortDialogIncludeText() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return getSortDialogIncludeText(this.getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }

  @Override
  public String getSortDialogAvailableFieldsText() {
    try {
      beginNativeMethodCall();
      if (!isNativeObjectValid()) {
        return "";
      }
      return getSortDialogAvailableFieldsText(this.getNativeObjectReference());
    } finally {
      endNativeMethodCall();
    }
  }  
	
	/*
   * Native implementations backing the ListWidgetModelController methods
   */
	private native int selectedPosition(long voidPointer);

	/**
	 * In this first group of natives, the reference from getNativeObjectReference is always the
	 * last parameter.
	 */
	private native int displayRowCount(long voidPointer);

	private native String displayStringForRowAndColumn(int row, int column, long voidPointer);

	/**
	 * Called only from the constructor; its result is cached in _displayColumnCount.
	 */
	private native int displayColumnCount(long voidPointer);

	private native boolean canReorderColumns(long voidPointer);

	private native JavaBusinessObjectProperty collection(long voidPointer);

	private native JavaBusinessObjectProperty displayedObjectAt(int widgetPosition, long voidPointer);

	/**
	 * Reached only after the Java-side bounds check in getDisplayImageForRowAndColumn.
	 */
	private native AgentryImage displayImageForRowAndColumn(int row, int column, long voidPointer);

	private native String displayLabelForColumn(int column, long voidPointer);

	/**
	 * Called once per column from the constructor loop; the results are cached in
	 * _defaultColumnWidths.
	 */
	private native int defaultWidthForColumn(int column, long voidPointer);
	
	private native ActionEnableType doubleClickActionEnabled(int absolutePosition, long voidPointer);
	
	private native ActionResult executeDoubleClickAction(long voidPointer);
	
	private native ActionEnableType doubleClickOffActionEnabled(long voidPointer);
	
	private native ActionResult executeDoubleClickOffAction(long voidPointer);
	
	private native ProcessInputReturn processInput(int absolutePosition, long voidPointer);
	
	private native ProcessInputReturn processInputSpecialValue(long voidPointer);

	/**
	 * Called only from the constructor, as are useDetailPane and detailPaneHeight.
	 */
	private native boolean useHeaderPane(long voidPointer);

	private native String headerText(long voidPointer);

	private native boolean useDetailPane(long voidPointer);
	
	/**
	 * Called only when useDetailPane returned true during construction.
	 */
	private native int detailPaneHeight(long voidPointer);

	private native String detailText(long voidPointer);

	private native String detailTextForRow(int widgetPosition, long voidPointer);

	private native int[] loadColumnOrder(long voidPointer);

	private native boolean saveColumnOrder(int[] columnOrder, long voidPointer);

	private native int loadColumnWidth(int positionIndex, long voidPointer);

	private native boolean saveColumnWidth(int positionIndex, int width, long voidPointer);

	private native String getHeaderStyleJSONString(long voidPointer);

	private native String getColumnLabelStyleJSONString(long voidPointer);

	private native String getRowStyleJSONString(long voidPointer);

	private native String getRowSelectedNoFocusStyleJSONString(long voidPointer);
	
	private native String getRowAlternateStyleJSONString(long voidPointer);

	private native String getRowSelectedStyleJSONString(long voidPointer);
	
	private native String getRowHighlightStyleJSONString(int rowPosition, long voidPointer);
	
	private native boolean isRowHighlightStyleAvailable(long voidPointer);	

	private native String getListScreenStyleJSONString(long voidPointer);

	private native String getListDetailPaneStyleJSONString(long voidPointer);

	private native boolean listSectionsEnabled(long voidPointer);

	private native boolean listSectionIndexEnabled(long voidPointer);

	private native int displaySectionCount(long voidPointer);

	private native int displayRowCountForSection(int section, long voidPointer);

	private native String displayLabelForSection(int section, long voidPointer);

	private native String displayLabelForSectionIndex(int sectionIndex, long voidPointer);

	/**
	 * Receives the section and row already unpacked from ListControlSectionPosition by
	 * absoluteRowForSectionRow.
	 */
	private native int absoluteRowForSectionRow(int section, int row, long voidPointer);

	private native int sectionForAbsoluteRow(int row, long voidPointer);

	private native boolean searchSupported(long voidPointer);

	private native int search(String searchString, long voidPointer);

	private native int absPositionForSearchRecord(int searchRecord, long voidPointer);

	private native boolean isListScanFiltered(long voidPointer);

  /**
   * From here on, the natives take the reference as their first parameter instead of their last.
   */
  private native void clearScanFilter(long reference);

  private native String displayStringForFilterOperator(long reference, FilterOperatorType filterOperatorType);

  private native String[] displayStringsForFilters(long reference);

  private native String[] displayStringsForUniqueFilterValues(long reference, int field);

  private native FilterParameters[] appliedFilter(long reference);

  /**
   * Called only after the validity check in applyFilter(FilterParameters[]).
   */
  private native void applyFilter(long reference, FilterParameters[] filter);

  private native void clearFilter(long reference);

  private native boolean filterSupported(long reference);

  private native String filterSetButtonText(long reference);

  private native String filterResetButtonText(long reference);

  private native String filterDeleteButtonText(long reference);

  private native String filterSaveButtonText(long reference);

  private native String filterClearButtonText(long reference);

  private native String filterCancelButtonText(long reference);

  private native String filterDialogMessage(long reference);

  private native String filterListDialogMessage(long reference);

  private native String filterAndLabelText(long reference);

  private native String filterHeaderText(long reference);

  private native String filterOperatorHeaderText(long reference);

  private native String filterValueHeaderText(long reference);

  private native boolean isFiltered(long reference);

  private native String filterEditButtonText(long reference);

  private native String filterRemoveButtonText(long reference);
  
  /**
   * The sort natives back sortSupported, isSortPropertiesAvailable, sortColumnPropertyList,
   * applySort and appliedSort.
   */
  private native boolean sortSupported(long reference);
  private native boolean isSortPropertiesAvailable(long reference);
  private native PropertySort[] sortColumnPropertyList(long reference);
  private native void applySort(long reference, PropertySort[] sortList);
  private native PropertySort[] getAppliedSort(long reference);

  /**
   * The sort dialog label natives back the getSortDialog text getters, each taking only the
   * reference.
   */
  private native String getSortDialogOKButtonText(long reference);
  private native String getSortDialogCancelButtonText(long reference);
  private native String getSortDialogTitleText(long reference);
  private native String getSortDialogIncludeText(long reference);
  private native String getSortDialogAvailableFieldsText(long reference);

}
