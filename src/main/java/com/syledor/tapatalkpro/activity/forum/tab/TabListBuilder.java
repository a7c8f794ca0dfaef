/*
 * Builds the default list of home tabs for a forum from its status. The user's state picks which
 * tab ids appear, and each id gets a name from the rebranding config or a string resource. The
 * resulting beans stay in a lazily created list that getTabBeans hands out. Nothing is built
 * unless the status has a rebranding config, and getTabBeans stays empty until buildTabs has
 * filled it.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class TabListBuilder {

    private Context context;
    private TapatalkForum tapatalkForum;
    private ForumStatus forumStatus;
    private ArrayList<CustomizationTabBean> tabBeans;

    /**
     * The forum is taken from the status only when the status is non-null.
     */
    public TabListBuilder(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
        if (this.forumStatus != null) {
            this.tapatalkForum = this.forumStatus.tapatalkForum;
        }
    }

    public ArrayList<CustomizationTabBean> getTabBeans() {
        if (tabBeans == null){
            tabBeans = new ArrayList<>();
        }
        return tabBeans;
    }

    public final void buildTabs() {
        StringUtils.checkRebranding();
        if (forumStatus.getRebrandingConfig() != null){
            if (tapatalkForum != null && forumStatus != null){
                // Clearing first makes repeated calls rebuild the list rather than append to it.
                getTabBeans().clear();
                ArrayList<Integer> integers = new ArrayList<>();
                // Blog-only forums get only 1201. Otherwise guest access or login gives the four
                // topic tabs, and anyone else gets 2002 alone.
                if (forumStatus.tapatalkForum.isBlogOnly()) {
                    integers.add(1201);
                } else if (forumStatus.isGuestOkay() || forumStatus.isLogin()) {
                    getTopicsTab(integers);
                } else {
                    integers.add(2002);
                }

                for (int i : integers) {
                    // Every built tab starts out visible locally.
                    CustomizationTabBean customizationTabBean = new CustomizationTabBean(i, getTabName(i), true);
                    getTabBeans().add(customizationTabBean);
                }
            }

            // This second naming pass matches on tab id, while getTabName matched on menu id. An
            // entry with a non-empty display name overrides the name, and the first matching entry
            // ends the search. The pass also runs when the block above built nothing, renaming
            // whatever the list already held.
            ArrayList<RebrandingTab> rebrandingTabs = forumStatus.getRebrandingConfig().getTabList();
            if (rebrandingTabs != null){
                for (CustomizationTabBean customizationTabBean : getTabBeans()) {
                    for (RebrandingTab rebrandingTab :  rebrandingTabs){
                        if (customizationTabBean.getTabId() == rebrandingTab.getTabId()){
                            if (!StringUtils.isEmpty(rebrandingTab.getDisplayName())) {
                                customizationTabBean.setTabName(rebrandingTab.getDisplayName());
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    private ArrayList<Integer> getTopicsTab(ArrayList<Integer> integers) {
        StringUtils.checkRebranding();
        // The order added here is the display order: 7003, 1092, 1093, 1094. The method returns
        // the same list it was given.
        integers.add(7003);
        integers.add(1092);
        integers.add(1093);
        integers.add(1094);

        return integers;
    }

    /**
     * Uses the first rebranding entry whose menu id equals the type. An empty or missing name
     * falls through to the built-in names, and unknown ids yield an empty string. For example,
     * 1093 with no rebranding match resolves to the inbox string.
     */
    private String getTabName(int type){
        String tabName = "";
        StringUtils.checkRebranding();
        if (forumStatus.getRebrandingConfig() != null){
            ArrayList<RebrandingTab> rebrandingTabs = forumStatus.getRebrandingConfig().getTabList();
            for (RebrandingTab rebrandingTab : rebrandingTabs){
                if (rebrandingTab.getMenuId() == type){
                    tabName = rebrandingTab.getDisplayName();
                    break;
                }
            }
        }
        if (!StringUtils.isEmpty(tabName)){
            return tabName;
        }

        switch (type){
            case 1014:
                return context.getString(R.string.home_page_participated);
            case 1013:
                return context.getString(R.string.home_page_unread);
            case 1016:
                return context.getString(R.string.home_page_timeline);
            case 1019:
                return context.getString(R.string.home_page_subscribed);
            case 1201:
                return context.getString(R.string.home_page_blogs);
            case 2002:
                return context.getString(R.string.tag_home);
            case 7003:
                return context.getString(R.string.home_page_browse);
            case 1092:
                return "Topics";
            case 1093:
                return context.getString(R.string.inbox);
            case 1094:
                return context.getString(R.string.notifications);
            case 1028:
                return context.getString(R.string.whosonline);
            case 1091:
                return context.getString(R.string.home_tab_chat);
            default:
                return "";
        }
    }
}
