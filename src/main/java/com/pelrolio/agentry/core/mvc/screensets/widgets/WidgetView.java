package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * View of one widget: the core asks it to build itself, to refresh its value, label and styles,
 * and to place itself on the detail screen.
 */
public interface WidgetView {

	public void initialize();

	public void detach();

	public void update();

	public void setEnabled(boolean enabled);

	public void setVisible(boolean visible);

	public void setLabel(String labelString);

	public void setHyperlinkEnabled(boolean enabled);

	public void updateFieldStyle();

	public void updateLabelStyle();

	public void updateHyperlinkStyle();

	public void updateLayout(int x, int y, int width, int height);

	public void updateValidationMessage(boolean valid, String message);

	public void updateBlockingLogItemChange();

	public int getContentHeightForAutosizing(int contentViewWidth);

	public String getExtensionString(String name);

}
