/*
 * One page of the twelve-page new-user tour, selected by pageType 0 to 11. newInstance sets
 * pageType, and onSaveInstanceState stores it under fragment_type. onCreateView reads it back,
 * inflates that page's layout and finds its next button and skip text. onActivityCreated registers
 * this fragment as click listener on that same pair, so it relies on onCreateView having run with
 * the same pageType. A tap on the skip view finishes the host; any other registered view asks the
 * host to go to the next page. The host must be NewUserWelcomeActivity.
 */
package com.syledor.tapatalkpro.directory.onboarding.welcome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.fiatforumcom.R;

public final class WelcomePageFragment extends Fragment implements View.OnClickListener{
    /**
     * Page index from 0 to 11. It selects the layout, the field pair used and the argument passed
     * to goToPage. It is not stored in the fragment arguments, so only onSaveInstanceState carries
     * it across recreation.
     */
    private int pageType;
    /**
     * One skip-text and next-button pair per page index. Only the pair for this fragment's
     * pageType is assigned; the others stay null.
     */
    private TtfTypeTextView skipTextPage1;

    private ObNextBtnView nextButtonPage1;
    private TtfTypeTextView skipTextPage2;
    private ObNextBtnView nextButtonPage2;
    private TtfTypeTextView skipTextPage0;
    private ObNextBtnView nextButtonPage0;
    private TtfTypeTextView skipTextPage7;
    private ObNextBtnView nextButtonPage7;
    private TtfTypeTextView skipTextPage3;
    private ObNextBtnView nextButtonPage3;
    private TtfTypeTextView skipTextPage4;
    private ObNextBtnView nextButtonPage4;
    private TtfTypeTextView skipTextPage5;
    private ObNextBtnView nextButtonPage5;
    private TtfTypeTextView skipTextPage6;
    private ObNextBtnView nextButtonPage6;
    private TtfTypeTextView skipTextPage8;
    private ObNextBtnView nextButtonPage8;
    private TtfTypeTextView skipTextPage9;
    private ObNextBtnView nextButtonPage9;
    private TtfTypeTextView skipTextPage10;
    private ObNextBtnView nextButtonPage10;
    private TtfTypeTextView skipTextPage11;
    private ObNextBtnView nextButtonPage11;
    /**
     * Set in onActivityCreated and used by onClick to finish the tour or move to the next page.
     */
    private NewUserWelcomeActivity welcomeActivity;


    public static WelcomePageFragment newInstance(int pageType) {
        WelcomePageFragment fragment = new WelcomePageFragment();
        // Set on the field, not in arguments. A fragment the system re-creates has the default 0
        // until onCreateView reads the saved bundle.
        fragment.pageType = pageType;
        return fragment;
    }

@Override
public final void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // This cast throws ClassCastException if the page is hosted by any other activity.
        welcomeActivity = (NewUserWelcomeActivity)getActivity();
        // Registers on the pair that onCreateView filled for the same pageType. An index outside 0
        // to 11 registers nothing. Case 9 registers in the other order, which has no effect.
        switch (pageType){
        case 0:
        skipTextPage0.setOnClickListener(this);
        nextButtonPage0.setOnClickListener(this);
        break;
        case 1:
        skipTextPage1.setOnClickListener(this);
        nextButtonPage1.setOnClickListener(this);
        break;
        case 2:
        skipTextPage2.setOnClickListener(this);
        nextButtonPage2.setOnClickListener(this);
        break;
        case 3:
        skipTextPage3.setOnClickListener(this);
        nextButtonPage3.setOnClickListener(this);
        break;
        case 4:
        skipTextPage4.setOnClickListener(this);
        nextButtonPage4.setOnClickListener(this);
        break;
        case 5:
        skipTextPage5.setOnClickListener(this);
        nextButtonPage5.setOnClickListener(this);
        break;
        case 6:
        skipTextPage6.setOnClickListener(this);
        nextButtonPage6.setOnClickListener(this);
        break;
        case 7:
        skipTextPage7.setOnClickListener(this);
        nextButtonPage7.setOnClickListener(this);
        break;
        case 8:
        skipTextPage8.setOnClickListener(this);
        nextButtonPage8.setOnClickListener(this);
        break;
        case 9:
        nextButtonPage9.setOnClickListener(this);
        skipTextPage9.setOnClickListener(this);
        break;
        case 10:
        skipTextPage10.setOnClickListener(this);
        nextButtonPage10.setOnClickListener(this);
        break;
        case 11:
        skipTextPage11.setOnClickListener(this);
        nextButtonPage11.setOnClickListener(this);
        break;
}
}

