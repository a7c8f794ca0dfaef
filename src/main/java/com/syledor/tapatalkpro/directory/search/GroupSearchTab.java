/*
 * Starts a ForumSearcher query for each keyword. It shows forums and blogs together, forums first,
 * as one section titled with the groups string. A tap on a result's follow icon follows that forum
 * and refreshes the rows once the follow succeeds; a tap anywhere else opens the forum.
 */
package com.syledor.tapatalkpro.directory.search;

import android.view.View;

import com.syledor.tapatalkpro.action.search.ForumSearcher;
import com.syledor.tapatalkpro.action.search.SearchCallback;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.ForumFollowRequest;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * The groups tab: forums of the directory whose name or tags match the keyword. A tap opens the
 * forum; its follow button adds it to the user's groups.
 */
public final class GroupSearchTab extends SearchTab {
    private boolean fromAddMore;
    private String addMoreType;

    /**
     * fromAddMore and addMoreType only change the type passed to the search.
     */
    public static GroupSearchTab newInstance(TKSearchContainerActivity activity, boolean fromAddMore, String addMoreType) {
        GroupSearchTab tab = new GroupSearchTab();
        tab.activity = activity;
        tab.fromAddMore = fromAddMore;
        tab.addMoreType = addMoreType;
        return tab;
    }

    @Override
    protected void startSearch(final String key) {
        // Adding more groups to a list of one kind ("forum", "blog"...) searches only that kind.
        String type = fromAddMore && addMoreType != null ? addMoreType : "all";
        // Each search makes a new ForumSearcher; every argument except key and type is fixed.
        new ForumSearcher(activity).searchForums(key, 1, 0, type, 1, new SearchCallback() {
            @Override
            public void onResults(ArrayList<?> forums, ArrayList<TapatalkForum> blogs) {
                ArrayList<Object> found = new ArrayList<Object>();
                if (forums != null) {
                    found.addAll(forums);
                }
                if (blogs != null) {
                    found.addAll(blogs);
                }
                // A section is shown even when nothing was found, with an empty list.
                showSection(key, null, getString(R.string.groups), found);
            }
        });
    }

    @Override
    protected void onResultClick(View view, Object item, Section section) {
        if (!(item instanceof TapatalkForum)) {
            return;
        }
        TapatalkForum forum = (TapatalkForum) item;
        if (view != null && view.getId() == R.id.follow_icon) {
            // The channel is set to "search" on the result object before the follow request is
            // sent.
            forum.setChannel("search");
            // Bound to the tab's lifecycle; an error or a false result leaves the rows unchanged.
            new ForumFollowRequest(activity).follow(forum).compose(this.<Boolean>bindToLifecycle())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Boolean followed) {
                            if (Boolean.TRUE.equals(followed)) {
                                refreshRows();
                            }
                        }
                    });
            return;
        }
        // Opens the forum that getForumFromAccount returns for this result, not the result object
        // itself.
        TapatalkForum.getForumFromAccount(activity, forum).openTapatalkForum(activity);
    }

    @Override
    protected String[] describe(Object item) {
        // Rows show the item's string form over an empty second line.
        return new String[]{String.valueOf(item), ""};
    }
}
