package com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters;

import android.database.DataSetObserver;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TreeWidgetModelController;

import java.util.ArrayList;
import java.util.List;

import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;

/**
 * TreeAgentryStateManager serves as a translator between the internal data management of tree
 * nodes within the TreeView algorithm, and the data management of the nodes as maintained
 * in the core application state.
 */
public class TreeAgentryStateManager implements TreeStateManager<TreeNodeId> {

	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	static final String TAG = "TreeAgentryStateManager";
	private static final long serialVersionUID = 99;
	TreeNode _topNode;
	/**
	 * Cached pre-order list of visible node ids, root excluded. buildList rebuilds it only while
	 * _visibleListOutOfDate is true, so every change to expansion state must set that flag.
	 */
	ArrayList<TreeNodeId> _visibleList = new ArrayList<TreeNodeId>();
	boolean _visibleListOutOfDate = true;
	ArrayList<DataSetObserver> _observers = new ArrayList<DataSetObserver>();
	final NodeInfoManager _nodeManager;

	/**
	 * equalDepth Performs an initial check to verify that the tree node depth
	 * is the same for the two objects.
	 * 
	 * @param lhs
	 * @param rhs
	 * @return
	 */
	public static boolean equalDepth(TreeNodeId lhs, TreeNodeId rhs) {
		// Two null ids count as equal. Otherwise only the path lengths are compared, not the
		// indices.
		if (lhs == null) {
			return rhs == null;
		}
		if (rhs == null) {
			return false;
		}
		return (lhs.getDepth() != rhs.getDepth()) ? false : true;
	}

	public TreeAgentryStateManager(TreeWidgetModelController modelController) {
		this._nodeManager = new NodeInfoManager(modelController);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.polidea.treeview.TreeStateManager#addAfterChild(java.lang.Object,
	 * java.lang.Object, java.lang.Object)
	 */
	@Override
	public void addAfterChild(TreeNodeId parent, TreeNodeId newChild,
			TreeNodeId predecessor) {
		// Not implemented, as Core handles node management. Therefore, the
		// client adapter is prohibited from accessing.
		LOGGER.e(TAG,
				"addAfterChild() not implemented: CORE handles node management.");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.polidea.treeview.TreeStateManager#addBeforeChild(java.lang.Object,
	 * java.lang.Object, java.lang.Object)
	 */
	@Override
	public void addBeforeChild(TreeNodeId parent, TreeNodeId newChild,
			TreeNodeId successor) {
		// Not implemented, as Core handles node management. Therefore, the
		// client adapter is prohibited from accessing.
		LOGGER.e(TAG,
				"addBeforeChild() not implemented: CORE handles node management.");
	}

