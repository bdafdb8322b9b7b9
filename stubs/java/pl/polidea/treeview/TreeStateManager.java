/*
 * Stand-in for the outside tree-list library pl.polidea.treeview (no registry serves it), written
 * from its callers in this repo: only the members they use or implement.
 */
package pl.polidea.treeview;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a tree of node ids and which of them are expanded; the tree list shows its visible list.
 * Levels count from 1 for the top nodes.
 */
public interface TreeStateManager<T> extends Serializable {

	TreeNodeInfo<T> getNodeInfo(T id);

	List<T> getChildren(T id);

	T getParent(T id);

	void addBeforeChild(T parent, T newChild, T successor);

	void addAfterChild(T parent, T newChild, T predecessor);

	void removeNodeRecursively(T id);

	/** Shows the direct children of the node. */
	void expandDirectChildren(T id);

	void expandEverythingBelow(T id);

	/** Hides every node below the node. */
	void collapseChildren(T id);

	T getNextSibling(T id);

	T getPreviousSibling(T id);

	boolean isInTree(T id);

	/** Number of visible nodes: those whose ancestors are all expanded. */
	int getVisibleCount();

	/** The visible nodes in display (pre-)order. */
	List<T> getVisibleList();

	/** The path of the node: its index at each level. */
	Integer[] getHierarchyDescription(T id);

	int getLevel(T id);

	void clear();

	/** Tells the observers that the tree changed. */
	void refresh();

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
