/*
 * Shows recommended forums as cards. A tap opens the forum through the given listener, and a tap
 * on the follow icon follows the forum and redraws its card when that succeeds. The public forums
 * list is read directly at bind and click time, so callers who change it must notify the adapter
 * themselves.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.search.RecommendedGroupViewHolder;
import com.syledor.tapatalkpro.util.ForumFollowRequest;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

import rx.Subscriber;

final class RecommendedGroupAdapter extends RecyclerView.Adapter {
    Context context;
    ForumClickListener listener;
    /**
     * Public and mutable, and nothing in this class notifies the adapter when the list changes.
     */
    public ArrayList<TapatalkForum> forums = new ArrayList<>();

    RecommendedGroupAdapter(Context context, ForumClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return forums.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecommendedGroupViewHolder) holder).bindForum(forums.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_recommended_group, parent, false);
        // A new click listener is made for each holder; it looks up the forum at click time using
        // the position the holder reports.
        ItemClickListener listener = new ItemClickListener() {
            @Override
            public final void onItemClick(View childView, final int position) {
                // A tap anywhere except the follow icon opens the forum.
                if (childView.getId() != R.id.follow_icon) {
                    RecommendedGroupAdapter.this.listener.onForumClick(forums.get(position));
                    return;
                }

                final TapatalkForum forum = forums.get(position);
                if (forums.get(position) == null) return;

                // The forum is tagged with the "Profile" channel and an event is logged under a
                // channel picked by site type (3 gives "Blog") before the follow request is sent.
                forums.get(position).setChannel("Profile");
                // The context must be an Activity here and a BaseActivity for the lifecycle
                // binding below, or these casts fail.
                ForumFollowRequest request = new ForumFollowRequest((Activity) context);
                final String channel = forum.getSiteType() == 3 ? "Blog" : "Forum";
                request.sendEvent("SearchEntryView", channel, channel, -1);
                request.follow(forum)
                        .compose(((BaseActivity) context).<Boolean>bindToLifecycle())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Boolean isSuccess) {
                                // Only a true result redraws the card; errors and false results
                                // leave it unchanged.
                                if (isSuccess) notifyItemChanged(position);
                            }
                        });
            }
        };

        return new RecommendedGroupViewHolder(view,
                listener, -1, -2, RecommendedGroupViewHolder.GroupChannel.PROFILE);
    }
}
