package com.pelrolio.agentry.client.android.ui.screensets;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.AgentryActionBarButton;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonModelController;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonView;
import com.pelrolio.agentry.core.mvc.screensets.ListTileDetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.ListTileDetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetView;

/**
 * One row of a list tile widget: a detail screen bound to a record of the list. A recycled row is
 * bound to another record with {@link #retargetToRow(int)} instead of being built again.
 */
public class ListTileDetailScreen extends DetailScreenBase<ListTileDetailScreenModelController> implements
    ListTileDetailScreenView
{
    /**
     * The kind of row a tile is shown as. The list keeps one view type per kind, so a recycled
     * tile only serves rows of its own kind.
     */
    public enum TileType
    {
        Normal, Selected, Selected_With_Search, Search, Edit
    }

    private TileType _tileType = TileType.Normal;

    public ListTileDetailScreen(ListTileDetailScreenModelController mc, ScreenSetView view)
    {
        this(mc, view, R.layout.list_tile_detail_screen);
    }

    protected ListTileDetailScreen(ListTileDetailScreenModelController mc, ScreenSetView view, int layoutId)
    {
        super(mc, view, layoutId);
    }

    public TileType getTileType()
    {
        return _tileType;
    }

    public void setTileType(TileType tileType)
    {
        _tileType = tileType;
    }

    /**
     * Binds the tile to the record at the given position; the core then updates its widgets.
     */
    public void retargetToRow(int position)
    {
        _modelController.retargetToRow(position);
    }

    /**
     * A tile has no action bar: its buttons are created for the core but shown nowhere.
     */
    @Override
    public AgentryButtonView createButton(AgentryButtonModelController mc)
    {
        return new AgentryActionBarButton(mc);
    }

    /**
     * A tile keeps the row heights of its definition, so no minimum applies.
     */
    @Override
    public int getMinimumLayoutRowHeight()
    {
        return 0;
    }
}
// End of file.
