package corestandin;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetInterop;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetView;

/**
 * Stand-in for the native core (libAgentryCore.so): the model controller of a widget that needs no
 * more than WidgetModelController (the label); all its answers are WidgetInterop's natives.
 */
final class PlainWidget extends WidgetInterop<WidgetView> {

	PlainWidget(DetailScreenBaseInterop screen, Class<? extends WidgetView> view) {
		super(screen, view);
	}
}
