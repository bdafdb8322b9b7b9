package com.pelrolio.agentry.client.android.ui.screensets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.ListTransactionTileDetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetView;

/**
 * A list tile that adds or edits a record in place. Below its widgets it has a save and a cancel
 * button, hidden until the list widget opens the inline transaction and wires them.
 */
public class ListTransactionTileDetailScreen extends ListTileDetailScreen implements ListTransactionTileDetailScreenView
{
    public ListTransactionTileDetailScreen(ListTransactionTileDetailScreenModelController mc, ScreenSetView view)
    {
        super(mc, view, R.layout.list_transaction_tile_detail_screen);
    }

    @Override
    protected ViewGroup getWidgetContainer()
    {
        return (ViewGroup) getView().findViewById(R.id.tile_widget_container);
    }

    public View getInLineButtonContainer()
    {
        return getView().findViewById(R.id.inline_button_container);
    }

    public Button getInlineSaveButton()
    {
        return (Button) getView().findViewById(R.id.inline_save_button);
    }

    public Button getInlineCancelButton()
    {
        return (Button) getView().findViewById(R.id.inline_cancel_button);
    }
}
// End of file.
