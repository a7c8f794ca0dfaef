/*
 * Supplies a tab icon resource for each page position, one plain and one selected.
 */
package com.syledor.tapatalkpro.view;

/**
 * A pager adapter whose tabs show icons: the icon of each page, plain and selected.
 */
public interface PagerIconProvider {
    int getPageIcon(int position);

    int getPageSelectedIcon(int position);
}
