/*
 * Serves as an action bar entry backed by an Agentry button model: its text is the button caption,
 * its icon is built from the button image, and it holds sub menu entries and an enabled flag. Each
 * change to the enabled flag is passed to a listener. execute runs the button action, but when
 * that listener is a screen set activity it first checks that the activity allows button presses.
 * setupImage records the image type so that updateImage can rebuild the icon later against the
 * front activity.
 */
package com.pelrolio.agentry.client.android.ui.screensets.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivity;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryImageDrawable;
import com.pelrolio.agentry.client.android.ui.screensets.BaseScreenSetActivity;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ButtonImage;
import com.pelrolio.agentry.client.android.ui.utils.BitmapHelper;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButton;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonModelController;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonView;

import java.util.ArrayList;

public class AgentryActionBarButton extends AgentryButton implements AgentryButtonView, IActionBarButton
{

    /**
     * Created on the first addMenuEntry call; getSubEntries returns null until then.
     */
    ArrayList<IActionBarButton> _menuEntries;

    OnEnabledListener _onEnabledListener;

    public enum ImageType
    {
        MultiStateImage, NormalImage
    }

    /**
     * Null until setupImage runs, and updateImage does nothing while it is null.
     */
    private ImageType _type;

    /**
     * Starts true and changes only through setEnabled.
     */
    boolean _enabled = true;

    public AgentryActionBarButton(AgentryButtonModelController modelController)
    {
        super(modelController);
    }

    @Override
    public void addMenuEntry(IActionBarButton menuEntry)
    {
        if (_menuEntries == null)
        {
            _menuEntries = new ArrayList<IActionBarButton>();
        }

        _menuEntries.add(menuEntry);
    }

    @Override
    public void execute()
    {
        // When the listener is a screen set activity whose button presses are disabled, the click
        // is dropped; any other listener, or none, runs the action directly.
        if (_onEnabledListener instanceof BaseScreenSetActivity)
        {
            if (((BaseScreenSetActivity<?>) _onEnabledListener).isButtonPressesEnabled())
            {
                executeButtonAction();
            }
        }
        else
        {
            executeButtonAction();
        }
    }

    /**
     * Null before setupImage, or when the button has no image.
     */
    Drawable _icon;

    @Override
    public Drawable getIcon()
    {
        return _icon;
    }

    @Override
    public ArrayList<IActionBarButton> getSubEntries()
    {
        return _menuEntries;
    }

    @Override
    public String getText()
    {
        return this.getCaption();
    }

    public AgentryButtonModelController getMC()
    {
        return _modelController;
    }

    @Override
    public boolean isEnabled()
    {
        return _enabled;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // The listener is told on every call, even if the value did not change.
        _enabled = enabled;

        if (_onEnabledListener != null)
        {
            _onEnabledListener.onEnabled(this, enabled);
        }
    }

    @Override
    public void setOnEnabledListener(OnEnabledListener listener)
    {
        _onEnabledListener = listener;
    }

    public void setupImage(Context context, ImageType type)
    {
        _type = type;
        AgentryImage image = this.getButtonImage();

        // With no image, _icon is left as it was; after updateImage has cleared it, it ends up
        // null.
        if (image != null)
        {
            if (type == ImageType.MultiStateImage)
            {
                // Multi-state images go through ButtonImage as an action button type, which
                // supplies the drawable.
                ButtonImage buttonImage = new ButtonImage(context, image, ButtonImage.ButtonTypeForImages.actionButton);
                _icon = buttonImage.getDrawable();
            }
            else
            {
                // Get bitmap / drawable
                Bitmap bmp = AgentryImageDrawable.getBitmapForAgentryImage(image);

                // Normal images are scaled to the menu image height dimension, and the source
                // bitmap is recycled once the drawable has been made.
                Bitmap scaledBitmap = BitmapHelper.getScaledBitmapByResId(context.getResources(), bmp,
                        R.dimen.menu_image_height);

                _icon = BitmapHelper.getDrawable(context.getResources(), scaledBitmap);

                bmp.recycle();
            }
        }
    }

    @Override
    public void updateImage()
    {
        // Rebuilding needs a Context, so nothing happens when there is no front activity or
        // setupImage never ran.
        AgentryActivity activity = AgentryAndroidClient.getInstance().getFrontActivity();
        if (activity != null)
        {
            if (_type != null)
            {
                // Cleared first so that a button whose image is now missing ends up with no icon.
                _icon = null;
                setupImage(activity, _type);
            }
        }
    }
}
