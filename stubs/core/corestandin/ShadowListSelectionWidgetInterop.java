package corestandin;

import com.pelrolio.agentry.core.mvc.screensets.widgets.ListSelectionWidgetInterop;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native core (libAgentryCore.so): answers ListSelectionWidgetInterop's natives;
 * the list's are ShadowListWidgetInterop's.
 */
@Implements(value = ListSelectionWidgetInterop.class, callNativeMethodsByDefault = true)
public class ShadowListSelectionWidgetInterop extends ShadowListWidgetInterop {

	@Implementation
	protected String getCaption(long reference) {
		return list(reference).def.optString("caption");
	}
}
