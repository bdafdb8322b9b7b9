package com.pelrolio.agentry.core.mvc;

/**
 * The server selection UI; adds no members to View.
 */
public interface ServerSelectionView extends View {

}
