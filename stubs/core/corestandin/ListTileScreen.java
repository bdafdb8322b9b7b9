package corestandin;

import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenModelController;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for the native core (libAgentryCore.so): a tile of a list tile widget, a detail screen
 * (its definition: the widget entry's "tile", "addTile" or "editTile") showing one row of the list.
 * A tile shows the record of its row (the row it was made or retargeted for, wherever a sort moves
 * it). A tile of a transaction edits that record (or, adding, a new record) and keeps the edits when
 * it is finished, if each "required" widget has a value (else the core says which is missing), or
 * puts the record back when it is cancelled.
 */
class ListTileScreen extends DetailScreenController implements ListTransactionTileDetailScreenModelController {

	final ListModel list;
	final boolean transaction;
	private JSONObject _record;
	private final JSONObject _before;

	private ListTileScreen(ListModel list, JSONObject def, boolean transaction, int row) {
		super(list.widget.screen.screenSet, def, list.widget.id);
		this.list = list;
		this.transaction = transaction;
		_record = row < 0 ? new JSONObject() : list.row(row);
		_before = transaction && row >= 0 ? copy(_record) : null;
	}

	static ListTileScreen create(ListModel list, String kind, int row) {
		ListTileScreen tile = new ListTileScreen(list, list.def.optJSONObject(kind), kind.equals("addTile") || kind.equals("editTile"), row);
		tile.screenSet.core.bind(tile);
		tile.createUI();
		return tile;
	}

	private static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		}
		catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void createUI() {
		setView(transaction ? Core.ui().createListTransactionTileDetailScreenUI(this, screenSet.getView())
				: Core.ui().createListTileDetailScreenUI(this, screenSet.getView()));
		createElements();
	}

	@Override
	public JSONObject record() {
		return _record;
	}

	@Override
	public String getCaption() {
		return def.optString("caption");
	}

	@Override
	public boolean recordNavigationPreviousEnabled() {
		return false;
	}

	@Override
	public boolean recordNavigationNextEnabled() {
		return false;
	}

	@Override
	public void retargetToRow(int position) {
		_record = list.row(position);
		redraw();
	}

	@Override
	public void uiRedraw() {
		redraw();
	}

	/** Ends the transaction when each required widget has a value: a new record joins the list. */
	@Override
	public boolean finishInlineTransaction() {
		for (int i = 0; i < def.optJSONArray("widgets").length(); i++) {
			JSONObject widget = def.optJSONArray("widgets").optJSONObject(i);
			if (widget.optBoolean("required") && _record.optString(widget.optString("field")).isEmpty()) {
				Core.ui().displayMessageDialog(getCaption(), Core.get().text("wizard.required") + " " + widget.optString("caption"), 1,
						Core.get().text("ok"), "", 0, false);
				return false;
			}
		}
		if (_before == null) // a new record
			screenSet.core.records(list.def.optString("records")).put(_record);
		release();
		list.view.allItemsChanged();
		return true;
	}

	@Override
	public void cancelInlineTransaction() {
		if (_before != null) {
			for (Iterator<String> keys = _before.keys(); keys.hasNext();) {
				String key = keys.next();
				try {
					_record.put(key, _before.get(key));
				}
				catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		release();
	}
}
