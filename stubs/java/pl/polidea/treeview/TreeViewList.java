/*
 * Stand-in for the outside tree-list library pl.polidea.treeview (no registry serves it), written
 * from its callers in this repo: only the members they use.
 */
package pl.polidea.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list that shows a tree through an AbstractTreeViewAdapter, which indents the rows and
 * expands or collapses nodes; declared in layouts.
 */
public class TreeViewList extends ListView {

	public TreeViewList(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
