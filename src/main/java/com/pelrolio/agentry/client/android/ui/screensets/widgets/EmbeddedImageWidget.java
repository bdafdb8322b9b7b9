package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ImagePresentation;
import com.sap.mobile.platform.core.openui.MaskColor;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryImageBitmap;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryImageDrawable;
import com.pelrolio.agentry.client.android.ui.helpers.GriddedAgentryImageDrawable;
import com.pelrolio.agentry.client.android.ui.helpers.LargeImageHelper;
import com.pelrolio.agentry.core.HighlightType;
import com.pelrolio.agentry.core.mvc.screensets.widgets.EmbeddedImageWidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.EmbeddedImageWidgetView;

/**
 * Manages an image view along with its grid selector.
 */

public class EmbeddedImageWidget extends Widget<EmbeddedImageWidgetModelController> implements EmbeddedImageWidgetView, View.OnTouchListener,
        View.OnClickListener, LargeImageHelper.ImageListener
{
    static final String TAG = "AgentryAndroidClient.EmbeddedImageWidget";
    private GriddedAgentryImageDrawable _griddedAgentryImageDrawable;

    /**
     * Stay -1 until imageReset sets them. update() skips the cell pass while either is not
     * positive.
     */
    private int _gridWidth = -1;
    private int _gridHeight = -1;
    private ImageView _view;    // R.id.embedded_image_view
    /**
     * Set when a grid refresh is asked for before a drawable exists. imageCreated applies it and
     * clears it.
     */
    private boolean _needsUpdate;
    /**
     * Set whenever a new image is requested, so the grid size and highlight are set again on the
     * next drawable.
     */
    private boolean _needsReset;
    private LargeImageHelper _imageHelper;
    /**
     * Grid cell under the last touch, set by onTouch and used by onClick. It stays null until a
     * touch lands while a drawable exists.
     */
    private Point _point;

    public EmbeddedImageWidget(EmbeddedImageWidgetModelController modelController)
    {
        super(modelController);
    }

    @Override
    protected View createContentView()
    {
        // Create the ImageView
        AgentryImage agentryImage = _modelController.getImage();

        _view = new ImageView(getContext());
        // Display-only images get no listeners, so their cells can never be clicked.
        if (!_modelController.isDisplayOnly())
        {
            _view.setOnTouchListener(this);
            _view.setOnClickListener(this);
        }

        _view.setScaleType(ImageView.ScaleType.FIT_XY);
        
        // Reset is needed since we need to set grid values as soon as the image is ready.
        _needsReset = true;

        // The bare ImageView is the content unless full-size presentation swaps in the inflated
        // layout below.
        View v = _view;

        // If the agentry image is valid, create a gridded drawable for the linked widget view
        if (agentryImage != null && agentryImage.isValid())
        {
            // full size supercedes the location
            ImagePresentation imagePresentation = agentryImage.getImagePresentation();
          
            // for full size, we select out the view to track
            if (imagePresentation == ImagePresentation.ImagePresentation_FullSize)
            {   
                // layout
                v = inflateContentView(R.layout.embeddedimage_widget);
                // The ImageView made above is dropped here. Its listeners and scale type must be
                // set again on the inflated one.
                _view = (ImageView) v.findViewById(R.id.embedded_image_view);
                
                // set scale and listener                
                if (!_modelController.isDisplayOnly())
                {
                    _view.setOnTouchListener(this);
                    _view.setOnClickListener(this);
                }
                _view.setScaleType(ImageView.ScaleType.FIT_XY);

                // Layout parameters
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) _view.getLayoutParams();

                // Set the alignment
                switch (agentryImage.getImagePosition())
                {
                    case ImagePosition_LowerLeft:
                        frameParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                        break;

                    case ImagePosition_LowerMiddle:
                        frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        break;

                    case ImagePosition_LowerRight:
                        frameParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        break;

                    case ImagePosition_MiddleLeft:
                        frameParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                        break;

                    case ImagePosition_MiddleRight:
                        frameParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                        break;

                    case ImagePosition_UpperLeft:
                        frameParams.gravity = Gravity.TOP | Gravity.LEFT;
                        break;

                    case ImagePosition_UpperMiddle:
                        frameParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        break;

                    case ImagePosition_UpperRight:
                        frameParams.gravity = Gravity.TOP | Gravity.RIGHT;
                        break;

                    // Any other position, including one with no listed case, is centred.
                    default:
                        frameParams.gravity = Gravity.CENTER;
                        break;
                }

                // Set the final parameters
                _view.setLayoutParams(frameParams);
            }
            
            // create the image helper
            _imageHelper = new LargeImageHelper(_view, agentryImage).setCreateGriddedDrawable().setListener(this).
                    create();
        }

        return v;
    }

   
    /**
     * Called when the model's image changes. An invalid or null image refreshes the view and
     * releases the current drawable; a valid one starts loading a new drawable.
     */
    public void imageChanged()
    {
     // get agentry image
        AgentryImage agentryImage = _modelController.getImage();
        if (agentryImage == null || !agentryImage.isValid())
        {
            // make sure that the view is updated
            update();
            
            // the image is null, so make sure we null the gridDrawable
            if (_griddedAgentryImageDrawable != null)
            {
                _griddedAgentryImageDrawable.recycle();
                _griddedAgentryImageDrawable = null;
            }
            return;
        }
        
        // turn off hardware acceleration
        try
        {
            // Draws in software. NoSuchMethodError is caught for platforms without setLayerType.
            _view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        catch(NoSuchMethodError e)
        {
            // should not happen.
            LOGGER.e(TAG, "setLayerType was added in API 11, but not found", e);
        }
        // we need to reset because the image has changed
        _needsReset = true;
        _needsUpdate = true;
        // stop any load still running for the previous image
        if (_imageHelper != null)
        {
            _imageHelper.cancel();
        }
        // The new drawable arrives later through imageCreated, which then applies the reset and
        // the pending update.
        _imageHelper = new LargeImageHelper(_view, agentryImage).setCreateGriddedDrawable().setListener(this).create();
    }
    
    /**
     * Takes the drawable from the helper. The cast relies on the helper being built with
     * setCreateGriddedDrawable. The previous drawable is recycled first.
     */
    public void imageCreated(AgentryImageDrawable newLargeImageDrawable, Bitmap originalBitmap)
    {
        // recycle the old drawable
        if (_griddedAgentryImageDrawable != null)
            _griddedAgentryImageDrawable.recycle();
        
        _griddedAgentryImageDrawable = (GriddedAgentryImageDrawable) newLargeImageDrawable;
        
        // reset the image if needed or if the drawable is not valid
        if (_needsReset || !_griddedAgentryImageDrawable.isValid())
        {
            imageReset();
            _needsReset = false;
        }
        
        // update the grid if needed
        if (_needsUpdate)
        {
            update();
            _needsUpdate = false;
        }
    }

    /**
     * Resets the grid view parameters (row/column count, highlight type)
     */
    void imageReset()
    {
        // Set the grid size
        int rows = (int) _modelController.rowCount();
        // Columns become width and rows become height, e.g. 3 rows and 4 columns give
        // setGridDimensions(4, 3).
        int cols = (int) _modelController.columnCount();

        _gridWidth = cols;
        _gridHeight = rows;
        _griddedAgentryImageDrawable.setGridDimensions(cols, rows);
        
        // set the highlight type
        HighlightType hType = _modelController.highlightType();
        _griddedAgentryImageDrawable.setHighlightType(hType);
        // An overlay colour is set only for colour highlighting.
        if (hType == HighlightType.HT_Color)
        {
            MaskColor color = _modelController.highlightSelectedColor();
            _griddedAgentryImageDrawable.setGridElementOverlayColor(color);
        }
    }

    public void onClick(View v)
    {
        // A click with no touch landing on a drawable does nothing.
        if (_point != null)
        {
            forceAgentryFocus();
            _modelController.imageCellClicked(_point.x, _point.y);
        }
    }

    @Override
    
    public void onDestroy()
    {
        AgentryImageBitmap.LOGGER.d("AgentryImageBitmap", "EmbeddedImageWidget onDestroy()");
        super.onDestroy();
        
        // Releases the drawable, then cancels any pending load and drops the helper's drawable, so
        // no callback arrives after destroy.
        if (_griddedAgentryImageDrawable != null)
        {
            _griddedAgentryImageDrawable.recycle();
            _griddedAgentryImageDrawable = null;
        }
        
        // cancel out the image loading
        if (_imageHelper != null)
        {
            _imageHelper.cancel();
            _imageHelper.recycleAgentryImageDrawable();
            _imageHelper = null;
        }
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        // With no drawable, touches are not handled and no cell position is recorded.
        if (_griddedAgentryImageDrawable == null)
        {
            // no image drawable.  get out
            return false;
        }
        
        // get the point in the view coordinate space
        _point = _griddedAgentryImageDrawable.viewCoordinateToGridPosition(event.getX(), event.getY());

        return super.onTouchEvent(event);
    }

    public void update()
    {
        // No drawable yet, so the refresh is deferred to imageCreated.
        if (_griddedAgentryImageDrawable == null)
        {
            _needsUpdate = true;
        }
        else
        {
            // set flag to false
            _needsUpdate = false;
            
            // only set the grid elements if the grid has a size
            if (_gridWidth > 0 && _gridHeight > 0)
            {
                // Get the size of the grid
                int rows = (int) _modelController.rowCount();
                int cols = (int) _modelController.columnCount();

                // Set the highlight locations
                for (int y = 0; y < rows; y++)
                {
                    for (int x = 0; x < cols; x++)
                    {
                        // Set the element status
                        boolean isSelected = _modelController.isImageCellSelected(x, y);
                        
                        // stop this row if the element could not be set
                        if(!_griddedAgentryImageDrawable.setGridElement(x, y, isSelected))
                        {
                            LOGGER.w("Image EmbeddedImageWidget::update()", "Could not set the grid element");
                            break;
                        }
                    }
                }
            }

            // Update the view
            _view.invalidate();
        }
    }
}
