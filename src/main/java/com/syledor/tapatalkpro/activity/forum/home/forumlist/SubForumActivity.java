/*
 * Hosts a subforum's topic list and its menu. The static start methods all lead to open, which
 * drops the request when the activity, forum or subforum id is missing. onCreate resolves the
 * Subforum, then either shows the list at once or first logs into the forum with ForumLogin. The
 * menu depends on forumStatus, so it is rebuilt after login and after update_subforum events. Menu
 * actions go through SubforumActionPresenter, whose results come back to onResult and refresh the
 * fragment through its ForumListHandler.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.ForumCallback;
import com.syledor.tapatalkpro.action.ForumLogin;
import com.syledor.tapatalkpro.activity.forum.ForumProgressHost;
import com.syledor.tapatalkpro.activity.forum.subforum.SubforumActionPresenter;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.link.ShareHelper;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

/**
 * A subforum's page: its child subforums and its topics (SubforumFragment), with the subforum's
 * actions in the menu: follow or unfollow, mark read, share, search in it.
 * <p>
 * Extras: tapatalkforum and tapatalk_forum_id (the forum), subforum_id, and subforum (the
 * Subforum, when the caller has it).
 */
public class SubForumActivity extends BaseForumActivity implements ForumProgressHost {
    /**
     * Menu item ids that onOptionsItemSelected switches on, so they must stay distinct.
     */
    private static final int MENU_FOLLOW = 1;
    private static final int MENU_UNFOLLOW = 2;
    private static final int MENU_MARK_READ = 3;
    private static final int MENU_SHARE = 4;
    private static final int MENU_SEARCH = 5;

    Subforum subforum;

    public static void start(Activity activity, TapatalkForum forum, String subforumId) {
        open(activity, forum, subforumId, null);
    }

    public static void start(Activity activity, TapatalkForum forum, Subforum subforum) {
        // A null Subforum starts nothing; the id variant leaves its checks to open.
        if (subforum != null) {
            open(activity, forum, subforum.getSubforumId(), subforum);
        }
    }

    public static void launch(Activity activity, Object forum, String subforumId) {
        // Anything that is not a TapatalkForum, null included, is ignored.
        if (forum instanceof TapatalkForum) {
            start(activity, (TapatalkForum) forum, subforumId);
        }
    }

    public static void openSubForum(Activity activity, TapatalkForum forum, Object subforumId) {
        // A null id stays null and is then rejected by open; any other object is passed as its
        // toString, so 57 becomes "57".
        start(activity, forum, subforumId == null ? null : subforumId.toString());
    }

