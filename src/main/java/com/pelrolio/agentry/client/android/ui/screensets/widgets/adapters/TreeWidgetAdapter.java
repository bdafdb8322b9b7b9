/*
 * Shows each tree node as an inflated list item: the label text comes from the state manager, and
 * the label's background marks whether the node is the current selection. Clicking a label records
 * the node in the inner SelectionManager and calls the optional select listener. Nothing goes to
 * the manager's sendSelection until applySelection is called. initSelection must run first,
 * because it saves a copy of the starting selection; without that copy, restoreSelection does
 * nothing.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TreeWidgetModelController;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.TreeNodeInfo;

/**
 * TreeWidgetAdapter adapts a TreeAgentryStateManager for display in the tree
 * view.
 */
public class TreeWidgetAdapter extends
		AbstractTreeViewAdapter<TreeNodeId> {

	static final String TAG = "TreeWidgetAdapter";
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	/**
	 * Passed to the superclass as the number of view types; every row uses the single
	 * tree_widget_list_item layout.
	 */
	private static final int NUMOFVIEWTYPES = 1;

	public static void clear(TextView label) {
		label.setBackgroundResource(R.drawable.list_item_selector);
	}

	public static void select(TextView element) {
		element.setBackgroundResource(R.drawable.list_item_selected);
	}

	SelectionManager _selectionManager = new SelectionManager();
	final TreeAgentryStateManager _manager;
	final LayoutInflater _layoutInflater;
	OnSelectListener _selectListener;

	public TreeWidgetAdapter(Context context,
			TreeAgentryStateManager manager,
			TreeWidgetModelController modelController,
			OnSelectListener selectListener) {
		super(context, manager, NUMOFVIEWTYPES);
		this._manager = manager;
		_layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_selectListener = selectListener;
	}

	public void applySelection() {
		this._selectionManager.apply();
	}

	@Override
	public long getItemId(int position) {
		// toLong returns the counter value taken when the id object was built, not a value derived
		// from its path, so two equal paths built separately get different item ids.
		TreeNodeId nodeId = this.getTreeId(position);
		return nodeId.toLong();
	}

	@Override
	public View getNewChildView(TreeNodeInfo<TreeNodeId> treeNodeInfo) {
		LOGGER.i(TAG, "getNewChildView(" + treeNodeInfo.getId().toString()
				+ ")");
		View view = _layoutInflater.inflate(R.layout.tree_widget_list_item,
				null);
		return updateView(view, treeNodeInfo);
	}

	public void initSelection() {
		this._selectionManager.initSelection();
	}

	public void restoreSelection() {
		this._selectionManager.restoreSelection();
	}

	@Override
	public View updateView(View view,
			TreeNodeInfo<TreeNodeId> treeNodeInfo) {
		LOGGER.i(TAG, "updateView(" + treeNodeInfo.toString() + ")");
		final TextView label = (TextView) view.findViewById(R.id.label);
		String nodeText = _manager.requestDisplayString(treeNodeInfo.getId());
		label.setText(nodeText);
		final TreeNodeId id = treeNodeInfo.getId();
		// A new listener is attached on each bind, so a recycled view always reports the node it
		// currently shows.
		label.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_selectionManager.setSelection(label, id);
				if (_selectListener != null) {
					_selectListener.onSelect(id);
				}
			}
		});

		// Recycled views may still carry the selected background from an earlier node, so the
		// background is set explicitly either way. clearLabel also stops tracking this view if it
		// was the last selected label.
		if (this._selectionManager.isSelected(id)) {
			this._selectionManager.selectLabel(label);
		} else {
			this._selectionManager.clearLabel(label);
		}
		return view;
	}

	public interface OnSelectListener {
		void onSelect(TreeNodeId nodeId);
	}

	/**
	 * setSelection here does not directly interface with the core. Rather,
	 * calling applySelection sends the selection to the Core.
	 */
	class SelectionManager {
		private TextView _lastSelectedLabel;
		private TreeNodeId _currentSelection;
		private TreeNodeId _originalSelection;

		public void apply() {
			if (this._currentSelection != null) {
				_manager.sendSelection(this._currentSelection);
			}
		}

		void clearLabel(TextView label) {
			TreeWidgetAdapter.clear(label);
			if (this._lastSelectedLabel == label) {
				this._lastSelectedLabel = null;
			}
		}

		void clearLast() {
			if (this._lastSelectedLabel != null) {
				TreeWidgetAdapter.clear(this._lastSelectedLabel);
				this._currentSelection = null;
				this._lastSelectedLabel = null;
			}
		}

		public void initSelection() {
			this._currentSelection = _manager.initSelection();
			if (this._currentSelection == null) {
				this._originalSelection = null;
			} else {
				// dup gives the saved original its own path array, so a later append on the
				// current id cannot change it.
				this._originalSelection = this._currentSelection.dup();
			}
		}

		public boolean isSelected(TreeNodeId id) {
			boolean rc = (this._currentSelection != null && this._currentSelection
					.equals(id));
			return rc;
		}

		public void restoreSelection() {
			if (this._originalSelection != null) {
				_manager.sendSelection(this._originalSelection);
			}
		}

		void selectLabel(TextView label) {
			TreeWidgetAdapter.select(label);
			this._lastSelectedLabel = label;
		}

		public void setSelection(TextView label, TreeNodeId id) {
			// The previous label is cleared before the new one is highlighted, so this manager
			// keeps at most one label highlighted.
			this.clearLast();
			this._lastSelectedLabel = label;
			this._currentSelection = id;
			TreeWidgetAdapter.select(label);
		}

	}

}
