package com.pelrolio.agentry.client.android.ui.screensets.widgets.adapters;

import java.util.Arrays;

/**
 * Tree node ID represent path to each element in the nodes hierarchy system
 * number of items from root to the lowest (most deep) level of hierarchy.-
 */
public class TreeNodeId {

	/**
	 * Counter shared by all instances and not synchronized. Each construction takes the next
	 * value, so two ids with the same path get different unique ids.
	 */
	private static long _lastUniqueId = 0;
	/**
	 * Indices are stored as short, so values above 32767 wrap, e.g. 40000 becomes -25536.
	 */
	private short[] _nodes;
	private final long _uniqueId;

	TreeNodeId(int leaf) {
		this._nodes = new short[1];
		this._nodes[0] = (short) leaf;
		_uniqueId = ++_lastUniqueId;
	}

	TreeNodeId(short[] nodes) {
		// The array is copied, so later changes to the caller's array do not affect this id.
		this._nodes = (nodes != null) ? nodes.clone() : null;
		_uniqueId = ++_lastUniqueId;
	}

	/**
	 * appendNew provides a non-destructive way to add additional nodes to the
	 * current one.
	 * 
	 * @param level
	 * @return
	 */
	public TreeNodeId appendNew(int level) {
		if (_nodes == null) {
			short[] nodes = new short[1];
			nodes[0] = (short) level;
			return new TreeNodeId(nodes);
		}
		short[] nodes = new short[_nodes.length + 1];
		System.arraycopy(_nodes, 0, nodes, 0, _nodes.length);
		nodes[_nodes.length] = (short) level;
		return new TreeNodeId(nodes);
	}

	/**
	 * append provides for adding an additional level to the TreeNodeId
	 * hierarchy.-
	 * 
	 * @param level
	 */
	public void append(int level) {
		// Unlike appendNew, this changes the path of this id in place. Ids held elsewhere, for
		// example as hash keys or selections, change with it.
		if (_nodes == null) {
			_nodes = new short[1];
			_nodes[0] = (short) level;
		} else {
			short[] nodes = new short[_nodes.length + 1];
			System.arraycopy(_nodes, 0, nodes, 0, _nodes.length);
			nodes[_nodes.length] = (short) level;
			_nodes = nodes;
		}
	}

	/**
	 * dup returns a copy of this id's path with a new unique id.
	 */
	public TreeNodeId dup() {
		short[] rcNodes = new short[this._nodes.length];
		System.arraycopy(this._nodes, 0, rcNodes, 0, this._nodes.length);
		return new TreeNodeId(rcNodes);
	}

	@Override
	public boolean equals(Object o) {
		// Other types fall back to identity comparison. Ids compare by path only, which matches
		// hashCode.
		if (!(o instanceof TreeNodeId)) {
			return super.equals(o);
		}
		TreeNodeId rhs = (TreeNodeId) o;
		if (rhs._nodes.length != _nodes.length) {
			return false;
		}
		for (int scnt = 0; scnt < _nodes.length; scnt++) {
			if (this._nodes[scnt] != rhs._nodes[scnt]) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		if (_nodes != null) {
			return Arrays.hashCode(_nodes);
		}
		return super.hashCode();
	}

	/**
	 * getDepth returns the level subcount for the node object.-
	 * 
	 * @return
	 */
	int getDepth() {
		if (_nodes == null) {
			return 0;
		}
		return _nodes.length;
	}

	public int getLeaf() {
		if (_nodes.length > 0) {
			return _nodes[_nodes.length - 1];
		}
		// An empty path has no leaf and gives -1.
		return -1;
	}

	/**
	 * The getLevel method provides a depth level-specific value from the node
	 * list.
	 * 
	 * getLevel returns the node's specific depth level value
	 * 
	 * @param idx
	 * @return
	 */
	int getLevel(int idx) {
		if (idx < _nodes.length) {
			return _nodes[idx];
		}
		return -1;
	}

	/**
	 * getNextSibling provides a sibling ID that is one beyond the current
	 * object's listed position.
	 * 
	 * @return
	 */
	public TreeNodeId getNextSibling() {
		// No bound check is made here; getNextSibling in the state manager checks the row count
		// first.
		short[] newNodes = this._nodes.clone();
		if (newNodes.length > 0) {
			newNodes[newNodes.length - 1]++;
		}
		return new TreeNodeId(newNodes);
	}

	public TreeNodeId getNode(int level) {
		int depth = this.getDepth();
		// Returns the prefix of the first level entries, e.g. [2,0,3].getNode(2) is [2,0]. When
		// level reaches the depth, this same object is returned, not a copy.
		if (depth <= level) {
			return this;
		}
		if (level > 0) {
			short[] newNodes = new short[level];
			System.arraycopy(this._nodes, 0, newNodes, 0, level);
			return new TreeNodeId(newNodes);
		} else {
			return new TreeNodeId(new short[0]);
		}
	}

	/**
	 * getNodes converts the short-valued _nodes array to Integer, as needed by
	 * getHierarchyDescription.
	 * 
	 * @return
	 */
	public Integer[] getNodes() {
		final int LEN = _nodes.length;
		Integer[] rcArray = new Integer[LEN];
		for (int scnt = 0; scnt < LEN; scnt++) {
			rcArray[scnt] = (int) _nodes[scnt];
		}
		return rcArray;
	}

	/**
	 * getParent returns the parent item of the current node. This is
	 * implemented as a non-destructive method.
	 * 
	 * @return
	 */
	TreeNodeId getParent() {
		// A top-level id such as [2] yields the empty path, not null. Only an empty path yields
		// null.
		if (_nodes.length > 0) {
			short[] newNodes = new short[_nodes.length - 1];
			System.arraycopy(_nodes, 0, newNodes, 0, _nodes.length - 1);
			return new TreeNodeId(newNodes);
		} else {
			return null;
		}
	}

	public TreeNodeId getPreviousSibling() {
		short[] newNodes = this._nodes.clone();
		if (newNodes.length > 0) {
			newNodes[newNodes.length - 1]--;
		}
		return new TreeNodeId(newNodes);
	}

	/**
	 * isParentOf checks whether this node is an ancestor of the given node.
	 * 
	 * @param kid
	 * @return
	 */
	public boolean isParentOf(TreeNodeId kid) {
		// Strict ancestor test: an id is not a parent of itself.
		if (kid._nodes.length <= this._nodes.length) {
			return false;
		}
		for (int scnt = 0; scnt < this._nodes.length; scnt++) {
			if (kid._nodes[scnt] != this._nodes[scnt]) {
				return false;
			}
		}
		return true;
	}

	long toLong() {
		return this._uniqueId;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		if (_nodes == null) {
			sb.append("NULL");
		} else {
			for (int scnt = 0; scnt < _nodes.length; scnt++) {
				if (scnt > 0) {
					sb.append(",");
				}
				sb.append(_nodes[scnt]);
			}
		}
		sb.append("]");
		return sb.toString();
	}

}
