/*
 * Rows are addressed by a section index plus a position inside that section instead of one flat
 * index, and onSelectionChanged receives the section itself as an Object.
 */
package com.syledor.tapatalkpro.view;

import android.view.View;

/**
 * An adapter whose rows are grouped in titled sections, as a SectionTitleListView shows them.
 */
public interface SectionedAdapter {
    /** The row type of a child (relativePosition -1 is the section's header row). */
    int getItemType(int sectionPosition, int relativePosition);

    /** Fills a pinned section title view with the title of the given section. */
    void bindSectionTitle(View titleView, int sectionPosition);

    void onRelease();

    void onSelectionChanged(Object section);
}
