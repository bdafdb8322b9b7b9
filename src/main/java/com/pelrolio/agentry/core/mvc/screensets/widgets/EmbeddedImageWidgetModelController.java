package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.MaskColor;
import com.pelrolio.agentry.core.HighlightType;

/**
 * Model controller of a widget that shows an image divided into a grid of cells that can be selected.
 */
public interface EmbeddedImageWidgetModelController extends WidgetModelController {

	public AgentryImage getImage();

	public boolean isDisplayOnly();

	public long rowCount();

	public long columnCount();

	public HighlightType highlightType();

	public MaskColor highlightSelectedColor();

	public boolean isImageCellSelected(int x, int y);

	public void imageCellClicked(int x, int y);

}