    private static void open(Activity activity, TapatalkForum forum, String subforumId, Subforum subforum) {
        if (activity == null || forum == null || StringUtils.isEmpty(subforumId)) {
            return;
        }
        Intent intent = new Intent(activity, SubForumActivity.class);
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("tapatalk_forum_id", forum.getId());
        intent.putExtra("subforum_id", subforumId);
        // The Subforum extra is optional; onCreate falls back to the DAO and to the bare id when
        // it is absent.
        if (subforum != null) {
            intent.putExtra("subforum", subforum);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the views created from here on use
        // it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        String subforumId = getIntent().getStringExtra("subforum_id");
        // Without a forum or a subforum id there is nothing to show, so the activity closes at
        // once.
        if (forum == null || StringUtils.isEmpty(subforumId)) {
            finish();
            return;
        }
        // The subforum comes from the local DAO first, then from the intent extra, and last is
        // built from the id alone, so it is never null below; a bare one has no name or flags.
        subforum = DaoManager.getSubforumDao().getSubforum(String.valueOf(forum.getId()), subforumId);
        if (subforum == null && getIntent().getSerializableExtra("subforum") instanceof Subforum) {
            subforum = (Subforum) getIntent().getSerializableExtra("subforum");
        }
        if (subforum == null) {
            subforum = new Subforum();
            subforum.setSubforumId(subforumId);
            subforum.setTapatalkForumId(String.valueOf(forum.getId()));
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title falls back to the forum name while the subforum's name is unknown, as for
            // the bare subforum built from the id.
            actionBar.setTitle(StringUtils.isEmpty(subforum.getName()) ? forum.getName() : subforum.getName());
        }
        // With a forum status already present the list shows at once; otherwise the login must
        // finish first, since the fragment reads the status from this activity.
        if (forumStatus != null) {
            showTopics();
        } else {
            new ForumLogin(this, forum).login(false, new ForumCallback() {
                @Override
                public void onSuccess(ForumStatus status) {
                    // The login may answer after the user has left; a finishing activity adds no
                    // fragment and shows no toast.
                    if (isFinishing()) {
                        return;
                    }
                    forumStatus = status;
                    showTopics();
                    // The menu was built without a forum status and so held only the base items;
                    // this rebuilds it with the subforum's items.
                    invalidateOptionsMenu();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (isFinishing()) {
                        return;
                    }
                    Toast.makeText(SubForumActivity.this,
                            StringUtils.isEmpty(errorMessage) ? getString(R.string.network_error) : errorMessage,
                            Toast.LENGTH_LONG).show();
                    // The page cannot work without a forum status, so a failed login closes it.
                    finish();
                }
            });
        }
    }

    private void showTopics() {
        // After a recreation the fragment manager already holds the restored fragment, and a
        // second add would stack another list on top.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) != null) {
            return;
        }
        Fragment fragment = SubforumFragment.newInstance(subforum);
        // commitAllowingStateLoss lets the add go through when the login callback arrives after
        // the activity's state was saved.
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commitAllowingStateLoss();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showProgress() {
        showProgress(getString(R.string.loading));
    }

    @Override
    public void showMessage(String message) {
        if (!StringUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A forum action (moderation, subscription...) ended: the list is read again.
     */
    @Override
    public void onResult(int result, Object resultData) {
        refresh();
    }

    @Override
    public void refresh() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Refreshing is a REFRESH message to the fragment's handler, and it is skipped while no
        // SubforumFragment is in the frame.
        if (fragment instanceof SubforumFragment) {
            ((SubforumFragment) fragment).handler.sendEmptyMessage(ForumListHandler.REFRESH);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before login there is no forum status, so only the base menu is shown.
        if (forumStatus == null || subforum == null) {
            return super.onCreateOptionsMenu(menu);
        }
        menu.add(0, MENU_SEARCH, 0, R.string.menu_search);
        // A null canSubscribe counts as allowed; only an explicit FALSE hides follow. isSubscribe
        // picks the label, with null treated as not followed.
        if (forumStatus.isLogin() && !Boolean.FALSE.equals(subforum.canSubscribe())) {
            if (Boolean.TRUE.equals(subforum.isSubscribe())) {
                menu.add(0, MENU_UNFOLLOW, 1, R.string.feedcard_dialog_unfollow);
            } else {
                menu.add(0, MENU_FOLLOW, 1, R.string.forumnavigateactivity_menu_subscribe);
            }
        }
        if (forumStatus.isLogin()) {
            menu.add(0, MENU_MARK_READ, 2, R.string.mark_read);
        }
        menu.add(0, MENU_SHARE, 3, R.string.share);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (forumStatus == null) {
            return super.onOptionsItemSelected(item);
        }
        // A new presenter is built for each selection, with this activity as its host for
        // progress, messages and results.
        SubforumActionPresenter presenter = new SubforumActionPresenter(forumStatus, this);
        switch (item.getItemId()) {
            case MENU_FOLLOW:
                presenter.setSubscribed(subforum, true);
                return true;
            case MENU_UNFOLLOW:
                presenter.setSubscribed(subforum, false);
                return true;
            case MENU_MARK_READ:
                // The presenter's mark read (the whole subforum tree, mark_all_as_read).
                presenter.subscribeForum(subforum);
                return true;
            case MENU_SHARE:
                ShareHelper.subscribeSubforum(this, forumStatus, subforum);
                return true;
            case MENU_SEARCH:
                // The search is limited to this subforum by its id, with its name passed along.
                ForumSearchActivity.startSubforumSearch(this, forum, subforum.getSubforumId(), subforum.getName());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onEvent(EventMessage message) {
        super.onEvent(message);
        // Events for other pages arrive here too, and the base class has handled them above.
        if (message == null || subforum == null || forum == null) {
            return;
        }
        // A follow, unfollow or mark read of this subforum (action 0, 1, 2) updates the menu.
        if ("com.tapatalk.fiatforumcom|update_subforum".equals(message.getEventName())
                && String.valueOf(forum.getId()).equals(String.valueOf(message.getParams().get("forumid")))
                && subforum.getSubforumId().equals(String.valueOf(message.getParams().get("subforumid")))) {
            Object action = message.getParams().get("action");
            // Actions 0 and 1 set the follow flag; any other action, such as 2, only rebuilds the
            // menu. A Long 0 would not equal Integer 0 and so would only rebuild the menu.
            if (Integer.valueOf(0).equals(action)) {
                subforum.setSubscribe(true);
            } else if (Integer.valueOf(1).equals(action)) {
                subforum.setSubscribe(false);
            }
            invalidateOptionsMenu();
        }
    }
}
