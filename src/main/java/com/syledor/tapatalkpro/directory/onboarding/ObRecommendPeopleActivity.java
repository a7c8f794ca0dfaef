/*
 * Shows people recommended for each forum the user chose, grouped by forum name, and follows or
 * unfollows them as the user toggles them. The interest tags, the chosen forums and, when already
 * fetched, the recommendations arrive as intent extras; without them it asks
 * RecommendedUserLoader, and RecommendPeopleCallback receives the answer. The selection lives in
 * RecommendPeopleAdapter, which both the click listener and the finishing step read. Next or skip
 * ends onboarding, passing the chosen forums and, for next only, the selected users.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.RecommendedUserLoader;
import com.syledor.tapatalkpro.action.social.ForumFollower;
import com.syledor.tapatalkpro.action.social.UserFollower;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.TapatalkIdAccount;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.util.CollectionUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ObRecommendPeopleActivity extends BaseActivity {

    private ArrayList<InterestTag> interestTags = new ArrayList<>();
    private ArrayList<TapatalkForum> followingForums = new ArrayList<>();
    /**
     * Maps a forum name to its recommended users, from the "recommend_people" extra; when null or
     * empty, the list is fetched instead.
     */
    private HashMap<String, ArrayList<UserBean>> recommendedPeople = new HashMap<>();

    private RecyclerView recyclerView;
    RecommendPeopleAdapter peopleAdapter;
    private View loadingView;
    private View noDataView;
    ObNextBtnView nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ob_recommend_people_layout);
        OnboardingActivityManager.getInstance().addActivity(this);

        setToolbar(this.findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setBackIcon(R.drawable.app_back);

        ColorDrawable colorDrawable = new ColorDrawable(
                getResources().getColor(R.color.all_white));
        actionBar.setBackgroundDrawable(colorDrawable);
        setTitle(R.string.ob_recommend_user_title);

        recyclerView = (RecyclerView) findViewById(R.id.ob_recommend_people_rv);
        loadingView = findViewById(R.id.ob_recommend_people_loading);
        noDataView = findViewById(R.id.ob_recommend_people_nodata);
        noDataView.setVisibility(View.GONE);
        nextButton = (ObNextBtnView) findViewById(R.id.ob_recommend_people_next_btn);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        peopleAdapter = new RecommendPeopleAdapter(this);
        recyclerView.setAdapter(peopleAdapter);

        // The adapter's selection is read after the click, so it must already include or exclude
        // the clicked user; followUser picks follow or unfollow from it.
        peopleAdapter.setPersonClickListener(new OnPersonClickListener() {
            @Override
            public void onPersonClick(int position) {
                nextButton.setEnabled(peopleAdapter.getSelectedUsers().size() > 0);
                // The item at position is cast to UserBean, so this listener must only fire for
                // user rows.
                followUser((UserBean) peopleAdapter.getItems().get(position));
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPeople(true);
            }
        });

        OnboardingHelper.saveFolloweeIds(null);
        // The three extras are cast unchecked; following_forums must be non-null because
        // loadRecommendations iterates over it on both paths.
        interestTags = (ArrayList<InterestTag>) getIntent().getExtras().getSerializable("interest_tags");
        followingForums = (ArrayList<TapatalkForum>) getIntent().getExtras().getSerializable("following_forums");
        recommendedPeople = (HashMap<String, ArrayList<UserBean>>) getIntent().getExtras().getSerializable("recommend_people");

        TapatalkTracker.getInstance().trackSimpleEvent("ob_pick_int_people");

        loadRecommendations();
    }

    private void loadRecommendations() {

        //表明之前已经拉取过数据
        if (recommendedPeople != null && recommendedPeople.size() > 0) {
            // A LinkedHashMap keeps insertion order, so the sections follow the order of
            // followingForums rather than the hash order of the received map. A forum with no
            // entry gets a null list, and two forums with the same name share one key.
            LinkedHashMap<String, ArrayList<UserBean>> people = new LinkedHashMap<>();
            for (TapatalkForum forum : followingForums) { // 遍历 following的 forum
                people.put(forum.getName(), recommendedPeople.get(forum.getName()));
            }
            showRecommendedPeople(people);
            return;
        }

        // Without prefetched data, the ids and names of the chosen forums are sent to the loader.
        String ids = CollectionUtil.getForumIds(followingForums);
        RecommendedUserLoader peopleSearch = new RecommendedUserLoader(this);
        ArrayList<String> completeKeywordsList = new ArrayList<>();
        for (TapatalkForum forum : followingForums) {
            completeKeywordsList.add(forum.getName());
        }
        peopleSearch.setForumNames(completeKeywordsList);
        peopleSearch.fetchRecommendedUsers(ids, new RecommendPeopleCallback(this));
    }

    void showRecommendedPeople(HashMap<String,ArrayList<UserBean>> recommendedPeople) {
        loadingView.setVisibility(View.GONE);
        // An empty or missing map only shows the no-data view; skip stays available from the menu.
        if (CollectionUtil.isMapEmpty(recommendedPeople)) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            // Next is enabled here whatever the selection; later clicks re-evaluate it from the
            // selected count.
            nextButton.setEnabled(true);
            peopleAdapter.setData(recommendedPeople);
            // For logged-in users, each user the adapter reports as selected right after setData
            // is followed at once, by the same path a click takes.
            if (TapatalkIdAccount.getInstance().isLoggedIn()) {
                ArrayList<UserBean> selectedUsers = peopleAdapter.getSelectedUsers();
                if (selectedUsers != null) {
                    for (UserBean user : selectedUsers) {
                        followUser(user);
                    }
                }
            }
        }
    }

    private void submitPeople(boolean isNext) {
        if(isNext) {
            TapatalkTracker.getInstance().trackSimpleEvent("ob_pick_int_people_next");
        } else {
            TapatalkTracker.getInstance().trackSimpleEvent("ob_pick_int_people_skip");
        }
        ArrayList<UserBean> users = null;
        // Skip passes null for users but still passes the chosen forums and tags.
        if (isNext) users = peopleAdapter.getSelectedUsers();
        TapatalkIdSignHelper.finishOnboarding(this, interestTags, followingForums, users);
    }

    public void followUser(UserBean user) {
        if (TapatalkIdAccount.getInstance().isLoggedIn()) {
            // Only the follow branch uses this id.
            int selfUserId = TapatalkIdAccount.getInstance().getAuid();
            // A user taken out of the selection is unfollowed (ForumFollower), a selected one
            // followed (UserFollower). This is the call that switches the follow state for one click.
            if (!peopleAdapter.getSelectedUsers().contains(user)) {
                ForumFollower forumFollower = new ForumFollower(this);
                // Ids are sent as strings, built by concatenating each number with an empty
                // string.
                forumFollower.execute( user.getFid() + "",user.getFuid()+"",user.getAuid()+"",null);
            }else {
                UserFollower userFollower = new UserFollower(this);
                userFollower.execute(user.getFid() + "", user.getFuid() + "", user.getAuid() + "", user.getForumUsername(), selfUserId, "", false, null);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Removing group 0 before adding keeps a single skip item however often the menu is
        // prepared.
        menu.removeGroup(0);
        if (!TapatalkIdAccount.getInstance().isSkipDisabled()) {
            menu.add(0, 0x1100, 0, getString(R.string.skip)).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 0x1100 is the skip item's id; after submitting, the call still falls through to the
        // superclass.
        if (item.getItemId() == 0x1100) {
            submitPeople(false);
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
