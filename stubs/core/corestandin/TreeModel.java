package corestandin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native core (libAgentryCore.so): the native side of a tree widget. Its records
 * are nodes with "children"; the tree is at a node (a path of rows from the top), and its rows are
 * that node's children. The selected node is the one whose key is the widget's value.
 */
class TreeModel extends ListModel {

	final List<Integer> path = new ArrayList<>();

	TreeModel(WidgetModel widget) {
		super(widget);
	}

	@Override
	List<JSONObject> base() {
		return children(path.size());
	}

	/** The children of the node at the given depth of the path (0: the top rows). */
	private List<JSONObject> children(int depth) {
		List<JSONObject> rows = super.base();
		for (int i = 0; i < depth; i++)
			rows = list(rows.get(path.get(i)).optJSONArray("children"));
		return rows;
	}

	String nodeAt(int depth) {
		return children(depth).get(path.get(depth)).optString(field(0));
	}

	int childCount(int row) {
		return list(row(row).optJSONArray("children")).size();
	}

	/** The tree goes to the parent of the selected node; to the top when none is selected. */
	void resetToSelection() {
		path.clear();
		List<Integer> found = find(super.base(), new ArrayList<>());
		if (found != null)
			path.addAll(found.subList(0, found.size() - 1));
	}

	private List<Integer> find(List<JSONObject> nodes, List<Integer> at) {
		for (int i = 0; i < nodes.size(); i++) {
			at.add(i);
			if (key(nodes.get(i)).equals(widget.value()))
				return at;
			if (find(list(nodes.get(i).optJSONArray("children")), at) != null)
				return at;
			at.remove(at.size() - 1);
		}
		return null;
	}
}