	void buildList() {
		// Apart from creating the root on first use, the walk reads only the cached TreeNode
		// children, not the Core.
		if (_visibleListOutOfDate) {
			_visibleList.clear();
			this.getTopNode().walkThrough(_visibleList);
			_visibleListOutOfDate = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see pl.polidea.treeview.TreeStateManager#clear()
	 */
	@Override
	public void clear() {
		// Not implemented, as Core handles node management. Therefore, the
		// client adapter is prohibited from accessing.
		LOGGER.e(TAG,
				"clear() not implemented: CORE handles node management.");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see pl.polidea.treeview.TreeStateManager#collapseChildren(java.lang.Object)
	 */
	@Override
	public void collapseChildren(TreeNodeId id) {
		LOGGER.i(TAG, this.getLogString("collapseChildren", id));
		// A null id stands for the root. Collapsing clears the expanded flag on the whole subtree
		// but keeps the child lists, so a later expansion reuses them without asking the Core
		// again.
		TreeNode node = (id == null) ? this.getTopNode() : this.getTopNode()
				.getNode(id);
		node.collapseChildren();
		_visibleListOutOfDate = true;
		this.notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.polidea.treeview.TreeStateManager#expandDirectChildren(java.lang.Object
	 * )
	 */
	@Override
	public void expandDirectChildren(TreeNodeId id) {
		LOGGER.i(TAG, this.getLogString("expandDirectChildren", id));
		// Nodes the Core reports as childless are left unchanged, and no observers are notified.
		if (!this.hasChildren(id)) {
			return;
		}
		// getNode walks the cached child lists, so every ancestor on the path must have been
		// expanded at least once.
		TreeNode node = this.getTopNode().getNode(id);
		node.setExpanded(true);
		// Child rows are fetched from the Core only on the first expansion; later expansions reuse
		// the cached list.
		node.chkExpand();
		_visibleListOutOfDate = true;
		this.notifyDataSetChanged();
	}

	/**
	 * expandEverythingBelow is denied: expanding the whole subtree would
	 * query the Core for every node, which may be too heavy on memory.
	 */
	@Override
	public void expandEverythingBelow(TreeNodeId id) {
		LOGGER.e(
				TAG,
				"expandedEverythingBelow() DENIED: this could potentially cause too severe a burden on MEMORY.");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see pl.polidea.treeview.TreeStateManager#getChildren(java.lang.Object)
	 */
	@Override
	public List<TreeNodeId> getChildren(TreeNodeId id) {
		ArrayList<TreeNodeId> childIds = new ArrayList<TreeNodeId>();
		// Child ids are this id with 0..n-1 appended, e.g. [2,0] with three children gives
		// [2,0,0], [2,0,1] and [2,0,2].
		this._nodeManager.resetAsLeaf(id);
		int maxChildItem = this._nodeManager.getNumChildren(id.getLeaf());
		if (maxChildItem > 0) {
			for (int i = 0; i < maxChildItem; i++) {
				childIds.add(id.appendNew(i));
			}
		}
		return childIds;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.polidea.treeview.TreeStateManager#getHierarchyDescription(java.lang
	 * .Object)
	 */
	@Override
	public Integer[] getHierarchyDescription(TreeNodeId id) {
		return id.getNodes();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see pl.polidea.treeview.TreeStateManager#getLevel(java.lang.Object)
	 */
	@Override
	public int getLevel(TreeNodeId id) {
		return id.getDepth();
	}

	private String getLogString(String txt, TreeNodeId id) {
		StringBuffer sb = new StringBuffer();
		sb.append(txt);
		sb.append("(");
		if (id != null) {
			sb.append(id.toString());
		}
		sb.append(")");
		return sb.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.polidea.treeview.TreeStateManager#getNextSibling(java.lang.Object)
	 */
	@Override
	public TreeNodeId getNextSibling(TreeNodeId id) {
		// Positions the Core at the parent, so the row count is that of this node's siblings. E.g.
		// leaf 4 among 5 rows has no next sibling.
		this._nodeManager.resetAsLeaf(id);
		int maxNum = this._nodeManager.getNumRows();
		if (id.getLeaf() + 1 < maxNum) {
			return id.getNextSibling();
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.polidea.treeview.TreeStateManager#getNodeInfo(java.lang.Object)
	 */
	@Override
	public TreeNodeInfo<TreeNodeId> getNodeInfo(TreeNodeId id) {
		boolean hasChildren = this.hasChildren(id);
		TreeNodeInfo<TreeNodeId> rc = new TreeNodeInfo<TreeNodeId>(id,
				id.getDepth(), hasChildren, this.isVisible(id),
				this.isExpanded(id));
		LOGGER.i(TAG, "getNodeInfo(" + rc.toString() + ")");
		return rc;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see pl.polidea.treeview.TreeStateManager#getParent(java.lang.Object)
	 */
	@Override
	public TreeNodeId getParent(TreeNodeId id) {
		return id.getParent();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.polidea.treeview.TreeStateManager#getPreviousSibling(java.lang.Object)
	 */
	@Override
	public TreeNodeId getPreviousSibling(TreeNodeId id) {
		// Row 0 has no previous sibling. This bound needs no Core call.
		if (id.getLeaf() > 0) {
			return id.getPreviousSibling();
		}
		return null;
	}

	public TreeNodeId initSelection() {
		TreeNodeId rc = this._nodeManager.getInitialSelectedNode();
		if (rc != null) {
			// Ancestors are expanded top down, because each getNode lookup needs the level above
			// already loaded. For [2,0,3] this expands [2] and then [2,0].
			for (int scnt = 1; scnt < rc.getDepth(); scnt++) {
				this.expandDirectChildren(rc.getNode(scnt));
			}
		}
		return rc;
	}

	TreeNode getTopNode() {
		// The root has a null id and is expanded on creation, which loads the top-level rows from
		// the Core.
		if (_topNode == null) {
			// Note: expand() sets _isExpanded to true
			_topNode = new TreeNode(null);
			_topNode.expand();
		}
		return _topNode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see pl.polidea.treeview.TreeStateManager#getVisibleCount()
	 */
	@Override
	public int getVisibleCount() {
		this.buildList();
		return _visibleList.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see pl.polidea.treeview.TreeStateManager#getVisibleList()
	 */
	@Override
	public List<TreeNodeId> getVisibleList() {
		this.buildList();
		return _visibleList;
	}

	/**
	 * @param id
	 *            node to evaluate with respect to the Core to determine if it
	 *            has children.
	 */
	boolean hasChildren(TreeNodeId id) {
		// Positions the Core at the parent, then asks for the child count of the row given by this
		// node's leaf index.
		this._nodeManager.resetAsLeaf(id);
		int maxNum = this._nodeManager.getNumChildren(id.getLeaf());
		return maxNum > 0;
	}

	boolean isExpanded(TreeNodeId id) {
		TreeNode node = (id == null) ? this.getTopNode() : this.getTopNode()
				.getNode(id);
		return node.isExpanded();
	}

	/**
	 * isInTree treats every id as part of the tree. This is not to be confused
	 * with isVisible, which is the visible state of the node, based on whether
	 * or not all of its parents are fully expanded. An invisible node is still
	 * part of the tree.
	 * 
	 * @param id
	 * @return
	 */
	@Override
	public boolean isInTree(TreeNodeId id) {
		return true;
	}

	boolean isVisible(TreeNodeId id) {
		// Top-level nodes are always visible. Deeper nodes need every proper ancestor expanded,
		// e.g. [2,0,3] needs both [2] and [2,0].
		if (id.getDepth() <= 1) {
			return true;
		}
		for (int scnt = 1; scnt < id.getDepth(); scnt++) {
			if (!this.isExpanded(id.getNode(scnt))) {
				return false;
			}
		}
		return true;
	}

	public void notifyDataSetChanged() {
		for (DataSetObserver observer : _observers) {
			observer.onChanged();
		}
	}

	@Override
	public void refresh() {
		this.notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.polidea.treeview.TreeStateManager#registerDataSetObserver(android.
	 * database.DataSetObserver)
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		_observers.add(observer);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.polidea.treeview.TreeStateManager#removeNodeRecursively(java.lang.Object
	 * )
	 */
	@Override
	public void removeNodeRecursively(TreeNodeId id) {
		// Not implemented, as Core handles node management. Therefore, the
		// client adapter is prohibited from accessing.
		LOGGER.e(TAG,
				"removeNodeRecursively() not implemented: CORE handles node management.");
	}

	public String requestDisplayString(TreeNodeId id) {
		String rc = this._nodeManager.requestDisplayString(id);
		return rc;
	}

	public void resetAsLeaf(TreeNodeId id) {
		this._nodeManager.resetAsLeaf(id);
	}

	public void sendSelection(TreeNodeId id) {
		this._nodeManager.sendSelection(id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.polidea.treeview.TreeStateManager#unregisterDataSetObserver(android
	 * .database.DataSetObserver)
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		_observers.remove(observer);
	}

	/**
	 * TreeNode manages data related to a tree node id.
	 */
	class TreeNode {

		/**
		 * Local cache of one node's expansion flag and child nodes. _children stays null until
		 * expand() first runs, and _id is null only for the root.
		 */
		private final TreeNodeId _id;
		private ArrayList<TreeNode> _children;
		private boolean _isExpanded;

		public TreeNode(TreeNodeId id) {
			this._id = id;
		}

		public void collapseChildren() {
			_isExpanded = false;
			if (_children != null) {
				for (TreeNode child : _children) {
					child.collapseChildren();
				}
			}
		}

		/**
		 * ensures that _children is not null (used when hasChildren returns
		 * true)
		 */
		public void chkExpand() {
			if (this._children == null) {
				this.expand();
			}
		}

		TreeNodeId getSelectedChild() {
			// Positions the Core at this node. A selected position of -1 means no child is
			// selected.
			TreeAgentryStateManager.this._nodeManager.resetAsParent(this._id);
			int childNum = TreeAgentryStateManager.this._nodeManager
					.getSelectedRow();
			if (childNum == -1) {
				return null;
			}
			if (this._id == null) {
				return new TreeNodeId(childNum);
			} else {
				return this._id.appendNew(childNum);
			}
		}

		public void expand() {
			// Always rebuilds the child list from the Core's current row count. The new children
			// start collapsed, so any expansion state held by the old ones is dropped.
			TreeAgentryStateManager.this._nodeManager.resetAsParent(this._id);
			_isExpanded = true;
			_children = new ArrayList<TreeNode>();
			int maxItems = TreeAgentryStateManager.this._nodeManager
					.getNumRows();
			for (int scnt = 0; scnt < maxItems; scnt++) {
				TreeNodeId item = this._id == null ? new TreeNodeId(new Integer(
						scnt)) : this._id.appendNew(scnt);
				_children.add(new TreeNode(item));
			}
		}

		TreeNode getNode(TreeNodeId id) {
			// Descends one level per path entry, e.g. [1,4] resolves to child 1 and then its child
			// 4. A level whose children were never loaded cannot be resolved.
			TreeNode rc = this.getNode(id, 0);
			for (int lcnt = 1; lcnt < id.getDepth(); lcnt++) {
				rc = rc.getNode(id, lcnt);
			}
			return rc;
		}

		private TreeNode getNode(TreeNodeId id, int level) {
			int idLevel = id.getLevel(level);
			return this._children.get(idLevel);
		}

		public int getNumChildren() {
			return _children.size();
		}

		public int getNumNodes() {
			int rc = 1;
			if (_children != null) {
				for (TreeNode child : _children) {
					rc += child.getNumNodes();
				}
			}
			return rc;
		}

		public boolean isExpanded() {
			return _isExpanded;
		}

		public void setExpanded(boolean isExpanded) {
			_isExpanded = isExpanded;
		}

		public void walkThrough(ArrayList<TreeNodeId> nodes) {
			// The root itself is not listed. Children of a collapsed node are skipped even when
			// cached.
			if (this._id != null) {
				nodes.add(this._id);
			}
			if (_isExpanded && _children != null) {
				for (TreeNode child : _children) {
					child.walkThrough(nodes);
				}
			}
		}

	}

	/**
	 * NodeInfoManager manages node-related information at the Core level.
	 */
	class NodeInfoManager {
		private final TreeWidgetModelController _modelController;
		/**
		 * The path the Core controller is currently positioned at, null for its starting level.
		 * Every navigation must keep it in step with the controller.
		 */
		private TreeNodeId _currentPath;

		NodeInfoManager(TreeWidgetModelController modelController) {
			this._modelController = modelController;
		}

		boolean atThisParent(TreeNodeId id) {
			boolean rc = true;
			if (this._currentPath == null) {
				if (id != null) {
					if (id.getDepth() > 0) {
						rc = false;
					}
				}
			} else if (id == null) {
				rc = false;
			} else if (!this._currentPath.equals(id)) {
				rc = false;
			}
			return rc;
		}

		public void sendSelection(TreeNodeId id) {
			LOGGER.i(TAG, "sendSelection(" + id.toString() + ")");
			this.resetAsLeaf(id);
			// processInput receives the leaf row index, relative to the parent positioned just
			// above.
			this._modelController.processInput(id.getLeaf());
		}

		public String requestDisplayString(TreeNodeId id) {
			TreeNodeId nodeId = id.getParent();
			if (!this.atThisParent(nodeId)) {
				this.resetAsParent(nodeId);
			}
			// Display text is column 0 of the leaf row under the parent.
			String rc = this._modelController.getDisplayStringForRowAndColumn(
					id.getLeaf(), 0);
			return rc;
		}

		public void resetAsLeaf(TreeNodeId id) {
			TreeNodeId parentId = (id == null) ? id : id.getParent();
			this.resetAsParent(parentId);
		}

		public void resetAsParent(TreeNodeId id) {
			// Already positioned at the requested node, so no Core calls are made.
			if (this._currentPath == null && id == null) {
				return;
			}
			if (this._currentPath != null && id != null) {
				if (this._currentPath.equals(id)) {
					return;
				}
			}
			String idStr = (id == null) ? "NULL" : id.toString();
			LOGGER.i(TAG, "resetAsParent(" + idStr + ")");
			// Moves back to the top with one selectParentNode per level of the current path, then
			// down with one selectNodeForRow per level of the new one. E.g. moving from [2,0] to
			// [1,3] takes two ups and two downs.
			if (this._currentPath != null) {
				for (int scnt = 0; scnt < this._currentPath.getDepth(); scnt++) {
					this._modelController.selectParentNode();
				}
			}
			if (id != null) {
				for (int scnt = 0; scnt < id.getDepth(); scnt++) {
					this._modelController.selectNodeForRow(id.getLevel(scnt));
				}
			}
			this._currentPath = id;
		}

		public int getSelectedRow() {
			return this._modelController.getSelectedPosition();
		}

		public int getNumRows() {
			return this._modelController.getDisplayRowCount();
		}

		public int getNumChildren(int row) {
			return this._modelController.getChildrenCountForRow(row);
		}

		public TreeNodeId getInitialSelectedNode() {
			// Reads the display string of each level of the Core's current selection path, and the
			// selected row, before moving the Core back to the top level.
			int selectionDepth = this._modelController.getNodeSelectionDepth();
			String[] dispStrings = new String[selectionDepth];
			int selPos = this._modelController.getSelectedPosition();
			for (int scnt = 0; scnt < selectionDepth; scnt++) {
				String dispStr = this._modelController
						.getDisplayStringForNodeAtDepth(scnt);
				dispStrings[scnt] = dispStr;
			}
			for (int scnt = 0; scnt < selectionDepth; scnt++) {
				this._modelController.selectParentNode();
			}
			TreeNodeId rc = new TreeNodeId(null);
			// Each level's row is found by matching its display string among the rows at that
			// level. The first equal string wins, so duplicate labels resolve to the earliest row.
			// The Core is then moved down to the matched row, and _currentPath follows it.
			for (int scnt = 0; scnt < selectionDepth; scnt++) {
				String dispStr = dispStrings[scnt];
				int maxNum = this._modelController.getDisplayRowCount();
				int incr = 0;
				while (incr < maxNum) {
					String nextStr = this._modelController
							.getDisplayStringForRowAndColumn(incr, 0);
					if (dispStr.equals(nextStr)) {
						rc = rc.appendNew(incr);
						if (this._currentPath != null) {
							for (int lcnt = 0; lcnt < this._currentPath
									.getDepth(); lcnt++) {
								this._modelController.selectParentNode();
							}
						}
						for (int lcnt = 0; lcnt < rc.getDepth(); lcnt++) {
							this._modelController
									.selectNodeForRow(rc.getLevel(lcnt));
						}
						this._currentPath = rc;
						break;
					}
					incr++;
				}
				// If any level's string is not found, the whole lookup returns null.
				if (incr >= maxNum) {
					LOGGER.e(TAG, "Failed to locate '" + dispStr + "\"");
					return null;
				}
			}
			// A negative selected position means no row is selected at the deepest level, so only
			// the path of parents is returned.
			if (selPos >= 0) {
				rc = rc.appendNew(selPos);
			}
			LOGGER.i(TAG, "getInitialSelectedNode() -->" + rc.toString());
			// An empty path, meaning nothing is selected at the top level, yields null.
			if (rc.getDepth() > 0) {
				return rc;
			} else {
				return null;
			}
		}

	}

}
