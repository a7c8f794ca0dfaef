/*
 * Shows one user's profile as a list. The mode depends on which factory built the fragment: a
 * forum member profile, loaded by first fetching the forum's status and then the member and their
 * follow state, or a public account profile, loaded by account id. Both modes fill the same
 * adapter list, with the profile object at position 0 followed by info rows or a placeholder
 * string. Most reloads go through resetProfile, which clears the list and runs loadProfile again.
 * onPrepareOptionsMenu rebuilds the menu from the loaded state, and onOptionsItemSelected
 * dispatches on the same item ids, so the two must agree on ids.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserConnection;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.SimpleRequestAction;
import com.syledor.tapatalkpro.action.UserInfoRequester;
import com.syledor.tapatalkpro.action.forum.IgnoreUserResult;
import com.syledor.tapatalkpro.action.forum.UserAction;
import com.syledor.tapatalkpro.action.subforum.ActionResult;
import com.syledor.tapatalkpro.action.subforum.MemberListManager;
import com.syledor.tapatalkpro.action.user.CheckFollowAction;
import com.syledor.tapatalkpro.action.user.FollowRecorder;
import com.syledor.tapatalkpro.action.user.FollowUserAction;
import com.syledor.tapatalkpro.action.user.UnfollowRecorder;
import com.syledor.tapatalkpro.action.user.UnfollowUserAction;
import com.syledor.tapatalkpro.bean.EventItem;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UploadImageRequest;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.TapaTalkToChatBean;
import com.syledor.tapatalkpro.chat.action.ChatRequestAction;
import com.syledor.tapatalkpro.composer.ForumAnswers;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.CustomRegisterField;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginPrompt;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.util.ChatNavigator;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.PermissionRequest;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.util.tk.FollowStateUtil;
import com.syledor.tapatalkpro.view.DividerDecoration;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.net.url.DirectoryUrlBuilder;
import com.syledor.tools.net.url.TapatalkUrl;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.tracking.TapatalkTracker;
import com.syledor.tools.tracking.TapatalkTracker.TrackerType;
import com.syledor.tools.upload.UploadDialogs;
import com.syledor.tools.uploadservice.DefaultUploadProgressListener;
import com.syledor.tools.uploadservice.UploadContext;
import com.syledor.tools.uploadservice.UploadManager;
import com.tapatalk.fiatforumcom.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The host must extend BaseActivity, and the edit-profile and status paths also need it to be a
 * ProfilesActivity.
 */
public final class ProfileFragment extends BaseLifecycleFragment {

    /**
     * Set in onActivityCreated. Menu callbacks can run before that, which is why they check it for
     * null.
     */
    public BaseActivity    activity;
    /**
     * Starts as the ProfilesActivity's status, if any. loadProfile replaces it with the fetched
     * status, and onEvent replaces it with the ConversationManager copy.
     */
    protected ForumStatus             forumStatus;

    private RecyclerView                   recyclerView;
    TapaTalkLoading                        loadingView;
    ProfileAdapter   adapter;
    /**
     * Only public mode assigns this, in loadProfileTopics. While it is null, report, block and the
     * public avatar are unavailable.
     */
    PublicProfilesBean                     publicProfile;
    /**
     * Null until getUser returns, and set back to null by resetProfile. Menu, chat and avatar code
     * read it, so they depend on that load having finished.
     */
    ForumUser                              forumUser;
    String                                 username;
    String                                 userId;
    /**
     * Filled by the CheckFollowAction callback. Follow, unfollow and chat decisions read it, and
     * handleChatClick does nothing for a logged-in user while it is null.
     */
    ProfilesCheckFollowBean                followBean;
    HashMap<String, Object>                attributes  = new HashMap<>();
    ArrayList<TapatalkForum>               forums      = new ArrayList<>();
    BUser chatUser;
    /**
     * True when the forum user id argument equals the forum's current user id, or when the account
     * id equals the session's user id.
     */
    public boolean                 isMyProfile = false;
    BUserConnection userConnection;
    private                 String                         defaultName;
    private TapatalkForum forum;
    String                 tapatalkUsername;
    ProgressDialog progressDialog;
    private ActionBar              actionBar;
    String avatarUrl;
    int                    tapatalkUserId;
    /**
     * Checked together with forumUser.isBan() to pick between Ban and Lift ban. reloadForumUser
     * clears it after a lifted ban.
     */
    private boolean          isBanned        = false;
    /**
     * Overwritten from the arguments. Bundle.getBoolean yields false when the key is absent, so
     * the public factory ends up with false here.
     */
    boolean                  isApproved      = true;

    /**
     * Chooses the mode for loading, menu building, titles and activity results. Only the public
     * factory sets it.
     */
    protected boolean isPublicProfile = false;

    ForumManager statusHolder = new ForumManager();

    boolean isLoading = false;

