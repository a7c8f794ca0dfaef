/*
 * Base for the actions of ListDialogBuilder items. Neither method is abstract, so an empty
 * subclass does nothing when chosen.
 */
package com.syledor.tapatalkpro.ui;

/**
 * Action run when an entry of a ListDialogBuilder is chosen. Subclasses override either name:
 * the builder calls onAction, which by default runs onItemAction.
 */
public abstract class ItemAction {

    public void onAction() {
        onItemAction();
    }

    public void onItemAction() {
    }
}
