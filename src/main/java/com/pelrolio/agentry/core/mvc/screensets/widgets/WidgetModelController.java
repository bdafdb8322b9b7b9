package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenView;

/**
 * Model controller of one widget on a detail screen: its identity, label, display text, special
 * value, styles and hyperlink.
 */
public interface WidgetModelController {

	/**
	 * @return The view of the detail screen that holds this widget.
	 */
	public DetailScreenView getDetailScreenUI();

	public int getID();

	public String getInternalName();

	/**
	 * @return The name of the extension class that paints the widget, for an extension widget.
	 */
	public String getExtensionClassName();

	public boolean hasCaption();

	public String getLabel();

	public int getLabelWidth();

	public boolean isEnabled();

	public boolean isVisible();

	public String getDisplayText();

	public String getPlaceholderText();

	public boolean allowCarriageReturn();

	public boolean useWordWrap();

	public boolean hasSpecialValue();

	public boolean isSpecialValue();

	public String getSpecialValueButtonLabel();

	public String getSpecialValueDisplayString();

	public boolean hasHyperlink();

	public void executeHyperlinkAction();

	public String getFieldStyleJSONString();

	public String getLabelStyleJSONString();

	public String getHyperlinkStyleJSONString();

	/**
	 * Reports the height the widget's content needs, for widgets that size themselves.
	 */
	public void requestLayoutHeight(int height);

}