@Override
public final void onClick(View view) {
        // Every page layout gives its skip text the id R.id.skip, so a skip tap on any page ends
        // the tour at once. Any other view advances by this page's index, so page 4 asks for item
        // 5.
        switch (view.getId()){
        case R.id.skip:
        welcomeActivity.finish();
        break;
default:
        welcomeActivity.goToPage(pageType);
}
}

@Nullable
@Override
public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Restoring here covers a fragment rebuilt without newInstance, which otherwise would show
        // page 0.
        if(savedInstanceState != null) {
        pageType = savedInstanceState.getInt("fragment_type");
        }
        switch (pageType){
      case 0:
        // Inflating with a null parent means the root's layout_ attributes from XML are not
        // applied against the pager container.
        view = inflater.inflate(R.layout.welcome_your_personal_feed_layout,null);
        nextButtonPage0 = (ObNextBtnView) view.findViewById(R.id.next_btn);
        skipTextPage0 = (TtfTypeTextView) view.findViewById(R.id.skip);
        break;
      case 1:
        view = inflater.inflate(R.layout.welcome_more_control_of_your_feed_layout,null);
        nextButtonPage1 = (ObNextBtnView) view.findViewById(R.id.next_btn);
        skipTextPage1 = (TtfTypeTextView) view.findViewById(R.id.skip);
        break;
      case 2:
        view = inflater.inflate(R.layout.welcome_never_miss_a_post_layout,null);
        nextButtonPage2 = (ObNextBtnView) view.findViewById(R.id.next_btn);
        skipTextPage2 = (TtfTypeTextView) view.findViewById(R.id.skip);
        break;
      case 3:
        view = inflater.inflate(R.layout.welcome_never_miss_new_subforum_layout,null);
        nextButtonPage3 = (ObNextBtnView) view.findViewById(R.id.next_btn);
        skipTextPage3 = (TtfTypeTextView) view.findViewById(R.id.skip);
        break;
      case 4:
        view = inflater.inflate(R.layout.welcome_follow_top_infuencers_layout,null);
        nextButtonPage4 = (ObNextBtnView) view.findViewById(R.id.next_btn);
        skipTextPage4 = (TtfTypeTextView) view.findViewById(R.id.skip);
        break;
      case 5:
        view = inflater.inflate(R.layout.welcome_follow_a_blog_layout,null);
        nextButtonPage5 = (ObNextBtnView) view.findViewById(R.id.next_btn);
        skipTextPage5 = (TtfTypeTextView) view.findViewById(R.id.skip);
        break;
      case 6:
        view = inflater.inflate(R.layout.welcom_easy_navigation_layout,null);
        nextButtonPage6 = (ObNextBtnView) view.findViewById(R.id.next_btn);
        skipTextPage6 = (TtfTypeTextView) view.findViewById(R.id.skip);
        break;
      case 7:
        view = inflater.inflate(R.layout.welcome_manage_your_forums_add_blogs_layout,null);
        nextButtonPage7 = (ObNextBtnView) view.findViewById(R.id.next_btn);
        skipTextPage7 = (TtfTypeTextView) view.findViewById(R.id.skip);
        break;
      case 8:
        view = inflater.inflate(R.layout.welcome_search_discussion_layout,null);
        nextButtonPage8 = (ObNextBtnView) view.findViewById(R.id.next_btn);
        skipTextPage8 = (TtfTypeTextView) view.findViewById(R.id.skip);
        break;
      case 9:
        view = inflater.inflate(R.layout.welcome_real_time_conversation_layout,null);
        nextButtonPage9 = (ObNextBtnView) view.findViewById(R.id.next_btn);
        skipTextPage9 = (TtfTypeTextView) view.findViewById(R.id.skip);
        break;
      case 10:
        view = inflater.inflate(R.layout.welcome_social_profiles_layout,null);
        nextButtonPage10 = (ObNextBtnView) view.findViewById(R.id.next_btn);
        skipTextPage10 = (TtfTypeTextView) view.findViewById(R.id.skip);
        break;
      case 11:
        view = inflater.inflate(R.layout.welcome_see_whos_following_you_layout,null);
        nextButtonPage11 = (ObNextBtnView) view.findViewById(R.id.next_btn);
        skipTextPage11 = (TtfTypeTextView) view.findViewById(R.id.skip);
        break;
        // An unknown pageType falls back to Fragment's default view, which is null, so the page
        // has no content.
        default:
        return super.onCreateView(inflater, container, savedInstanceState);
        }
        return view;
        }

@Override
public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreateView reads back, so the two strings must stay
        // identical.
        outState.putInt("fragment_type", pageType);
}
}
