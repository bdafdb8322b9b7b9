/*
 * Hosts one embedded detail screen, the tile, inside a relative layout, with a navigation bar
 * holding finish and cancel buttons that end or abort the model controller's transaction.
 * createContentView inflates the layout, loads the tile and wires the buttons. update reloads the
 * tile only when the model reports a changed tile screen. It also shows the bar only while a
 * transaction is active and the buttons are not hidden.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.DetailScreen;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TileEditWidgetModelController;

public class TileEditWidget extends Widget<TileEditWidgetModelController>
{
    private RelativeLayout _layout;
    /**
     * Null until createTile returns a screen, and replaced whenever the model reports a tile
     * screen change.
     */
    DetailScreen _editTile;

    private Button _finishButton;
    private Button _cancelButton;
    private LinearLayout _navLayout;

    public TileEditWidget(TileEditWidgetModelController modelController)
    {
        super(modelController);
    }

    @Override
    public View createContentView()
    {
        // The layout must exist before loadTile runs, because loadTile looks up its container
        // inside _layout.
        this._layout = (RelativeLayout) this.inflateContentView(R.layout.tile_edit_widget);

        this.loadTile();

        // With the OK/Cancel buttons hidden, the back button is set to cancel, so the user can
        // still leave the edit.
        if (this._modelController.hideOKCancelButtons()) {
            this._detailScreen.getScreenSetActivity().setCancelOnBackButtonPress();
        }

        this._navLayout = (LinearLayout) this._layout.findViewById(R.id.navbar);
        // Starts hidden; update decides when it becomes visible.
        this._navLayout.setVisibility(View.GONE);
        this._finishButton = (Button) this._layout.findViewById(R.id.finish);
        this._finishButton.setText(this._modelController.finishButtonText());
        this._finishButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Focus is forced and the tile's current-focus input is processed before
                // finishTransaction, so a pending edit is handled before the transaction ends.
                TileEditWidget.this.forceAgentryFocus();
                if (TileEditWidget.this._editTile != null)
                {
                    TileEditWidget.this._editTile.processInputWithCurrentFocus();
                }
                TileEditWidget.this._modelController.finishTransaction();
            }
        });

        this._cancelButton = (Button) this._layout.findViewById(R.id.cancel);
        this._cancelButton.setText(this._modelController.cancelButtonText());
        this._cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Cancel forces focus but does not process the tile's input.
                TileEditWidget.this.forceAgentryFocus();

                TileEditWidget.this._modelController.cancelTransaction();
            }
        });

        return this._layout;
    }

    private void loadTile()
    {
        // Called before the early-return check, so the change is consumed on every load, including
        // ones that keep the current tile.
        boolean tileScreenChanged = this._modelController.consumeTileScreenChange();
        if (this._editTile != null && !tileScreenChanged)
        {
            return;
        }

        this._editTile = (DetailScreen) this._modelController.createTile();
        if (this._editTile != null)
        {
            this._editTile.setContainingWidget(this);

            FrameLayout container = ((FrameLayout) this._layout.findViewById(R.id.container));
            // Clearing first keeps the old tile view from staying beside the new one.
            container.removeAllViews();
            container.addView(this._editTile.getView());

            // Passes true on first creation and false when the tile was rebuilt because the screen
            // changed.
            this._editTile.getModelController().tileDetailScreenPostActivate(!tileScreenChanged);
        }
    }

    @Override
    public void update()
    {
        this.loadTile();

        // Example: an active transaction with hidden buttons still gives GONE.
        if (this._modelController.isTransactionActive() && !this._modelController.hideOKCancelButtons())
        {
            this._navLayout.setVisibility(View.VISIBLE);
            // Raised to the top so the bar draws over the tile container.
            this._navLayout.bringToFront();
        }
        else
        {
            this._navLayout.setVisibility(View.GONE);
        }
    }
}
