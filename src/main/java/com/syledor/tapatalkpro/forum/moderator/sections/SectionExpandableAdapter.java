/*
 * Supplies an ExpandableListView with groups taken from a list of GroupBean sections: each
 * section's title is the group, and its children list provides the child items. Group headers are
 * inflated from a title layout, or from a no-group layout once titles are hidden, and are never
 * clickable. getItemType sorts rows into header, normal or divider for the SectionTitleListView
 * held in listView. bindSectionTitle writes a section's title into a header view it is given. The
 * sections, listView and activity fields must be set before the list asks for rows, since the
 * lookups read them directly.
 */
package com.syledor.tapatalkpro.forum.moderator.sections;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.ui.GroupBean;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.view.SectionTitleListView;
import com.syledor.tapatalkpro.view.SectionedAdapter;
import com.syledor.tools.AdapterLifecycle;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public class SectionExpandableAdapter extends BaseExpandableListAdapter implements SectionedAdapter,
        AdapterLifecycle {

    /**
     * Read by getGroupView on every call; once false, every header is built from the no-group
     * layout.
     */
    private boolean showGroupTitles=true;
    public SectionTitleListView listView;
    public SparseIntArray flatPositions;
    protected ArrayList<GroupBean> sections;

    public Activity activity;
    
    /**
     * Switches every later header to the no-group layout.
     */
    public void hideGroupTitles(boolean b){
    	showGroupTitles=false;
    }
    
    @Override
    public Object getChild(int sectionId, int relativePosition) {
        // A negative position, such as the -1 used for a header row, is clamped to the first
        // child.
        return sections.get(sectionId).getChildrenList().get(relativePosition >= 0 ? relativePosition : 0);
    }

    @Override
    public long getChildId(int sectionId, int relativePosition) {
        // Ids are packed as section * 100 + position, so section 2, child 5 gives 205;
        // hasStableIds reports them as not stable.
        return sectionId * 100 + relativePosition;
    }

    @Override
    public View getChildView(int sectionId, int relativePosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public int getChildrenCount(int sectionId) {
        // A negative section id yields zero children instead of indexing the list.
        return sectionId >= 0 ? sections.get(sectionId).getChildrenList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return sections.get(groupPosition).getTitle();
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition * 100;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        View view;
        if(showGroupTitles){
	        if (convertView == null) {
	            // Inflated with a null parent, then given a minimum height of 49dp converted to
	            // pixels for the screen density.
	            view = LayoutInflater.from(activity).inflate(R.layout.section_title_view, null);
	            view.setMinimumHeight(DisplayUtils.dpToPx(activity, 49));
	        } else {
	            view = convertView;
	        }        	
        	((TextView) view.findViewById(R.id.section_title_text)).setText((String) getGroup(groupPosition));
        }else{
        	// This branch does not reuse convertView; a fresh no-group view is inflated on each
        	// call.
        	view = LayoutInflater.from(activity).inflate(R.layout.section_title_view_no_group, null);
        }
        view.setClickable(false);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static final int TYPE_DIVIDER = 2;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 1;


    @Override
    public final int getItemType(int sectionPosition, int relativePos) {

        final int childrenCount = getChildrenCount(sectionPosition);
        final int relativePosition = relativePos;
        // Trace with two or more groups: for a section of 3 children, position 2 gives
        // TYPE_DIVIDER, and -1 on a collapsed group gives TYPE_HEADER. For an empty section,
        // childrenCount - 1 is -1, so position -1 gives TYPE_DIVIDER because that test runs first.
        // With a single group, every position is a header.
        if(this.getGroupCount()>1){
	        if (relativePosition == childrenCount - 1) {
	            return TYPE_DIVIDER;
	        }
	        else if ((relativePosition == -1) && !listView.isGroupExpanded(sectionPosition)) {
	            return TYPE_HEADER;
	        }
	        return TYPE_NORMAL;
        }else{
        	return TYPE_HEADER;
        }
    }
    
    @Override
    public final void bindSectionTitle(View convertView, int groupPosition) {
        // A negative group position falls back to the first section's title.
        int section = groupPosition >= 0 ? groupPosition : 0;
        String title = sections.get(section).getTitle();
        ((TextView) convertView.findViewById(R.id.section_title_text)).setText(title);
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final void onSelectionChanged(Object section) {
    }


}