    /**
     * Builds the forum-member mode. onActivityCreated reads these keys back, and because
     * "is_public_profile" is not put, that mode is off.
     */
    public static ProfileFragment newInstance(TapatalkForum forum, String username,
                                              String userId, String avatar, boolean isApproved) {
        Bundle bundle = new Bundle();
        ProfileFragment fragment = new ProfileFragment();

        bundle.putSerializable("tapatalkforum", forum);
        bundle.putString("username", username);
        bundle.putString("userId", userId);
        bundle.putString("avatar_url", avatar);
        bundle.putBoolean("is_approved", isApproved);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Builds the public-account mode. It passes only the account name and numeric id, so forum,
     * username and userId read back as null.
     */
    public static ProfileFragment newInstance(String tapatalkUsername, int tapatalkUserId) {
        Bundle bundle = new Bundle();
        ProfileFragment fragment = new ProfileFragment();

        bundle.putString("tapatalk_username", tapatalkUsername);
        bundle.putInt("tapatalk_userId", tapatalkUserId);
        bundle.putBoolean("is_public_profile", true);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A host that is not a BaseActivity fails here with a ClassCastException.
        activity = (BaseActivity) getActivity();

        // Other host types leave forumStatus null until loadProfile fetches it, so the own-profile
        // test below cannot match for them.
        if (activity instanceof ProfilesActivity) {
            forumStatus = ((ProfilesActivity) activity).getForumStatus();
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            forum = (TapatalkForum) bundle.getSerializable("tapatalkforum");
            username = bundle.getString("username");
            userId = bundle.getString("userId");
            avatarUrl = bundle.getString("avatar_url");
            // The ids are compared as strings. For example, userId "42" against a forum user id of
            // 42 gives "42".equals("42") and marks the profile as the viewer's own.
            if (!StringUtils.isEmpty(userId) && forumStatus != null &&
                    userId.equals(String.valueOf(forumStatus.getUserId()))) {
                isMyProfile = true;
            }

            tapatalkUsername = bundle.getString("tapatalk_username");
            // getInt returns 0 when the key is missing, so in forum-member mode this is 0.
            // openChat treats 0 as no account.
            tapatalkUserId = bundle.getInt("tapatalk_userId");
            isPublicProfile = bundle.getBoolean("is_public_profile");

            // This is the own-profile check for public mode, comparing the account id with the
            // session user.
            if (tapatalkUserId == UserSession.getInstance().getUserId()) {
                isMyProfile = true;
            }

            isApproved = bundle.getBoolean("is_approved");
        }

        // actionBar must be stored before setActionBarTitle, which dereferences it.
        actionBar = activity.getSupportActionBar();
        setActionBarTitle(isPublicProfile ? tapatalkUsername : username);
        // The spinner stays visible until refreshProfileList hides it after data arrives.
        loadingView.setVisibility(View.VISIBLE);

        // The adapter has to exist before loadProfile, which registers click listeners on it and
        // whose callbacks write into its data list.
        adapter = new ProfileAdapter(this, forumStatus);
        CustomizeLinearLayoutManager layoutManager = new CustomizeLinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The condition returns false for every position, so this decoration draws no dividers.
        recyclerView.addItemDecoration(new DividerDecoration(new DividerDecoration.DividerCondition() {
            @Override
            public boolean shouldDraw(int position) {
                return false;
            }
        }));

        progressDialog = new ProgressDialog(activity);

        // In forum mode this first fetches the forum status, then the member. In public mode it
        // requests the account profile directly.
        loadProfile();

        chatUser = ChatManager.getInstance().getCurrentUser();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Picker, camera and ban results matter only on forum profiles and only when RESULT_OK.
        // Any other result is ignored.
        if (!isPublicProfile && resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            try {
                // Request 1000 carries the chosen Image under the extra "image". Its path becomes
                // a file uri.
                if (requestCode == 1000) {
                    Bundle b = intent.getExtras();
                    Image image = (Image) b.get("image");
                    if (image != null)
                        uri = Uri.fromFile(new File(image.getPath()));
                } else if (requestCode == 1001) {
                    // Request 1001 reads the file at AccountCache's camera path and inserts it
                    // into MediaStore. The returned content string is parsed as the upload uri.
                    File tempfile = new File(AccountCache.getCameraImagePath(activity));
                    uri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), tempfile.getAbsolutePath(), null, null));
                }
            } catch (Exception e) {
                // Any failure above leaves uri null, and the check below then turns that into an
                // "upload failed" toast.
                e.printStackTrace();
            }

            if (requestCode == 1000 || requestCode == 1001) {
                if (uri == null) {
                    StringUtils.showToast(activity, activity.getResources().getString(R.string.upload_failed));
                    return;
                }
                // UploadProgressListener shows progress and reloads the profile on success, so the
                // new avatar is displayed.
                new UploadManager(activity, forumStatus).upload(new UploadImageRequest(), uri, new UploadProgressListener());
            }

            // 500 is the request code used when BanUserActivity is started from the menu, so
            // coming back with OK reloads the member's ban state.
            if (requestCode == 500) {
                resetProfile();
            }
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Android calls onCreateView before onActivityCreated, so recyclerView and loadingView are
        // set by the time onActivityCreated uses them.
        View view = inflater.inflate(R.layout.profilesview, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.profile_topic);
        loadingView = (TapaTalkLoading) view.findViewById(R.id.progress);

