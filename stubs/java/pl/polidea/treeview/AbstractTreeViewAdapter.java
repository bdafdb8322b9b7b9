/*
 * Stand-in for the outside tree-list library pl.polidea.treeview (no registry serves it), written
 * from its callers in this repo: only the members they use or override.
 */
package pl.polidea.treeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the visible nodes of a tree state manager, one row each: indented by level, with a "+" or
 * "-" in front of a node that has children which expands or collapses it on click, followed by the
 * view the subclass makes for the node.
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {
	private final Context context;
	private final TreeStateManager<T> treeStateManager;
	private final int numberOfViewTypes;
	private final int indentWidth;

	public AbstractTreeViewAdapter(final Context context, final TreeStateManager<T> treeStateManager,
			final int numberOfViewTypes) {
		this.context = context;
		this.treeStateManager = treeStateManager;
		this.numberOfViewTypes = numberOfViewTypes;
		this.indentWidth = (int) (24 * context.getResources().getDisplayMetrics().density);
	}

	/** Makes the view of a node. */
	public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

	/** Refills a view made by getNewChildView for another node; returns it. */
	public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

	public T getTreeId(final int position) {
		return treeStateManager.getVisibleList().get(position);
	}

	@Override
	public int getCount() {
		return treeStateManager.getVisibleCount();
	}

	@Override
	public Object getItem(final int position) {
		return getTreeId(position);
	}

	@Override
	public int getViewTypeCount() {
		return numberOfViewTypes;
	}

	/** The list is told of changes by the state manager itself. */
	@Override
	public void registerDataSetObserver(final DataSetObserver observer) {
		treeStateManager.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(final DataSetObserver observer) {
		treeStateManager.unregisterDataSetObserver(observer);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final TreeNodeInfo<T> info = treeStateManager.getNodeInfo(getTreeId(position));
		final LinearLayout row;
		final TextView indicator;
		if (convertView == null) {
			row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			indicator = new TextView(context);
			indicator.setGravity(Gravity.CENTER);
			row.addView(indicator, new LinearLayout.LayoutParams(indentWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			row.addView(getNewChildView(info), new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		} else {
			row = (LinearLayout) convertView;
			indicator = (TextView) row.getChildAt(0);
			updateView(row.getChildAt(1), info);
		}
		// top nodes are level 1 and start at the left edge
		row.setPadding(indentWidth * (info.getLevel() - 1), 0, 0, 0);
		if (info.isWithChildren()) {
			indicator.setText(info.isExpanded() ? "-" : "+");
			indicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (info.isExpanded()) {
						treeStateManager.collapseChildren(info.getId());
					} else {
						treeStateManager.expandDirectChildren(info.getId());
					}
				}
			});
		} else {
			indicator.setText("");
			indicator.setOnClickListener(null);
		}
		return row;
	}
}
