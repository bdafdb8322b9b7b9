package com.pelrolio.agentry.client.android.ui.helpers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ImagePosition;
import com.sap.mobile.platform.core.openui.ImagePresentation;
import com.sap.mobile.platform.core.openui.MaskColor;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.core.HighlightType;

/**
 * Overlays a grid of cols x rows cells on the image and tints every cell marked true. The overlay
 * is cached in a Picture that is re-recorded only when _redoPicture is set.
 */
public class GriddedAgentryImageDrawable extends AgentryImageDrawable {
	private enum DrawMethod {CROP_OVERSIZE, RESIZED_OR_CROP_FIT};

	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	private int _cols;
	private int _rows;

	private DrawMethod _drawMethod;

	private boolean[][] _gridElement;
	private float _gridElementWidth;
	private float _gridElementHeight;

	private boolean _redoPicture = true;
	private Picture _picture;

	private int _overlayColor = 0x21000000;
	private int _adjustedOverlayColor = 0x21000000;
	private final int _defaultAlpha = 0x80;
	/**
	 * 0x80 shifted into the alpha byte gives 0x80000000. This alpha is forced onto colours set
	 * from a MaskColor.
	 */
	private final int _scaledDefaultAlpha = _defaultAlpha << 24;
	private Rect _whichElementsToDraw;
	private int _drawStartX;
	private int _drawStartY;
	private HighlightType _highlightType;

	public GriddedAgentryImageDrawable(AgentryImage image) {
		super(image);

		_drawMethod = DrawMethod.RESIZED_OR_CROP_FIT;
		setGridDimensions(0, 0);
	}

	public GriddedAgentryImageDrawable(AgentryImage image, ImagePosition position, ImagePresentation presentation) {
		super(image, position, presentation);

		_drawMethod = DrawMethod.RESIZED_OR_CROP_FIT;
		setGridDimensions(0, 0);
	}

	public GriddedAgentryImageDrawable(AgentryImage image, ImagePosition position, ImagePresentation presentation,
			Point viewSize) {
		super(image, position, presentation, viewSize);

		_drawMethod = DrawMethod.RESIZED_OR_CROP_FIT;
		setGridDimensions(0, 0);
	}

	public void setGridDimensions(int cols, int rows) {
		_cols = cols;
		_rows = rows;
		recalculateGrid();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Nothing is overlaid until both grid dimensions are non-zero and a bitmap exists. Without
		// these, recalculateGrid leaves _gridElement null.
		if (_rows == 0 || _cols == 0 || _gridElement == null) {
			return;
		}

		if (_highlightType == null) {
			return;
		}

		if (_highlightType == HighlightType.HT_None) {
			return;
		}

		// A grid, colour, highlight or geometry change re-records the overlay. Otherwise the
		// cached picture is replayed.
		if (_redoPicture) {
			updatePicture();
		}

		if (_picture != null) {
			canvas.drawPicture(_picture);
		}
	}

	public void setGridElementOverlayColor(MaskColor color) {
		_redoPicture = true;

		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();

		int c = Color.rgb(red, green, blue);

		// Keeps only the RGB of the mask colour and applies the default alpha, e.g. pure red
		// becomes 0x80FF0000.
		_overlayColor = (c & 0x00FFFFFF);
		_overlayColor += _scaledDefaultAlpha;

		adjustOverlayColor();
	}

	public void setGridElementOverlayColor(int color) {
		_redoPicture = true;
		_overlayColor = color;
		adjustOverlayColor();
	}

	/**
	 * i is the column and j is the row. Returns false only when no grid exists; indices past the
	 * grid still return true.
	 */
	public boolean setGridElement(int i, int j, boolean value) {
		if (_gridElement == null) {
			LOGGER.w("Image GriddedAgentryImageDrawable::setGridElement", "(_gridElement == null)");
			return false;
		}

		// out-of-range values are ignored
		if (i < _cols && j < _rows) {
			if (_gridElement[i][j] != value) {
				// Only a real change invalidates the cached picture.
				_redoPicture = true;
			}
			_gridElement[i][j] = value;
		}
		return true;
	}

	/**
	 * There are two methods of drawing, depending on the image size;
	 * <ul>
	 * <li>RESIZED_OR_CROP_FIT - the image is stretched/shrunk to fit the view port</li>
	 * <li>CROP_OVERSIZE - the image is displayed as is, but is cropped to fit the view port</li>
	 * </ul>
	 * @return is this GriddedImage currently using the CROP_OVERSIZE method
	 */
	public boolean wasImageOversizedCropped() {
		// Any visible source area other than the whole bitmap, from 0,0 to full width and height,
		// counts as a crop.
		return _imageDrawArea.left != 0 ||
				_imageDrawArea.top != 0 ||
				_imageDrawArea.right != _bitmap.getWidth() ||
				_imageDrawArea.bottom != _bitmap.getHeight();
	}

