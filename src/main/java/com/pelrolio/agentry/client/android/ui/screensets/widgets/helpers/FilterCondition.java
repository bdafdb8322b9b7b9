package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import com.pelrolio.agentry.core.FilterParameters;

/**
 * Receives the outcome of the filter pop-up: the condition saved, or the request to delete the
 * condition being edited.
 */
public interface FilterCondition {

	void finish(FilterParameters params);

	void delete(boolean delete);
}
