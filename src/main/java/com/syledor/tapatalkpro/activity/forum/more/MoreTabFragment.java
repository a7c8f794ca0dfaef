/*
 * Shows a read-only list of customization tabs in a RecyclerView. newInstance stores the tab list
 * in a field, onCreateView finds the RecyclerView, and onActivityCreated builds the TabAdapter
 * from that list, so the fragment must be created through newInstance and hosted by a
 * SlidingMenuActivity. The tabs are kept only in the field, not in the arguments Bundle, so an
 * instance built with the plain constructor has a null tab list.
 */
package com.syledor.tapatalkpro.activity.forum.more;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.directory.ics.RefreshableTab;
import com.syledor.tapatalkpro.activity.forum.tab.TabAdapter;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * More tab, lists the customization tabs.
 *
 * @deprecated
 */
@Deprecated
public final class MoreTabFragment extends RefreshableTab {

    private ArrayList<CustomizationTabBean> tabs;
    private SlidingMenuActivity activity;
    private TabAdapter adapter;
    private CustomizeLinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    public static MoreTabFragment newInstance(ArrayList<CustomizationTabBean> tabBeans) {
        MoreTabFragment fragment = new MoreTabFragment();
        fragment.tabs = tabBeans;

        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_moretab_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.home_moretab_recyclerview);
        return view;
    }


    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host activity is of any other type.
        activity = (SlidingMenuActivity) getActivity();
        layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TabAdapter(activity);
        adapter.setEditable(false);
        // The adapter's search key is the current forum's id; it is left unset when the activity
        // has no forum.
        if (activity.getForum() != null) {
            adapter.setSearchKey(activity.getForum().getForumId());
        }
        recyclerView.setAdapter(adapter);
        adapter.setTabBeans(tabs);
        // The tip row is inserted at index 0 and the confirm row appended at the end only after
        // the tab beans are set, and a single notifyDataSetChanged then covers all three changes.
        adapter.getItems().add(0, TabAdapter.TIP_MESSAGE);
        adapter.getItems().add(TabAdapter.CONFIRM_BUTTON);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The view may not exist yet when the configuration changes, so padding is only reset once
        // the RecyclerView is bound; the margin is re-read so it follows the new configuration.
        if (recyclerView != null) {
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }
}