	/**
	 * A hook from the superclass to allow the picture to be modified at the same time as the regular image alpha
	 * mask is adjusted
	 */
	@Override
	public void setAlpha(int opacity) {
		super.setAlpha(opacity);
		_redoPicture = true;
		// Rescales the overlay colour's alpha from the new drawable alpha.
		adjustOverlayColor();
	}

	public Point viewCoordinateToGridPosition(float x, float y) {
		// Zero cell sizes mean no grid has been laid out, so there is no position to return.
		if (0 == Float.floatToIntBits(_gridElementWidth) ||
			0 == Float.floatToIntBits(_gridElementHeight)) {
			return null;
		}

		if (!_viewPortDrawArea.contains((int) x, (int) y)) {
			return null;
		}

		if (wasImageOversizedCropped()) {
			return oversizeCropViewCoordinateToGridPosition(x, y);
		}

		return standardViewCoordinateToGridPosition(x, y);
	}

	public void setHighlightType(HighlightType highlightType) {
		_redoPicture = true;
		_highlightType = highlightType;
	}

	@Override
	protected void recalculateDrawArea(int viewWidth, int viewHeight) {
		super.recalculateDrawArea(viewWidth, viewHeight);
		recalculateGrid();
	}

	private void adjustOverlayColor() {
		int c = _overlayColor & 0xFF000000;
		int alpha = c >>> 24;
		// Scales the overlay alpha by the drawable alpha. For example, 0x80 at drawable alpha 0x80
		// gives 128*128/255 = 64.
		int adjustedAlphaValue = alpha * getAlpha() / 0xFF; // alpha is 0 - 255
		adjustedAlphaValue <<= 24; // bring it back to the alpha byte
		// Adding acts like OR here because the alpha byte was cleared first.
		_adjustedOverlayColor = (_overlayColor & 0x00FFFFFF) + adjustedAlphaValue;
	}

	private void recalculateGrid() {
		_redoPicture = true;
		// Dropping the array discards all marks. A later non-zero size starts with every cell
		// false.
		if (_rows == 0 || _cols == 0 || _bitmap == null) {
			_gridElement = null;
			return;
		}

		// An existing array of the same size is reused, so marked cells survive a draw-area recalculation.
		if (_gridElement == null || _gridElement.length != _cols || _gridElement[0].length != _rows) {
			_gridElement = new boolean[_cols][_rows];// default all fields to false
		}

		if (wasImageOversizedCropped()) {
			_drawMethod = DrawMethod.CROP_OVERSIZE;

			// In crop mode, cells are measured in bitmap pixels, e.g. a 1000px-wide bitmap with 4
			// columns gives 250px cells.
			_gridElementWidth = ((float) _bitmap.getWidth()) / _cols;
			_gridElementHeight = ((float) _bitmap.getHeight()) / _rows;

			// Finds the cell range covered by the visible source area. For example, left 300 and
			// right 700 with 250px cells give columns 1 to 2. The end is clamped to the last
			// index.
			int startX = (int) (_imageDrawArea.left / _gridElementWidth);
			int endX = (int) (_imageDrawArea.right / _gridElementWidth);
			int startY = (int) (_imageDrawArea.top / _gridElementHeight);
			int endY = (int) (_imageDrawArea.bottom / _gridElementHeight);

			if (endX >= _cols) {
				endX = _cols - 1;
			}
			if (endY >= _rows) {
				endY = _rows - 1;
			}
			_whichElementsToDraw = new Rect(startX, startY, endX + 1, endY + 1);

			// When the range is empty, width or height is 0 or less and the range becomes null. Crop mode
			// then draws no cells.
			if (_whichElementsToDraw.width() <= 0 || _whichElementsToDraw.height() <= 0) {
				_whichElementsToDraw = null;
			}
		}
		else {
			_drawMethod = DrawMethod.RESIZED_OR_CROP_FIT;

			// In fit mode, cells divide the view port evenly. For example, a 400px-wide view port
			// with 4 columns gives 100px cells, starting at the view port's left.
			_gridElementWidth = ((float) _viewPortDrawArea.width()) / _cols;
			_gridElementHeight = ((float) _viewPortDrawArea.height()) / _rows;

			_drawStartX = _viewPortDrawArea.left;
			_drawStartY = _viewPortDrawArea.top;
		}
	}