        return view;
    }

    @Override
    public final void onEvent(EventMessage event) {
        // Login and refresh events reload only when their "forumid" matches the forum shown here.
        if ("com.tapatalk.fiatforumcom|login_request".equals(event.getEventName()) ||
                "event_name_profile_refresh".equals(event.getEventName())) {
            int fid = event.getInt("forumid");

            // Before any status is known there is nothing to compare, so the event is dropped.
            if (forumStatus == null) return;

            if (!forumStatus.getId().equals(fid)) return;

            // The status is taken again from ConversationManager, so the reload sees the login
            // state that the event reported.
            forumStatus = ConversationManager.getInstance().getForumStatus(fid);
            resetProfile();
        }

        if ("com.tapatalk.fiatforumcom|continue_as_guest".equals(event.getEventName())) {
            // A guest choice for this same forum also reloads the profile.
            if (forumStatus != null && event.getParams().get("forumid").equals(forumStatus.getId())) {
                resetProfile();
            }
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only on becoming visible is the title set again, using the same name choice as
        // onActivityCreated.
        if (!hidden) {
            if (isPublicProfile) {
                setActionBarTitle(tapatalkUsername);
            } else {
                setActionBarTitle(username);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Before onActivityCreated there is no activity, so handling falls to the superclass.
        if (activity == null) {
            return super.onOptionsItemSelected(item);
        }

        switch (item.getItemId()) {
            // Items 0, 1 and 2 pass their own id as the mode. onPrepareOptionsMenu labels them
            // change password, update email and reset password.
            case 0:
                ManagePasswordAndEmailActivity.start(activity, forumStatus.tapatalkForum, 0);
                return true;
            case 1:
                ManagePasswordAndEmailActivity.start(activity, forumStatus.tapatalkForum, 1);
                return true;
            case 2:
                ManagePasswordAndEmailActivity.start(activity, forumStatus.tapatalkForum, 2);

                return true;
            case 54:
                // The request code 500 is what onActivityResult watches to reload after a ban.
                // isBanned is passed along as "isBan".
                Intent i = new Intent(activity, BanUserActivity.class);
                i.putExtra("username", username);
                i.putExtra("tapatalk_forum_id", forumStatus.getId());
                i.putExtra("isBan", isBanned);
                activity.startActivityForResult(i, 500);
                return true;
            case 55:
                showLiftBanDialog();
                return true;
            case 57:
                // One item id serves both directions. The member's current ignore flag picks
                // argument 0 when already ignored and 1 otherwise. Success shows a toast and
                // reloads, while errors are only logged. Because this case ends with break, the
                // method returns the superclass result rather than true.
                UserAction userAction = new UserAction(activity, forumStatus);
                if (forumUser.isIgnoreUser()) {
                    userAction.ignoreUser(userId, 0)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(this.<IgnoreUserResult>bindToLifecycle())
                            .subscribe(new Subscriber<IgnoreUserResult>() {
                                @Override
                                public void onCompleted() {
                                    unsubscribe();
                                    StringUtils.showToast(activity,
                                            activity.getResources().getString(R.string.unignore_success));
                                    resetProfile();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    unsubscribe();
                                }

                                @Override
                                public void onNext(IgnoreUserResult ignoreUserResult) {

                                }
                            });
                } else {
                    userAction.ignoreUser(userId, 1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(this.<IgnoreUserResult>bindToLifecycle())
                            .subscribe(new Subscriber<IgnoreUserResult>() {
                                @Override
                                public void onCompleted() {
                                    unsubscribe();
                                    StringUtils.showToast(activity,
                                            activity.getResources().getString(R.string.ignore_success));
                                    resetProfile();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    unsubscribe();
                                }

                                @Override
                                public void onNext(IgnoreUserResult ignoreUserResult) {

                                }
                            });
                }
                break;
            case 4:
                TapatalkTracker tracker = TapatalkTracker.getInstance();
                TrackerType type = TrackerType.ALL;
                tracker.trackEvent("edit_forum_profile");
                // editFields is passed as "customFields" to the edit screen, which the host shows
                // through ProfilesActivity.showFragment.
                ArrayList<CustomRegisterField> fields = forumUser.editFields;
                ProfileEditFragment mProfileEditFragment = new ProfileEditFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("customFields", fields);
                mProfileEditFragment.setArguments(bundle);
                ((ProfilesActivity) activity).showFragment(mProfileEditFragment);
                break;
            case android.R.id.home:
                activity.finish();
                break;
            case 59:
            case 60:
                // Both the Activate and Approve items go through followUser, which issues
                // approveMember.
                followUser(forumUser, true);
                break;
            case 1060:
                UserBean ub = new UserBean();
                ub.setForumUsername(forumUser.getName());
                ub.setForumAvatarUrl(forumUser.getIconUrl());
                // Forums with conversation support open a conversation composer. Other forums open
                // a private message.
                if (forumStatus.isSupportConversation())
                    CreateMessageActivity.startConversation(activity, forumStatus.getId(), ub, null);
                else
                    CreateMessageActivity.startPrivateMessage(activity, forumStatus.getId(), ub, null);
                return true;
            // Report asks first; Yes reports the account to the backend.
            case 100008://report
                if (publicProfile != null) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(activity);
                    adb.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SimpleRequestAction.request(activity, TapatalkUrl.getUserUrl(activity, String.valueOf(tapatalkUserId), null), null);
                            dialog.dismiss();
                        }
                    });
                    adb.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    adb.setTitle(activity.getString(R.string.chat_Report_user, publicProfile.getUserName()));
                    adb.create().show();
                }
                return true;
            // The final item is captured by the dialog listener, which reads its id to decide
            // between block and unblock. Without a public profile the method returns false.
            case 100006://block
            case 100007://unblock
                if (publicProfile == null)
                    return false;
                AlertDialog.Builder adb = new AlertDialog.Builder(activity);
                adb.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (100007 == item.getItemId()) {
                            unblockUser();
                        } else {
                            blockUser();
                        }
                        dialog.dismiss();
                    }
                });

                adb.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The name in the title is the profile's user name, or defaultName when that name
                // is empty.
                adb.setTitle(100007 == item.getItemId() ? StringUtils.isEmpty(publicProfile.getUserName()) ? activity.getString(R.string.chat_unblock_user, defaultName) : activity.getString(R.string.chat_unblock_user, publicProfile.getUserName())
                        : StringUtils.isEmpty(publicProfile.getUserName()) ? activity.getString(R.string.chat_block_user, defaultName) : activity.getString(R.string.chat_block_user, publicProfile.getUserName()));
                adb.create().show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Every item added below is in group 0, so clearing that group first stops items from
        // piling up each time the menu is prepared.
        menu.removeGroup(0);

        if (activity == null) {
            return;
        }

        if (!isPublicProfile) {
            if (forumStatus == null) return;

            // Accounts that are not normal logins only ever get Update email, and only on their
            // own profile. The return below skips the member items.
            if (!forumStatus.isNormalLoginUser()) {
                if (forumStatus.getCurrentUserName() != null &&
                        forumStatus.getCurrentUserName().equalsIgnoreCase(username)) {
                    boolean isValidAccount = true;
                    // Example: SSO stage enabled, TTG stage 1 true and no bound tid gives !true ||
                    // false, which is false, so the account stays valid and Update email is shown.
                    // With a bound tid the account is invalid and the item is hidden.
                    if (forumStatus.isSsoStageEnable() &&
                            (!forumStatus.isTtgStage1() || forumStatus.isHasBindTid())) {
                        isValidAccount = false;
                    }

                    if (isValidAccount) {
                        menu.add(0, 1, 3, activity.getString(R.string.update_email))
                                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    }
                }
                return;
            }

            // This covers the viewer's own profile, and also any profile whose member has not
            // loaded yet. In both cases the items still need the current user name to match
            // username.
            if (userId.equalsIgnoreCase(forumStatus.getUserId()) || forumUser == null) {
                if (forumStatus.getCurrentUserName() != null && forumStatus.getCurrentUserName().equalsIgnoreCase(username)) {
                    if (forumUser != null) {
                        // Edit profile appears only when the server sent at least one editable
                        // field.
                        if (forumUser.editFields != null && forumUser.editFields.size() > 0) {
                            menu.add(0, 4, 0, activity.getString(R.string.edit_profile)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                        }
                    }

                    // The menu order values 0 to 3 place Edit, Reset password, Change password and
                    // Update email in that sequence.
                    if (canResetPassword(forumStatus)) {
                        menu.add(0, 2, 1, activity.getString(R.string.tapatalk_resetpassword)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                        menu.add(0, 0, 2, activity.getString(R.string.change_password)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    }

                    // Java binds && before ||, so this is (!stage2 && !stage1) || !hasBindTid. For
                    // example, stage 1 set with no bound tid still shows Update email.
                    if (!forumStatus.isTtgStage2() && !forumStatus.isTtgStage1() || !forumStatus.isHasBindTid()) {
                        menu.add(0, 1, 3, activity.getString(R.string.update_email)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    }
                }
            } else if (this.forumStatus != null && forumUser != null) {
                // Admins get Activate for inactive members and Approve for unapproved ones. Any
                // other identity adds nothing here.
                if ("admin".equals(this.forumStatus.getUserType())) {
                    switch (forumUser.getUserIdentity()) {
                        case "inactive":
                            menu.add(0, 60, 0, activity.getString(R.string.active)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                            break;
                        case "unapproved":
                            menu.add(0, 59, 0, activity.getString(R.string.ForumMenuAdapter_topic_menu_approve)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                            break;
                    }
                }


                if (forumUser.isCanBan()) {
                    // Ban is offered only when neither the server nor the local flag marks the
                    // member as banned.
                    if (!forumUser.isBan() && !isBanned) {
                        MenuItem ban = menu.add(0, 54, 0, activity.getString(R.string.ban));
                        ban.setIcon(R.drawable.bubble_ban_dark);
                        ban.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    } else if (forumStatus.isXF() || forumStatus.tapatalkForum.isTtg()) {
                        MenuItem item = menu.add(0, 55, 0, activity.getString(R.string.profiles_lift_dialog_lift_ban));
                        item.setIcon(R.drawable.bubble_unban_dark);
                        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    }
                }

                // Both labels share id 57, and onOptionsItemSelected reads isIgnoreUser again to
                // pick the direction.
                if (forumStatus.isSupportIgnoreUser()) {
                    if (forumUser.isIgnoreUser()) {
                        MenuItem unIgnore = menu.add(0, 57, 0, activity.getString(R.string.profile_unignore_user));
                        unIgnore.setIcon(R.drawable.bubble_unban_dark);
                        unIgnore.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    } else {
                        MenuItem ignore = menu.add(0, 57, 0, activity.getString(R.string.profile_ignore_user));
                        ignore.setIcon(R.drawable.bubble_unban_dark);
                        ignore.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    }
                }
            }
        } else {
            menu.removeGroup(0);
            // Session users with level 9 get an extra Ban entry.
            if (UserSession.getInstance().getUserLevel() == 9) {
                menu.addSubMenu(0, 100009, 0, R.string.ban);
            }
            // Ids are compared as strings. On the viewer's own account the method returns here, so
            // block and report are never added.
            if (String.valueOf(UserSession.getInstance().getUserId()).equals(String.valueOf(tapatalkUserId))) {
                return;
            } else if (publicProfile != null && !StringUtils.isEmpty(publicProfile.getUserName()) && !publicProfile.getUserName().equals(UserSession.getInstance().getUsername())) {
                // Block or Unblock is added only when the profile has a user name that differs
                // from the session's name. isBlocking picks which one.
                menu.addSubMenu(0, publicProfile.isBlocking() ? 100007 : 100006, 0, publicProfile.isBlocking() ? R.string.unblock_list : R.string.block_list);
            }
            menu.addSubMenu(0, 100008, 0, R.string.report_dialog_title);
        }
    }

    /**
     * The isFollow flag only chooses the failure toast; the request is always approveMember. On
     * completion the profile is shown again from a fresh load.
     */
    void followUser(ForumUser forumUser, final boolean isFollow) {
        MemberListManager memberListManager = new MemberListManager(activity, forumStatus);

        // The member id comes from getRequestUserId and is converted by StringUtils.toInt. The
        // last argument to approveMember is true.
        memberListManager
                .approveMember(StringUtils.toInt(getRequestUserId()), forumUser.getName(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<ActionResult<Boolean>>bindToLifecycle())
                .subscribe(new Subscriber<ActionResult<Boolean>>() {
                    @Override
                    public void onCompleted() {
                        resetProfile();
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (isFollow) {
                            StringUtils.showToast(activity, activity.getString(R.string.menu_follow_failed));
                        } else {
                            StringUtils.showToast(activity, activity.getString(R.string.menu_unfollow_failed));
                        }
                        unsubscribe();
                    }

                    @Override
                    public void onNext(ActionResult<Boolean> callResult) {
                        // A result that reports failure is passed to onError, so it gets the same
                        // toast as a network error.
                        if (!callResult.isSuccess()) {
                            onError(new Throwable());
                        }
                    }
                });
    }

    /**
     * Example: TTG stage 2 off, SSO login off and register on gives true && (false || true), which
     * is true. With stage 2 on the result is false whatever the login type.
     */
    public static boolean canResetPassword(ForumStatus forumStatus) {
        return (!forumStatus.isTtgStage2() && (forumStatus.isSsoLogin() || forumStatus.isRegister()));
    }

    final void showChatOptions(final int type) {
        // The loaded member's name is preferred, falling back to the username argument.
        final String username = forumUser.getName() != null ? forumUser.getName() : this.username;
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setTitle(activity.getString(R.string.profiles_chat_select));
        // Types 0 and 1 show a two-choice list. Types 2, 3 and 4 start one chat kind directly.
        // handleChatClick only passes 2 or 3.
        switch (type) {
            case 0:
                adb.setItems(R.array.profile_chat_conversation_list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                ChatNavigator.startChat(activity, username, forumUser.getIconUrl(), forumStatus);
                                break;
                            case 1:
                                ChatNavigator.startApprovedChat(activity, forumStatus, forumUser, followBean, username);
                                break;
                        }
                    }
                });
                adb.create().show();
                break;
            case 1:
                adb.setItems(R.array.profile_chat_pm_list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                ChatNavigator.startChat(activity, username, forumUser.getIconUrl(), forumStatus);
                                break;
                            case 1:
                                ChatNavigator.startForumChat(activity, forumStatus, username, forumUser.getIconUrl());
                                break;
                        }
                    }
                });
                adb.create().show();
                break;
            case 2:
                ChatNavigator.startChat(activity, username, forumUser.getIconUrl(), forumStatus);
                break;
            case 3:
                ChatNavigator.startForumChat(activity, forumStatus, username, forumUser.getIconUrl());
                break;
            case 4:
                ChatNavigator.startApprovedChat(activity, forumStatus, forumUser, followBean, username);
                break;
        }
    }

    void loadProfile() {
        if (!isPublicProfile) {
            // Forum mode is a chain: fetch the forum status, then load the member and their follow
            // state from it. Errors are only logged, so the spinner stays up.
            ConversationManager.getInstance()
                    .fetchForumStatus(activity, forum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.<ForumStatus>bindToLifecycle())
                    .subscribe(new Subscriber<ForumStatus>() {

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(ForumStatus status) {
                            // The status is stored before loadForumUser because both of its
                            // requests are built from forumStatus.
                            forumStatus = status;
                            loadForumUser();
                        }

                    });
        } else {
            loadProfileTopics(tapatalkUserId);
        }

        // The adapter callbacks are registered again on every call, including each resetProfile.
        adapter.setOnAvatarClickListener(new ProfileAdapter.OnAvatarClickListener() {
            @Override
            public void onPublicAvatarClick() {
                showPublicAvatar();
            }

            @Override
            public void onForumAvatarClick() {
                onAvatarClick();
            }
        });

        adapter.setOnFollowClickListener(new ProfileAdapter.OnFollowClickListener() {
            @Override
            public void onFollow(ForumUser user) {
                followForumUser();
            }

            @Override
            public void onUnFollow(ForumUser user) {
                unfollowForumUser();
            }
        });

        adapter.setOnChatClickListener(new ProfileAdapter.OnChatClickListener() {
            @Override
            public void onChat(ForumUser user) {
                // Public profiles open a direct chat with the account. Forum profiles go through
                // the login and follow checks in handleChatClick.
                if (isPublicProfile) {
                    openChat();
                } else {
                    handleChatClick();
                }
            }

            @Override
            public void onApprove(ForumUser user) {
                showApproveDialog();
            }

            @Override
            public void onLoginRequired() {
                showLoginPrompt();
            }
        });
    }

    final void refreshProfileList() {
        // Hiding the spinner here is the only place a load is marked as shown.
        loadingView.setVisibility(View.GONE);

        if (isPublicProfile) {
            // Ensure that not duplicating item
            if (publicProfile != null && !adapter.getDataList().contains(publicProfile))
                adapter.getDataList().add(0, publicProfile);

            setActionBarTitle(publicProfile.getUserName());
            adapter.notifyDataSetChanged();
        } else {
            // Ensure that not duplicating item
            if (forumUser != null && !adapter.getDataList().contains(forumUser)) {
                // The member object is the header at index 0.
                adapter.getDataList().add(0, forumUser);
                // The member's profile fields follow the header, one info row each.
                adapter.getDataList().addAll(1, forumUser.getCustomField());
            }

            // Follow info is passed to the adapter on every refresh, even when the header was
            // already present.
            adapter.setFollowInfo(followBean);
        }
    }

    /**
     * The callback checks isAdded so that a response arriving after the fragment left its activity
     * does not touch views or context.
     */
    private void loadProfileTopics(int tapatalkUserId) {
        new UserInfoRequester(activity).loadPublicProfile(tapatalkUserId, new UserInfoRequester.OnPublicProfileListener() {
            @Override
            public void getInfo(PublicProfilesBean bean) {
                if (!isAdded()) {
                    return;
                }
                if (bean == null) {
                    // A null bean means the load failed. A toast is shown and the spinner stays
                    // visible.
                    StringUtils.showToast(activity, activity.getString(R.string.loadforumprofiles_loading_error, defaultName));
                    return;
                }
                publicProfile = bean;
                refreshProfileList();
            }
        });
    }

    private void postFollowEvent(Context context, String userId, boolean isFollow) {
        // Posts the followed id and the new state to the default EventBus for any subscriber of
        // this event name.
        EventMessage event = new EventMessage("com.tapatalk.fiatforumcom|follow_user");
        event.put("userid", userId);
        event.put("isfollow", Boolean.valueOf(isFollow));
        EventBus.getDefault().post(event);
    }

    private void requestChat() {
        new ChatRequestAction(activity).request(DirectoryUrlBuilder.getUserChatUrl(activity, String.valueOf(tapatalkUserId), null),
                new ChatRequestAction.Callback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            openChat();
                        }
                    }
                });
    }

    // Unblocking sends the same request with the user id prefixed by a minus sign.
    private void blockUser() {
        SimpleRequestAction.request(activity, DirectoryUrlBuilder.getUserActionUrl(activity, "block", "" + tapatalkUserId),
                new SimpleRequestAction.Callback() {
                    @Override
                    public void onResult(boolean success) {
                        // Only a successful request flips the local flag. onPrepareOptionsMenu
                        // reads that flag to offer Unblock instead of Block next time.
                        if (success && publicProfile != null) {
                            publicProfile.setBlocking(true);
                        }
                    }
                });
    }

    private void unblockUser() {
        SimpleRequestAction.request(activity, DirectoryUrlBuilder.getUserActionUrl(activity, "block", "-" + tapatalkUserId),
                new SimpleRequestAction.Callback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success && publicProfile != null) {
                            publicProfile.setBlocking(false);
                        }
                    }
                });
    }

    /**
     * Runs once the forum lifted the ban. It refetches the user and clears the local banned flag so
     * Ban is offered again.
     */
    private void reloadForumUser() {
        new UserAction(activity, forumStatus).getUser(username, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(this.<ForumUser>bindToLifecycle())
                .subscribe(new Subscriber<ForumUser>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ForumUser user) {
                        // The rows of the user shown before give way to the reloaded ones.
                        adapter.getDataList().clear();
                        forumUser = user;
                        isBanned = false;
                        updateProfileList();
                    }
                });
    }

    private void loadForumUser() {
        // Two requests run side by side: the member lookup and the follow check. Each calls
        // updateProfileList when it returns, in whichever order they finish.
        new UserAction(activity, forumStatus).getUser(username, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(this.<ForumUser>bindToLifecycle())
                .subscribe(new Subscriber<ForumUser>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ForumUser user) {
                        forumUser = user;
                        updateProfileList();
                    }
                });
        // The follow check uses the raw userId argument. Its result is stored even when null, and
        // the list is refreshed either way.
        new CheckFollowAction(activity).check(forumStatus, userId, 1, 1, new CheckFollowAction.OnCheckFollowListener() {
            @Override
            public void onResult(ProfilesCheckFollowBean bean) {
                followBean = bean;
                updateProfileList();
            }
        });
    }

    // Adds or removes the "no additional information" row depending on what the profile holds.
    private void updateProfileList() {
        if (isPublicProfile) {
            // In public mode refreshProfileList inserts the profile header whenever followBean is
            // not already in the list.
            if (!adapter.getDataList().contains(followBean)) {
                refreshProfileList();
            }
            if (forums.size() <= 0) {
                adapter.getDataList().add("profile_no_additional");
            } else if (adapter.getDataList().contains("profile_no_additional")) {
                adapter.getDataList().remove("profile_no_additional");
            }
        } else {
            // A missing header means this is the first callback since a reset, so
            // refreshProfileList inserts it before any placeholder is added.
            if (!adapter.getDataList().contains(forumUser)) {
                refreshProfileList();
            }
            // The placeholder is added once, only when the member has no custom fields. Example:
            // header plus placeholder gives a list of size 2.
            if (!adapter.getDataList().contains("profile_no_additional") && forumUser != null
                    && StringUtils.isEmptyCollection(forumUser.getCustomField())) {
                adapter.getDataList().add("profile_no_additional");
            }
            // A list of three or more entries has real rows besides the header, so the placeholder
            // is dropped.
            if (adapter.getDataList().contains("profile_no_additional") && adapter.getDataList().size() >= 3) {
                adapter.getDataList().remove("profile_no_additional");
            }
        }
        // Each change above is followed by a full rebind of the list.
        adapter.notifyDataSetChanged();
    }

    private void showApproveDialog() {
        // Confirming calls followUser, which sends approveMember for this member.
        new android.support.v7.app.AlertDialog.Builder(activity).setTitle(R.string.approve_account)
                .setMessage(activity.getString(R.string.approve_msg, forumUser.getName()))
                .setPositiveButton(R.string.ForumMenuAdapter_topic_menu_approve, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        followUser(forumUser, true);
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    private void showPublicAvatar() {
        // Without an avatar URL the tap does nothing.
        if (!StringUtils.isEmpty(publicProfile.getAvatar())) {
            Intent intent = new Intent(activity, ImageViewFullScreenActivity.class);
            intent.putExtra("tag_string_avatar", publicProfile.getAvatar());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    // The own avatar opens the upload options; any other avatar opens full screen.
    private void onAvatarClick() {
        // The viewer's own avatar, when logged in. If uploads are unsupported or storage
        // permission is not held, this branch ends without action.
        if (forumStatus.isLogin() && forumStatus.getUserId().equalsIgnoreCase(userId)) {
            if (forumStatus.isSupportUploadAvatar() && StringUtils.hasStoragePermission(activity, this)) {
                UploadDialogs.createAvatarDialog(activity, null, forumStatus, new UploadDialogs.OnAvatarActionListener() {
                    @Override
                    public void onAvatarChanged() {
                        resetProfile();
                    }
                }).show();
                return;
            }
        } else {
            String avatar = "";
            // The loaded member's icon is preferred, then the avatar passed in the arguments. If
            // both are empty nothing opens.
            if (forumUser != null && !StringUtils.isEmpty(forumUser.getIconUrl())) {
                avatar = forumUser.getIconUrl();
            } else if (!StringUtils.isEmpty(avatarUrl)) {
                avatar = avatarUrl;
            }
            if (!StringUtils.isEmpty(avatar)) {
                Intent intent = new Intent(activity, ImageViewFullScreenActivity.class);
                intent.putExtra("tag_string_avatar", avatar);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        }
    }

    private void followForumUser() {
        if (forumStatus != null) {
            // The listener only reloads and posts the follow event when the server reports
            // success.
            new FollowUserAction(activity, forumStatus)
                    .follow(forumStatus.getForumId(), userId, followBean.getTarget_au_id(), new FollowUserAction.OnFollowListener() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                postFollowEvent(activity, userId, true);
                                resetProfile();
                            }
                        }
                    });
            // The follow is recorded right after the request is started, without waiting for its
            // outcome. A tid-based follow is recorded against the request user id, and any other
            // against the forum user id.
            if (followBean != null && followBean.isTid()) {
                FollowRecorder.recordTapatalkFollow(activity, StringUtils.toInt(getRequestUserId()), getDisplayName());
                return;
            }
            FollowRecorder.recordForumFollow(activity, forumStatus, StringUtils.toInt(userId), getDisplayName());
        }
    }

    private void unfollowForumUser() {
        if (forumStatus != null) {
            // The current forum user id and the forum's display name travel with the unfollow
            // request. Success posts an unfollow event and reloads.
            new UnfollowUserAction(activity, forumStatus)
                    .unfollow(forumStatus.getForumId(), userId, followBean.getTarget_au_id(), getDisplayName(),
                            StringUtils.toInt(forumStatus.getUserId()),
                            forumStatus.tapatalkForum.getDisplayNameOrUsername(), false, new UnfollowUserAction.OnUnfollowListener() {
                                @Override
                                public void onResult(boolean success) {
                                    if (success) {
                                        postFollowEvent(activity, userId, false);
                                        resetProfile();
                                    }
                                }
                            });
            // The unfollow is recorded only for forum-profile follows, meaning not tid-based and
            // with forum profiles enabled.
            if (followBean != null && !followBean.isTid() && followBean.isForumProfileEnable()) {
                UnfollowRecorder.recordForumUnfollow(activity, forumStatus, userId, getDisplayName());
            }
        }
    }

    private void handleChatClick() {
        // Logged-in users need a follow result before anything happens. The follow check can also
        // run prepareChat before the options are shown.
        if (forumStatus.isLogin()) {
            if (followBean != null) {
                if (FollowStateUtil.canChat(followBean)) {
                    StringUtils.prepareChat();
                }
                int type;
                // Conversation forums use type 2 (direct chat). Other forums need PMs enabled and
                // use type 3 (forum chat). If PMs are disabled a notice is shown instead.
                if (forumStatus.isSupportConversation()) {
                    type = 2;
                } else {
                    if (!forumStatus.isPmEnable()) {
                        StringUtils.showPmDisabled(activity, forumStatus);
                        return;
                    }
                    type = 3;
                }
                showChatOptions(type);
                return;
            }
            return;
        }
        // Guests can chat only when the follow state permits it, and then through the public chat.
        if (followBean != null && FollowStateUtil.canChat(followBean)) {
            openChat();
        }
    }

    private void showLoginPrompt() {
        LoginPrompt prompt = new LoginPrompt(activity);
        prompt.setMessage(activity.getString(R.string.required_membership_profile));
        prompt.show(forumStatus);
    }

    final void openChat() {
        // Needs a host, a loaded public profile and a nonzero account id. Otherwise it silently
        // does nothing.
        if (activity == null || publicProfile == null) {
            return;
        }

        if (tapatalkUserId == 0) {
            return;
        }

        // The profile's user name is passed twice, once for each of the two name parameters, along
        // with the id as a string.
        TapaTalkToChatBean chatBean = new TapaTalkToChatBean(publicProfile.isPublicProfilesEnable(), publicProfile.getAvatar(), publicProfile.getUserName(), publicProfile.getUserName(), String.valueOf(tapatalkUserId), false);

        ChatManager.getInstance().startChatWithUser(activity, chatBean);

        TapatalkTracker tracker = TapatalkTracker.getInstance();
        TrackerType type = TrackerType.ALL;
        tracker.trackEvent("Tapatalk Profile : Chat");
    }

    final String getRequestUserId() {
        // The argument id wins, then the loaded member's id. An empty string results when neither
        // exists, which StringUtils.toInt then converts.
        if (!StringUtils.isEmpty(userId)) {
            return userId;
        } else if (forumUser != null) {
            return forumUser.getId();
        } else {
            return "";
        }
    }

    final void resetProfile() {
        // Clearing forumUser and the list makes the next updateProfileList see no header and
        // rebuild it. followBean and publicProfile keep their old values until new ones arrive.
        forumUser = null;
        adapter.getDataList().clear();
        loadingView.setVisibility(View.VISIBLE);

        loadProfile();
    }

    public final String getDisplayName() {
        // The same fallback order as getRequestUserId: argument first, then the loaded member,
        // then an empty string.
        if (!StringUtils.isEmpty(username)) {
            return username;
        } else if (forumUser != null) {
            return forumUser.getName();
        } else {
            return "";
        }
    }

    final void showLiftBanDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Only the positive button does anything. Cancel just closes the dialog.
        builder.setTitle(activity.getResources().getString(R.string.profiles_lift_dialog_title))
                .setMessage(activity.getResources().getString(R.string.profiles_lift_dialog_message))
                .setPositiveButton(activity.getResources().getString(R.string.profiles_lift_dialog_lift_ban), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        liftBan();
                    }
                }).setNegativeButton(activity.getResources().getString(R.string.cancel), null);
        builder.create().show();
    }

    /**
     * m_unban_user [user id]; once the forum lifted the ban the user is loaded again, otherwise its
     * message is shown.
     */
    private void liftBan() {
        // The only parameter is the member id from getRequestUserId.
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(getRequestUserId());
        new TapatalkEngine(new BaseForumCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                // A response arriving after the fragment left its activity is dropped.
                if (!isAdded()) {
                    return;
                }
                ResponseMap result = ForumAnswers.mapOf(response);
                // A lift counts only when the call succeeded and its "result" is true. Otherwise
                // the toast shows the server's "result_text" or the transport error message.
                if (response.isSuccess() && result.getBoolean("result", Boolean.FALSE)) {
                    reloadForumUser();
                } else {
                    StringUtils.showToast(activity, response.isSuccess() ? result.getString("result_text", "")
                            : response.getErrorMessage());
                }
            }
        }, forumStatus, activity).call("m_unban_user", params);
    }

    public final void setActionBarTitle(String title) {
        // Calls before onActivityCreated have no action bar yet and are ignored.
        if (activity == null) {
            return;
        }

        actionBar.setTitle(title);
        // From Lollipop on, an action bar with zero elevation is raised to 2dp. A bar that already
        // has elevation is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && actionBar.getElevation() == 0.0f) {
            actionBar.setElevation(DisplayUtils.dpToPx(activity, 2.0F));
        }
    }

    public final boolean isFollowing() {
        // With no public profile loaded this reports true.
        if (publicProfile != null) {
            return publicProfile.isFollowing();
        }

        return true;
    }

    /**
     * Drives the avatar upload started from onActivityResult. One Dialog field holds whichever
     * dialog was shown last.
     */
    private class UploadProgressListener extends DefaultUploadProgressListener {
        Dialog dialog;

        @Override
        public void onStart(UploadContext uploadContext) {
            dialog = UploadDialogs.createProgressDialog(activity, uploadContext);
            dialog.show();
        }

        @Override
        public void onSuccess(UploadContext uploadContext) {
            // The profile is loaded again, so that it shows the new avatar.
            resetProfile();
            // A result dialog appears only when the server sent a success message. The reload runs
            // either way.
            if (!StringUtils.isEmpty(uploadContext.getSuccessMessage())) {
                dialog = UploadDialogs.createResultDialog(activity, uploadContext);
                dialog.show();
            }
        }

        @Override
        public void onFail(UploadContext uploadContext) {
            // On failure nothing is shown unless an error message exists.
            if (!StringUtils.isEmpty(uploadContext.getErrorMessage())) {
                dialog = UploadDialogs.createResultDialog(activity, uploadContext);
                dialog.show();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 is the storage permission request. A denial shows the denied dialog, while a
        // grant, or an empty result array, opens the image picker.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new PermissionRequest(activity, 2).showDeniedDialog();
            } else {
                UploadDialogs.createImagePickerDialog(activity, this).show();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (recyclerView != null) {
            // After a configuration change, the horizontal padding is set again from the dimension
            // resource. Top and bottom padding are set to zero.
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }
}
