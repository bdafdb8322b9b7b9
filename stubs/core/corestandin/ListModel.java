package corestandin;

import com.pelrolio.agentry.core.FilterOperatorType;
import com.pelrolio.agentry.core.FilterParameters;
import com.pelrolio.agentry.core.PropertySort;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ListWidgetView;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the native core (libAgentryCore.so): the native side of a list widget (list
 * selection, list search, list tile, tree, calendar) over the records its entry names ("records").
 * The rows shown are computed from them: the applied filter, scan filter and list-search text keep
 * rows, then sections and the applied sort order them. The selected row is the one whose key
 * ("key", else the first column's field) is the widget's value, so a selection is kept in the
 * screen's record ("field") and read back. Entry keys: columns [{field, label, width, chars}],
 * header, detail (a field), detailHeight, sections (a field), sectionIndex, sort and filters
 * (fields), search, scan, reorderColumns, highlight {field, value, style}, doubleClick (a screen).
 */
class ListModel {

	final WidgetModel widget;
	final JSONObject def;
	final JSONArray columns;
	ListWidgetView view;
	final List<PropertySort> sort = new ArrayList<>();
	FilterParameters[] filter;
	String scanFilter, searchText = "";
	int filterType;
	private List<Integer> _searchHits;
	final Map<Integer, Integer> widths = new HashMap<>();
	int[] columnOrder;

	ListModel(WidgetModel widget) {
		this.widget = widget;
		def = widget.def;
		columns = def.optJSONArray("columns");
		columnOrder = new int[columns.length()];
		for (int i = 0; i < columnOrder.length; i++)
			columnOrder[i] = i;
	}

	static String text(String key) {
		return Core.get().text("list." + key);
	}

	String field(int column) {
		return columns.optJSONObject(column).optString("field");
	}

	String label(String field) {
		for (int i = 0; i < columns.length(); i++)
			if (field(i).equals(field))
				return columns.optJSONObject(i).optString("label", field);
		return field;
	}

	String key(JSONObject record) {
		return record.optString(def.optString("key", field(0)));
	}

	/** The records before filters; a tree's are the children of the node it is at. */
	List<JSONObject> base() {
		return list(Core.get().records(def.optString("records")));
	}

	static List<JSONObject> list(JSONArray array) {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++)
			list.add(array.optJSONObject(i));
		return list;
	}

	/** The rows shown, in order. */
	List<JSONObject> rows() {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : base())
			if (kept(r))
				rows.add(r);
		Comparator<JSONObject> order = (a, b) -> 0;
		if (def.has("sections"))
			order = by(def.optString("sections"), true);
		for (PropertySort s : sort)
			order = order.thenComparing(by(s.getPropertyName(), s.isAscending()));
		rows.sort(order);
		return rows;
	}

	JSONObject row(int row) {
		return rows().get(row);
	}

	String cell(int row, int column) {
		return row(row).optString(field(column));
	}

	private boolean kept(JSONObject r) {
		for (int i = 0; filter != null && i < filter.length; i++)
			if (!matches(r, filter[i]))
				return false;
		if (scanFilter != null && !containsAny(r, scanFilter))
			return false;
		return columns.length() == 0 || contains(r.optString(field(filterType)), searchText);
	}

	private boolean matches(JSONObject r, FilterParameters p) {
		String field = filters().optString(p.getFilterIndex());
		String value = r.optString(field);
		if (p.getOperatorType() == FilterOperatorType.FilterOperatorContains)
			return contains(value, p.getSearchString());
		String[] values = uniqueValues(p.getFilterIndex());
		if (p.getOperatorType() == FilterOperatorType.FilterOperatorEquals)
			return value.equals(values[p.getValue1Index()]);
		int low = Math.min(p.getValue1Index(), p.getValue2Index()), high = Math.max(p.getValue1Index(), p.getValue2Index());
		return compare(value, values[low]) >= 0 && compare(value, values[high]) <= 0;
	}

	static boolean contains(String value, String part) {
		return value.toLowerCase().contains(part.toLowerCase());
	}

	private boolean containsAny(JSONObject r, String part) {
		for (int i = 0; i < columns.length(); i++)
			if (contains(r.optString(field(i)), part))
				return true;
		return false;
	}

	/** Numbers compare as numbers, other text without regard to case. */
	static int compare(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		}
		catch (NumberFormatException e) {
			return a.compareToIgnoreCase(b);
		}
	}

	static Comparator<JSONObject> by(String field, boolean ascending) {
		Comparator<JSONObject> c = (a, b) -> compare(a.optString(field), b.optString(field));
		return ascending ? c : c.reversed();
	}

	// ---- selection

	int selected() {
		String value = widget.value();
		List<JSONObject> rows = rows();
		for (int i = 0; !value.isEmpty() && i < rows.size(); i++)
			if (key(rows.get(i)).equals(value))
				return i;
		return -1;
	}

	/** A row of -1 clears the selection, a row past the end is refused; the core tells the widget of a changed value. */
	ProcessInputReturn select(int row) {
		if (row >= rows().size())
			return new ProcessInputReturn(false, false, false);
		return input(row < 0 ? "" : key(row(row)));
	}

	ProcessInputReturn input(String value) {
		boolean changed = !value.equals(widget.value());
		widget.setValue(value);
		if (changed)
			view.update(); // the widget shows its new value
		return new ProcessInputReturn(true, changed, changed);
	}

	String detail(int row) {
		return row < 0 ? "" : row(row).optString(def.optString("detail"));
	}

	// ---- sections: one per value of the section field, in the rows' order

	List<String> sections() {
		List<String> sections = new ArrayList<>();
		for (JSONObject r : rows())
			if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(section(r)))
				sections.add(section(r));
		return sections;
	}

	String section(JSONObject r) {
		return r.optString(def.optString("sections"));
	}

	int sectionStart(int section) {
		List<JSONObject> rows = rows();
		String label = sections().get(section);
		for (int i = 0; i < rows.size(); i++)
			if (section(rows.get(i)).equals(label))
				return i;
		throw new IndexOutOfBoundsException("section " + section);
	}

	int sectionRows(int section) {
		String label = sections().get(section);
		int count = 0;
		for (JSONObject r : rows())
			if (section(r).equals(label))
				count++;
		return count;
	}

	int sectionOf(int row) {
		return sections().indexOf(section(row(row)));
	}

	// ---- search over the rows shown: the rows with a column containing the text

	int search(String text) {
		_searchHits = new ArrayList<>();
		List<JSONObject> rows = rows();
		for (int i = 0; i < rows.size(); i++)
			if (containsAny(rows.get(i), text))
				_searchHits.add(i);
		return _searchHits.size();
	}

	int searchHit(int searchRecord) {
		if (_searchHits == null)
			throw new IllegalStateException("no search");
		return _searchHits.get(searchRecord);
	}

	// ---- sort

	JSONArray sortFields() {
		return def.optJSONArray("sort") == null ? new JSONArray() : def.optJSONArray("sort");
	}

	PropertySort[] sortable() {
		JSONArray fields = sortFields();
		PropertySort[] list = new PropertySort[fields.length()];
		for (int i = 0; i < list.length; i++)
			list[i] = new PropertySort(fields.optString(i), label(fields.optString(i)), true, false);
		return list;
	}

	/** The selected properties, in order, become the sort. */
	void applySort(PropertySort[] sorts) {
		sort.clear();
		for (PropertySort s : sorts)
			if (s.isSelected())
				sort.add(new PropertySort(s.getPropertyName(), s.getDisplayName(), s.isAscending(), true));
		if (!sort.isEmpty())
			view.itemsSortChanged(columnOf(sort.get(0).getPropertyName()), sort.get(0).isAscending());
		view.allItemsChanged();
	}

	/** Copies of the applied sort, which the sort dialog may change without applying them. */
	PropertySort[] appliedSort() {
		PropertySort[] copies = new PropertySort[sort.size()];
		for (int i = 0; i < copies.length; i++)
			copies[i] = new PropertySort(sort.get(i).getPropertyName(), sort.get(i).getDisplayName(), sort.get(i).isAscending(), true);
		return copies;
	}

	private int columnOf(String field) {
		for (int i = 0; i < columns.length(); i++)
			if (field(i).equals(field))
				return i;
		return -1;
	}

	// ---- filters

	JSONArray filters() {
		return def.optJSONArray("filters") == null ? new JSONArray() : def.optJSONArray("filters");
	}

	String[] filterNames() {
		String[] names = new String[filters().length()];
		for (int i = 0; i < names.length; i++)
			names[i] = label(filters().optString(i));
		return names;
	}

	/** The distinct values of a filter's field over the records, in order. */
	String[] uniqueValues(int filterIndex) {
		String field = filters().optString(filterIndex);
		TreeSet<String> values = new TreeSet<>(ListModel::compare);
		for (JSONObject r : base())
			values.add(r.optString(field));
		return values.toArray(new String[0]);
	}

	void applyFilter(FilterParameters[] parameters) {
		filter = parameters == null || parameters.length == 0 ? null : parameters.clone();
		view.filteredStateChanged(filter != null, scanFilter != null);
		view.allItemsChanged();
	}

	void applyScanFilter(String scanned) {
		scanFilter = scanned;
		view.filteredStateChanged(filter != null, scanFilter != null);
		view.allItemsChanged();
	}

	/** The list whose scan button was pressed last takes scanned data as its scan filter, each read while its screen is shown. */
	static ListModel armed;

	static void scanned(String data) {
		ListModel list = armed;
		if (list != null && list.widget.screen.screenSet.active == list.widget.screen)
			list.applyScanFilter(data);
	}

	String style(String key) {
		return widget.style(key);
	}

	/** The highlight style for a row whose field has the highlight's value. */
	String highlight(int row) {
		JSONObject h = def.optJSONObject("highlight");
		return row(row).optString(h.optString("field")).equals(h.optString("value")) ? h.optJSONObject("style").toString() : "";
	}
}
