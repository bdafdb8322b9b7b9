package corestandin;

import com.pelrolio.agentry.core.mvc.screensets.widgets.TreeWidgetInterop;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native core (libAgentryCore.so): answers TreeWidgetInterop's natives from a
 * {@link TreeModel}: the rows are the children of the node the tree is at.
 */
@Implements(value = TreeWidgetInterop.class, callNativeMethodsByDefault = true)
public class ShadowTreeWidgetInterop extends ShadowListWidgetInterop {

	@Override
	ListModel newModel(WidgetModel widget) {
		return new TreeModel(widget);
	}

	TreeModel tree(long reference) {
		return (TreeModel) list(reference);
	}

	@Implementation
	protected String getCaption(long reference) {
		return tree(reference).def.optString("caption");
	}

	@Implementation
	protected String doneButtonText(long reference) {
		tree(reference);
		return ListModel.text("done");
	}

	@Implementation
	protected String cancelButtonText(long reference) {
		tree(reference);
		return ListModel.text("cancel");
	}

	@Implementation
	protected int getNodeSelectionDepth(long reference) {
		return tree(reference).path.size();
	}

	@Implementation
	protected String getDisplayStringForNodeAtDepth(int depth, long reference) {
		return tree(reference).nodeAt(depth);
	}

	@Implementation
	protected int getChildrenCountForRow(int row, long reference) {
		return tree(reference).childCount(row);
	}

	@Implementation
	protected void selectNodeForRow(int row, long reference) {
		TreeModel tree = tree(reference);
		tree.row(row);
		tree.path.add(row);
	}

	/** At the top the tree stays there (the pop-up's way back to the top may ask once more). */
	@Implementation
	protected void selectParentNode(long reference) {
		TreeModel tree = tree(reference);
		if (!tree.path.isEmpty())
			tree.path.remove(tree.path.size() - 1);
	}

	@Implementation
	protected void resetToSelection(long reference) {
		tree(reference).resetToSelection();
	}

	@Implementation
	protected boolean getAllowsScanButton(long reference) {
		return tree(reference).def.optBoolean("scan");
	}

	@Implementation
	protected void scanButtonClicked(long reference) {
		ListModel.armed = tree(reference);
	}
}
