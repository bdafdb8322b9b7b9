package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The tree widget's pop-up tree: expand, pick a node for the field, cancel, open again at the pick. */
@RunWith(RobolectricTestRunner.class)
public class TreeWidgetTest {

	ListView _tree;

	ViewGroup row(int position) {
		return (ViewGroup) _tree.getAdapter().getView(position, null, _tree);
	}

	ListAdapter open(TreeWidget widget) {
		widget.findViewById(R.id.treeWidgetLaunchButton).performClick();
		_tree = ShadowDialog.getLatestDialog().findViewById(R.id.mainTreeView);
		return _tree.getAdapter();
	}

	@Test
	public void aLocationIsPickedFromThePopUpTree() {
		TreeWidget location = (TreeWidget) ListSelectionAndSearchTest.partsTab(0).getChildAt(2);
		ListAdapter nodes = open(location);
		assertEquals(2, nodes.getCount()); // the plants
		row(0).getChildAt(0).performClick(); // expands Plant North
		row(1).getChildAt(0).performClick(); // and its Boiler House
		assertEquals(6, nodes.getCount());
		TextView boiler2 = row(3).findViewById(R.id.label);
		assertEquals("Boiler 2", boiler2.getText().toString());
		boiler2.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.Done_button).performClick();
		assertEquals("Boiler 2", ((TextView) location.findViewById(R.id.treeWidgetLaunchButton)).getText().toString());

		// opened again, the tree shows the pick under its expanded parents; a cancelled pick leaves it
		nodes = open(location);
		assertEquals(6, nodes.getCount());
		assertEquals(2, location._modelController.getNodeSelectionDepth());
		assertEquals("Boiler House", location._modelController.getDisplayStringForNodeAtDepth(1));
		assertEquals(1, location._modelController.getSelectedPosition());
		((TextView) row(4).findViewById(R.id.label)).performClick(); // Pump Station
		ShadowDialog.getLatestDialog().findViewById(R.id.Cancel_button).performClick();
		assertEquals("Boiler 2", location._modelController.getDisplayText());
	}
}
