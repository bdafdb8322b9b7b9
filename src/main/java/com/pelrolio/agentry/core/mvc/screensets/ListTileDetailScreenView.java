package com.pelrolio.agentry.core.mvc.screensets;

/**
 * View of a list tile's detail screen; it adds no members to DetailScreenView.
 */
public interface ListTileDetailScreenView extends DetailScreenView {

}
