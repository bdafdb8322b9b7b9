package com.pelrolio.agentry.core.mvc.screensets;

import com.pelrolio.agentry.core.mvc.View;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetView;

/**
 * View of a detail screen: the core has it create its buttons and tells it when all of its
 * elements exist.
 */
public interface DetailScreenView extends View {

	public AgentryButtonView createButton(AgentryButtonModelController mc);

	public int getMinimumLayoutRowHeight();

	public void screenElementCreationComplete();

	public void addWidget(WidgetView widgetView);

}
