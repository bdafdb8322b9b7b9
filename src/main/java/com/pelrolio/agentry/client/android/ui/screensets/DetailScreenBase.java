package com.pelrolio.agentry.client.android.ui.screensets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryImageDrawable;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetView;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetView;

import java.util.ArrayList;

/**
 * A detail screen: one view built from a layout, holding the widgets the core creates for it. The
 * parent screen set is either a screen set activity or a {@link TileScreenSet} that lives inside
 * an activity; either way the screen reaches the activity through {@link #getScreenSetActivity()}.
 *
 * @param <MC>
 *            The type of model controller for this screen.
 */
public abstract class DetailScreenBase<MC extends DetailScreenModelController> implements DetailScreenView,
    Widget.OnFocusChangedListener
{
    protected final MC _modelController;

    private final ScreenSetView _parent;

    private final View _view;

    /** Widgets in the order they were added; they are told when the screen is destroyed. */
    private final ArrayList<Widget<?>> _widgets = new ArrayList<Widget<?>>();

    /**
     * The widget that holds the Agentry focus. Its pending input is processed before another
     * widget takes the focus or the screen set moves on.
     */
    private Widget<?> _currentFocusWidget;

    /** Set when this screen is shown inside a widget of another screen (a tile). */
    private Widget<?> _containingWidget;

    protected DetailScreenBase(MC mc, ScreenSetView parent, int layoutId)
    {
        _modelController = mc;
        _parent = parent;

        // A tile screen set's screens are created once it knows its activity, so both kinds of
        // parent give a themed context here.
        Context context = (parent instanceof TileScreenSet) ? ((TileScreenSet) parent).getContext() : (Context) parent;
        _view = LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * Places a widget the core created for this screen; the core positions it afterwards through
     * {@link Widget#updateLayout(int, int, int, int)}.
     */
    public void addWidget(WidgetView widgetView)
    {
        Widget<?> widget = (Widget<?>) widgetView;
        widget.setOnFocusChangeListener(this);
        _widgets.add(widget);
        getWidgetContainer().addView(widget.getView());
    }

    /**
     * The group the widgets are added to: the layout's root unless a subclass keeps other views
     * beside the widgets.
     */
    protected ViewGroup getWidgetContainer()
    {
        return (ViewGroup) _view;
    }

    public View getView()
    {
        return _view;
    }

    public MC getModelController()
    {
        return _modelController;
    }

    public LayoutInflater getLayoutInflater()
    {
        return LayoutInflater.from(_view.getContext());
    }

    public BaseScreenSetActivity<? extends ScreenSetModelController> getScreenSetActivity()
    {
        if (_parent instanceof TileScreenSet)
        {
            return ((TileScreenSet) _parent).getScreenSetActivity();
        }
        return (BaseScreenSetActivity<?>) _parent;
    }

    public int getID()
    {
        return _modelController.getID();
    }

    public String getInternalName()
    {
        return _modelController.getInternalName();
    }

    public boolean isLabelPositionTop()
    {
        return _modelController.isLabelPositionTop();
    }

    public boolean backgroundImageObscuredByControls()
    {
        return _modelController.backgroundImageObscuredByControls();
    }

    public AgentryImage getScreenBackgroundImage()
    {
        return _modelController.getScreenBackgroundImage();
    }

    /**
     * All widgets exist: the screen's background image, when it has a valid one, is put behind
     * them.
     */
    @Override
    public void screenElementCreationComplete()
    {
        AgentryImage image = getScreenBackgroundImage();
        if (image != null && image.isValid())
        {
            _view.setBackgroundDrawable(new AgentryImageDrawable(image));
        }
    }

    public void setContainingWidget(Widget<?> widget)
    {
        _containingWidget = widget;
    }

    /**
     * Makes the widget (or none, for null) the focused one. The widget that had the focus first
     * processes its pending input, since a click on a button does not take the Android focus from
     * an edit field. A tile passes the focus on to the widget holding it.
     */
    public void forceAgentryFocus(Widget<?> widget)
    {
        if (_currentFocusWidget != null && _currentFocusWidget != widget)
        {
            _currentFocusWidget.processInput();
            _currentFocusWidget.update();
        }
        _currentFocusWidget = widget;

        if (_containingWidget != null)
        {
            _containingWidget.forceAgentryFocus();
        }
    }

    @Override
    public void onFocusChanged(Widget<? extends WidgetModelController> view, boolean hasFocus)
    {
        if (hasFocus)
        {
            _currentFocusWidget = view;
        }
    }

    public Widget<?> getCurrentFocusWidget()
    {
        return _currentFocusWidget;
    }

    /**
     * Gives the focus back to a widget, for instance after the screen set refused to move on.
     */
    public void setCurrentFocusWidget(Widget<?> widget)
    {
        _currentFocusWidget = widget;
        if (widget != null)
        {
            widget.requestFocus();
        }
    }

    public void processInputWithCurrentFocus()
    {
        if (_currentFocusWidget != null)
        {
            _currentFocusWidget.processInput();
        }
    }

    public void dismissKeyboard()
    {
        WidgetHelpers.dismissKeyboard(_view.getContext(), _view.findFocus());
    }

    /**
     * The core is done with the screen: its widgets are told. The view stays where it is, since a
     * list row can't be taken out of its list.
     */
    @Override
    public void destroyUI()
    {
        onDestroy();
    }

    public void onDestroy()
    {
        for (Widget<?> widget : _widgets)
        {
            widget.onDestroy();
        }
        _widgets.clear();
    }
}
// End of file.