	private Point oversizeCropViewCoordinateToGridPosition(float ux, float uy) {
		float x = ux - _viewPortDrawArea.left; // convert x into view port distance
		float y = uy - _viewPortDrawArea.top; // convert y into view port distance

		// Moves from view-port distance into bitmap pixels of the visible crop. For example, view
		// port left 10, crop left 300 and x 60 give 350, which is cell 1 at 250px.
		x += _imageDrawArea.left;
		y += _imageDrawArea.top;

		x = x / _gridElementWidth; // convert x into grid distance
		y = y / _gridElementHeight; // convert y into grid distance

		return new Point((int) x, (int) y);
	}

	private Point standardViewCoordinateToGridPosition(float ux, float uy) {
		float x = ux - _viewPortDrawArea.left; // convert x into view port distance
		float y = uy - _viewPortDrawArea.top; // convert y into view port distance

		x = x / _gridElementWidth; // convert x into grid distance
		y = y / _gridElementHeight; // convert y into grid distance

		return new Point((int) x, (int) y);
	}

	private void updatePicture() {
		// Cleared first, so a highlight type that yields no picture is not retried on every draw.
		_redoPicture = false;
		if (_highlightType == null) {
			_picture = null;
			return;
		}

		if (_highlightType == HighlightType.HT_None) {
			_picture = null;
			return;
		}

		if (_highlightType == HighlightType.HT_3D) {
			make3DOverlay();
			return;
		}

		Paint paint = new Paint();
		paint.setColor(_adjustedOverlayColor);
		_picture = new Picture();

		// Recorded up to the view port's right and bottom, so the rectangles sit in view
		// coordinates measured from the canvas origin.
		Canvas canvas = _picture.beginRecording(_viewPortDrawArea.right, _viewPortDrawArea.bottom);
		for (int j = 0; j < _rows; j++) {
			for (int i = 0; i < _cols; i++) {
				RectF rect = gridPosToDrawPosition(i, j);
				if (rect != null) {
					canvas.drawRect(rect, paint);
				}
			}
		}
		_picture.endRecording();
	}

	private RectF gridPosToDrawPosition(int i, int j) {
		if (!isWithinElementGrid(i, j)) {
			return null;
		}

		// In fit mode, every marked cell is tinted. In crop mode, only HT_Color produces a
		// rectangle.
		RectF rect = null; // draw no rectangle by default

		if (_drawMethod == DrawMethod.RESIZED_OR_CROP_FIT) {
			if (_gridElement[i][j]) {
				rect = new RectF(_drawStartX + i * _gridElementWidth, _drawStartY + j * _gridElementHeight,
								 _drawStartX + i * _gridElementWidth + _gridElementWidth,
								 _drawStartY + j * _gridElementHeight + _gridElementHeight);
			}
		}
		else {
			if (_whichElementsToDraw == null || !_whichElementsToDraw.contains(i, j)) {
				return null;
			}

			// In crop mode, a cell is computed in bitmap pixels, clipped to the crop, then shifted
			// into the view port. For example, a cell spanning 250-500 with the crop starting at
			// 300 becomes 300-500. With view port left 10 it is drawn at 10-210.
			if (_gridElement[i][j]) {
				// compute the desired grid square
				float realLeft = i * _gridElementWidth;
				float realTop = j * _gridElementHeight;
				float realRight = realLeft + _gridElementWidth;
				float realBottom = realTop + _gridElementHeight;

				// crop the desired grid square to the currently visible portion of the image
				float left = (realLeft < _imageDrawArea.left) ? _imageDrawArea.left : realLeft;
				float top = (realTop < _imageDrawArea.top) ? _imageDrawArea.top : realTop;
				float right = (realRight > _imageDrawArea.right) ? _imageDrawArea.right : realRight;
				float bottom = (realBottom > _imageDrawArea.bottom) ? _imageDrawArea.bottom : realBottom;

				// convert the grid square effective image coordinates back to real view coordinates
				left -= _imageDrawArea.left;
				right -= _imageDrawArea.left;
				top -= _imageDrawArea.top;
				bottom -= _imageDrawArea.top;

				left += _viewPortDrawArea.left;
				right += _viewPortDrawArea.left;
				top += _viewPortDrawArea.top;
				bottom += _viewPortDrawArea.top;

				// Generate the rectangle to draw
				if (_highlightType == HighlightType.HT_Color) {
					rect = new RectF(left, top, right, bottom);
				}
			}
		}
		return rect;
	}

	private void make3DOverlay() {
		_picture = null;
	}

	private boolean isWithinElementGrid(int i, int j) {
		return (i >= 0 && j >= 0 && i < _cols && j < _rows);
	}

	@Override
	public boolean isValid() {
		if (!super.isValid()) {
			return false;
		}

		// A drawable is valid only with at least one row and one column.
		return _rows > 0 && _cols > 0;
	}
}
