package com.pelrolio.agentry.core.mvc.screensets;

/**
 * View of a list tile that edits or adds a record inline; it adds no members to ListTileDetailScreenView.
 */
public interface ListTransactionTileDetailScreenView extends ListTileDetailScreenView {

}
