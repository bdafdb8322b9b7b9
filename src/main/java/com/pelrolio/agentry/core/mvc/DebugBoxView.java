/*
 * Marker interface that adds nothing to View and only names debug-box views by type.
 */
package com.pelrolio.agentry.core.mvc;

public interface DebugBoxView extends View {

}
