/*
 * Stand-in for the outside tree-list library pl.polidea.treeview (no registry serves it), written
 * from its callers in this repo: only the members they use.
 */
package pl.polidea.treeview;

/**
 * What the tree list needs to show one node.
 */
public class TreeNodeInfo<T> {
	private final T id;
	private final int level;
	private final boolean withChildren;
	private final boolean visible;
	private final boolean expanded;

	public TreeNodeInfo(final T id, final int level, final boolean withChildren, final boolean visible,
			final boolean expanded) {
		this.id = id;
		this.level = level;
		this.withChildren = withChildren;
		this.visible = visible;
		this.expanded = expanded;
	}

	public T getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public boolean isWithChildren() {
		return withChildren;
	}

	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public String toString() {
		return "TreeNodeInfo[id=" + id + ", level=" + level + ", withChildren=" + withChildren + ", visible="
				+ visible + ", expanded=" + expanded + "]";
	}
}
