package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * Model controller of a tree widget. Its list rows are the children of the node selected last; the
 * selection moves down with selectNodeForRow and up with selectParentNode.
 */
public interface TreeWidgetModelController extends ListWidgetModelController, ScanEnabledWidgetModelController {

	public String getCaption();

	public String doneButtonText();

	public String cancelButtonText();

	/**
	 * @return The number of levels of the current selection path.
	 */
	public int getNodeSelectionDepth();

	public String getDisplayStringForNodeAtDepth(int depth);

	public int getChildrenCountForRow(int row);

	public void selectNodeForRow(int row);

	public void selectParentNode();

	/**
	 * Makes the selected node the one of the widget's value again.
	 */
	public void resetToSelection();

}
