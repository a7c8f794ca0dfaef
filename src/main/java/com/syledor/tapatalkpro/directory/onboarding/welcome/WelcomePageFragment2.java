/*
 * Shows one of six onboarding welcome pages, chosen by an integer page type from 0 to 5.
 * onCreateView inflates the layout for that type and keeps only that page's next button and skip
 * text. onActivityCreated runs after it and attaches click listeners to just those views, because
 * the fields for the other pages stay null. A click either leaves the guide for account entry or
 * asks the host activity to move on, passing this page's index. The type is saved and read back
 * from instance state so a recreated fragment shows the same page.
 */
package com.syledor.tapatalkpro.directory.onboarding.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.fiatforumcom.R;

public final class WelcomePageFragment2 extends Fragment implements View.OnClickListener {
    /**
     * Host activity, set in onActivityCreated; onClick relies on it being set by then.
     */
    private ObWelcomeGuideActivity activity;
    private ObNextBtnView nextMoreControl;
    private ObNextBtnView nextNeverMissPost;
    private ObNextBtnView nextNewSubforum;
    private ObNextBtnView nextTopInfluencers;
    private ObNextBtnView nextBlog;
    private ObNextBtnView nextManageForums;

    private TtfTypeTextView skipMoreControl;
    private TtfTypeTextView skipNeverMissPost;
    private TtfTypeTextView skipNewSubforum;
    private TtfTypeTextView skipTopInfluencers;
    private TtfTypeTextView skipBlog;
    private TtfTypeTextView skipManageForums;

    // Which welcome page (0-5) this fragment shows
    private int fragmentType;

    /**
     * Sets the page type directly on the field rather than in arguments, so only
     * onSaveInstanceState keeps it across recreation.
     */
    public static WelcomePageFragment2 newInstance(int fragmentType) {
        WelcomePageFragment2 fragment = new WelcomePageFragment2();
        fragment.fragmentType = fragmentType;
        return fragment;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be an ObWelcomeGuideActivity, or this cast throws ClassCastException.
        this.activity = (ObWelcomeGuideActivity) this.getActivity();

        // Only page 0 gets a skip listener; on pages 1 to 5 onCreateView hides the skip view and
        // it gets no listener. A type outside 0 to 5 registers nothing.
        switch (fragmentType){
            case 0:
                skipMoreControl.setOnClickListener(this);
                nextMoreControl.setOnClickListener(this);
                break;
            case 1:
                nextNeverMissPost.setOnClickListener(this);
                break;
            case 2:
                nextNewSubforum.setOnClickListener(this);
                break;
            case 3:
                nextTopInfluencers.setOnClickListener(this);
                break;
            case 4:
                nextBlog.setOnClickListener(this);
                break;
            case 5:
                nextManageForums.setOnClickListener(this);
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        // Both the skip view and the next button come here; only the skip id ends the guide, and
        // any other view counts as next.
        if(v.getId()==R.id.skip) {
            Intent intent = new Intent(activity, AccountEntryActivity.class);
            // Stores the home tab as the current tab before the account entry screen opens, and
            // finish then removes the guide from the back stack.
            PreferenceUtil.saveCurrentTab(activity, "tab_home");
            activity.startActivity(intent);
            activity.finish();
        }else {
            // Passes this page's own index, for example 2 on the new-subforum page, and leaves the
            // choice of target page to the activity.
            activity.goToPage(fragmentType);
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After recreation the field holds its default 0, so the saved type must be read back
        // before a layout is chosen.
        if (null != savedInstanceState)
            this.fragmentType = savedInstanceState.getInt("fragment_type");

        switch (fragmentType){
            case 0:
                // Inflated with a null root, so the layout's root parameters are not resolved
                // against container.
                View moreControl= inflater.inflate(R.layout.welcome_more_control_of_your_feed_layout, null);
                nextMoreControl = (ObNextBtnView) moreControl.findViewById(R.id.next_btn);
                skipMoreControl = (TtfTypeTextView) moreControl.findViewById(R.id.skip);

                return moreControl;
            case 1:
                View neverMissPost= inflater.inflate(R.layout.welcome_never_miss_a_post_layout, null);
                nextNeverMissPost = (ObNextBtnView) neverMissPost.findViewById(R.id.next_btn);
                skipNeverMissPost = (TtfTypeTextView) neverMissPost.findViewById(R.id.skip);
                skipNeverMissPost.setVisibility(View.INVISIBLE);
                return neverMissPost;
            case 2:
                View neverMissNewForum= inflater.inflate(R.layout.welcome_never_miss_new_subforum_layout, null);
                nextNewSubforum = (ObNextBtnView) neverMissNewForum.findViewById(R.id.next_btn);
                skipNewSubforum = (TtfTypeTextView) neverMissNewForum.findViewById(R.id.skip);
                skipNewSubforum.setVisibility(View.INVISIBLE);
                return neverMissNewForum;
            case 3:
                View topInfluencers= inflater.inflate(R.layout.welcome_follow_top_infuencers_layout, null);
                nextTopInfluencers = (ObNextBtnView) topInfluencers.findViewById(R.id.next_btn);
                skipTopInfluencers = (TtfTypeTextView) topInfluencers.findViewById(R.id.skip);
                skipTopInfluencers.setVisibility(View.INVISIBLE);
                return topInfluencers;
            case 4:
                View blog= inflater.inflate(R.layout.welcome_follow_a_blog_layout, null);
                nextBlog = (ObNextBtnView) blog.findViewById(R.id.next_btn);
                skipBlog = (TtfTypeTextView) blog.findViewById(R.id.skip);
                skipBlog.setVisibility(View.INVISIBLE);
                return blog;
            case 5:
                View manageForum= inflater.inflate(R.layout.welcome_manage_your_forums_add_blogs_layout, null);
                nextManageForums = (ObNextBtnView) manageForum.findViewById(R.id.next_btn);
                skipManageForums = (TtfTypeTextView) manageForum.findViewById(R.id.skip);
                skipManageForums.setVisibility(View.INVISIBLE);
                return manageForum;
            default:
                // Unknown types fall back to the base Fragment behaviour, which yields no view.
                return super.onCreateView(inflater, container, savedInstanceState);

        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreateView reads back.
        outState.putInt("fragment_type", this.fragmentType);
    }
}
