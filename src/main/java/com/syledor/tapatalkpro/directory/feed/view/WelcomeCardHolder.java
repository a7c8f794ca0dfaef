/*
 * Holds the welcome card: it reads the card's views, shows an upper-cased heading and forwards the
 * close button to the feed action handler. The sliding pages behind it are built lazily by a
 * WelcomePagerController on the first setupPagerIfEmpty call.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

public final class WelcomeCardHolder extends RecyclerView.ViewHolder {

    private ViewPager viewPager;
    private TextView closeButton;
    private LinearLayout pagePinLayout;
    private TextView headText;
    boolean fromAccountEntry;
    Context context;

    public WelcomeCardHolder(View view, final FeedActionHandler actionHandler) {
        super(view);

        context = view.getContext();
        viewPager = (ViewPager) view.findViewById(R.id.feed_welcomecard_viewpager);
        closeButton = (TextView) view.findViewById(R.id.close_button);
        pagePinLayout = (LinearLayout) view.findViewById(R.id.feed_welcomecard_pagepintview);
        headText = (TextView) view.findViewById(R.id.feed_welcomecard_headtext);
        headText.setText(context.getString(R.string.welcome_to_tapatalk).toUpperCase());
        // Worked out once here. The controller and adapter read it to choose five pages with
        // groups or four without, so it must be set before the pager is built.
        fromAccountEntry = context instanceof AccountEntryActivity && ((AccountEntryActivity) context).isGroupsEnabled();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is tracked before the action goes out, and the action sent is the card's
                // MoreAction.
                TapatalkTracker.getInstance().trackCardView("Welcome", "More");
                StringUtils.dispatchCardAction(actionHandler, getAdapterPosition(), CardActionName.FeedWelcomeCard_MoreAction);
            }
        });
    }

    public void setupPagerIfEmpty() {
        // The adapter check makes setup run only once per holder, since setupPages also adds
        // indicator dots and a second run would add another set.
        if (viewPager.getAdapter() == null) {
            // ViewPager is not initialized, let's init it.
            new WelcomePagerController(this, viewPager, pagePinLayout).setupPages();
        }
    }
}
