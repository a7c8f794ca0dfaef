/*
 * Shows and edits the settings of one chat room as a RecyclerView list. The first row is a
 * "settings" string, followed by section headers, member rows and BUser placeholders whose entity
 * IDs "add_people" and "remove_people" act as buttons. onAttach loads the thread and the start
 * user from the arguments. onActivityCreated builds the adapter and fills it by thread type. The
 * adapter's ChatOptionListener callbacks and the options menu then drive server requests, dialogs
 * and child fragments. Much of that work goes to small listener and subscriber classes that read
 * and change this fragment's package-visible fields.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Switch;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.base.BaseActivity;
import com.syledor.base.RecyclerFragment;
import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.SectionItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.chat.request.ChatUserLoader;
import com.syledor.tapatalkpro.chat.request.UserApi;
import com.syledor.tapatalkpro.chat.request.UserInviteApi;
import com.syledor.tapatalkpro.forumlist.ChatThreads;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.util.PermissionRequest;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.util.tk.ChatThreadHelper;
import com.syledor.tools.image.ImageAttachment;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.ForumIdParser;
import com.syledor.tools.tracking.TapatalkTracker;
import com.syledor.tools.upload.UploadDialogs;
import com.tapatalk.fiatforumcom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ChatSettingsFragment extends RecyclerFragment implements ChatOptionListener {

    /**
     * Room being shown, loaded in onAttach from the "chatroom_id" argument and read by the
     * listener and subscriber classes, so it must be set before onActivityCreated runs.
     */
    BThread thread;
    /**
     * Created in onActivityCreated; loadAdmins and the invite-group branch both call loadChatUsers
     * on it.
     */
    private ChatUserLoader memberLoader;
    /**
     * Holds the mixed rows: the "settings" string, SectionItem headers and BUser entries. It is
     * null until onActivityCreated, which is why addMembers checks it.
     */
    ChatInfoUserAdapter adapter;
    /**
     * Starts true and is replaced in onAttach by the feature config's invite flag, with true
     * passed as the fallback; when false the plain chat list gets no add_people row.
     */
    boolean inviteEnabled = true;
    /**
     * The user a one-to-one chat was started with, or null; the switch-to-PM item and
     * ProfileForumSubscriber read it.
     */
    UserBean startUser;
    private ImageAttachment imageUploader;
    /**
     * Shared loading dialog, built once by showProgressDialog and dismissed by
     * LoginStatusSubscriber and ProfileForumSubscriber.
     */
    ProgressDialog progressDialog;
    /**
     * Last image chosen for upload, set by startImageUpload.
     */
    Uri imageUri;

    /**
     * userBean, when given, is the user a one-to-one chat was started with; it offers the
     * switch-to-PM menu item.
     */
    public static ChatSettingsFragment newInstance(String roomId, UserBean userBean) {
        // onAttach reads the arguments back under the same two keys, so a null userBean leaves
        // startUser null.
        ChatSettingsFragment fragment = new ChatSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("chatroom_id",roomId);
        bundle.putSerializable("start_one_to_one_with", userBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Starts a logo upload for an image from the gallery or camera. It loads a scaled copy through
     * ImageAttachment, shows a cancelable spinner and passes this fragment and that spinner to
     * ChatLoadTask. Empty URIs are ignored.
     */
    private void startImageUpload(Uri uri) {
        if (StringUtils.isEmpty(uri))
            return;
        imageUri = uri;
        if (StringUtils.isEmpty(imageUri))
            return;
        imageUploader = new ImageAttachment(activity, imageUri);
        imageUploader.loadScaledImage(0);
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(activity.getResources().getString(R.string.loading));
        dialog.setCancelable(true);
        dialog.setIndeterminate(true);
        dialog.show();
        new ChatLoadTask(this, dialog).execute();
    }

    // Saves the uploaded logo as the chat room's logo on the server
    static void changeGroupLogo(ChatSettingsFragment fragment, String logoUrl) {
        String url = ApiUrls.getUpdateRoomUrl(fragment.thread.getEntityID(), 1, logoUrl);
        new UserInviteApi(fragment.activity).queryInviteStatus(url, new PhotoChangeCallback(fragment, logoUrl));
    }

    static void onImageUploaded(ChatSettingsFragment fragment, String logoUrl) { changeGroupLogo(fragment, logoUrl); }

    /**
     * Opens the add or remove people screen over this one, passing the IDs of the members now
     * shown. The two placeholder rows are skipped. The LinkedHashSet drops repeated IDs while
     * keeping list order, so a user listed as both admin and member is passed once. Both screens
     * go on the back stack, so Back returns here.
     */
    private void showPeopleFragment(boolean addPeople) {
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
        LinkedHashSet<String> memberIds = new LinkedHashSet<>();
        Iterator iterator = this.adapter.getItems().iterator();

        while(iterator.hasNext()) {
            Object item = iterator.next();
            if(item instanceof BUser) {
                String entityId = ((BUser)item).getEntityID();
                if(!"add_people".equals(entityId) && !"remove_people".equals(entityId)) {
                    memberIds.add(entityId);
                }
            }
        }

        String tag;
        if(addPeople) {
            ChatAddPeopleFragment addFragment = ChatAddPeopleFragment.newInstance(this.thread);
            addFragment.setExistingIds(new ArrayList<String>(memberIds));
            transaction.add(R.id.content_frame, addFragment);
            tag = "ChatAddPeopleFragment";
        } else {
            // The remove screen gets the thread looked up again through DaoCore by entity ID, plus
            // the collected IDs.
            FontLoader removeFragment = FontLoader.newInstance(DaoCore.a(BThread.class, this.thread.getEntityID()), new ArrayList<String>(memberIds));
            transaction.add(R.id.content_frame, removeFragment);
            tag = "ChatRemoveUserFragment";
        }

        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Calls loadChatUsers with 1, 100 and true; the invite-group branch of onActivityCreated makes
     * the same call with false for the member list.
     */
    private Observable<List<BUser>> loadAdmins() {
        Observable<List<BUser>> observable = this.memberLoader.loadChatUsers(this.thread.getEntityID(), 1, 100, true);
        return observable;
    }

    // Returns false and starts the forum login when this forum chat has no forum account yet
    private boolean checkLoggedIn(int position) {
        StringUtils.refreshState();
        BaseActivity currentActivity = this.activity;
        BThread currentThread = this.thread;
        boolean needsLogin;
        // Login is needed only when the activity and thread exist, the thread ID is a forum group
        // chat ID and no account for that forum is stored.
        if(currentActivity != null && currentThread != null && ChatThreadHelper.isForumGroupChatId(currentThread.getEntityID()) && !ChatThreadHelper.hasForumAccount(currentActivity, currentThread.getEntityID())) {
            needsLogin = true;
        } else {
            needsLogin = false;
        }

        if(needsLogin) {
            // Redraws the tapped row, since the caller does not apply the toggle while a login is
            // pending.
            this.adapter.notifyItemChanged(position);
            TapatalkTracker.getInstance().trackLogin();
            this.showProgressDialog();
            // Fetches the forum for the ID taken from the thread and checks its conversation state
            // through ForumConversationFunc2. LoginStatusSubscriber then starts the login on the
            // main thread, while the fetch runs on the io scheduler.
            Observable forumStatusObservable = this.fetchForum(ChatThreadHelper.toForumId(this.thread.getEntityID())).flatMap(new ForumConversationFunc2(this)).compose(this.activity.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            Subscriber loginSubscriber = new LoginStatusSubscriber(this);
            forumStatusObservable.subscribe(loginSubscriber);
        }

        // True means the caller may apply its change right away.
        return !needsLogin;
    }

    /**
     * Wraps ForumFetchAction in an Observable that emits the forum from the local repository or
     * from a forum list request. BUFFER keeps items emitted before the subscriber requests them.
     */
    private Observable<TapatalkForum> fetchForum(int fid) {
        Observable<TapatalkForum> forumObservable = Observable.create(new ForumFetchAction(this,fid), Emitter.BackpressureMode.BUFFER);
        return forumObservable;
    }

    /**
     * Builds the dialog once and reuses it, so the subscribers that dismiss progressDialog see the
     * same instance that was shown.
     */
    private void showProgressDialog() {
        if(this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.activity);
            this.progressDialog.setMessage(this.getResources().getString(R.string.loading));
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(true);
        }

        if(this.progressDialog != null) {
            this.progressDialog.show();
        }

    }

    /**
     * Routes a row tap. add_people opens the add screen, remove_people opens the remove screen,
     * and other users open a profile. When isGroupThread is true, the forum profile opens only if
     * the user has a forum name or a nonzero forum uid. Other threads open the public profile by
     * entity ID. Headers and other non-BUser rows are ignored.
     */
    @Override
    public final void onItemClicked(int position) {
        Object item = this.adapter.getItem(position);
        if(item instanceof BUser) {
            BUser user = (BUser)item;
            if("add_people".equals(user.getEntityID())) {
                this.showPeopleFragment(true);
                return;
            }

            if("remove_people".equals(user.getEntityID())) {
                this.showPeopleFragment(false);
            } else if(ChatThreadHelper.isGroupThread(this.thread)) {
                if(StringUtils.isEmpty(user.getForumUserName()) && user.getFuid() == 0) {
                    return;
                }

                (new OpenForumProfileBuilder(this.activity, ChatThreadHelper.toForumId(this.thread.getEntityID()))).setUid(user.getFuid()).setUsername(user.getForumUserName()).start();
            } else {
                PublicProfilesActivity.openProfile(this.activity, String.valueOf(user.getEntityID()), null);
            }
        }

    }

    /**
     * Applies the inbox switch only after checkLoggedIn passes. Checked stores hide status 0 and
     * unchecked stores 2 through ChatThreads.updateHideStatus, then the row is redrawn.
     */
    @Override
    public final void onInboxToggled(View view, int position) {
        if(this.checkLoggedIn(position)) {
            if(view instanceof Switch) {
                Switch inboxSwitch = (Switch)view;
                int hideStatus;
                if(inboxSwitch.isChecked()) {
                    hideStatus = 0;
                } else {
                    hideStatus = 2;
                }

                ChatThreads.updateHideStatus(this.activity, this.thread, hideStatus);
                this.adapter.notifyItemChanged(position);
            }

        }
    }

    /**
     * Appends members after the current rows; an empty list, or a call before the adapter exists,
     * is ignored.
     */
    public final void addMembers(List<BUser> members) {
        if(!StringUtils.isEmpty(members)) {
            if(this.adapter != null) {
                this.adapter.getItems().addAll(members);
                this.adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Offers removal only in invite groups and only to an owner or admin, for another user whose
     * role is 0. Long presses on the signed-in user, on either placeholder row or on anyone with
     * another role do nothing. The one-item dialog hands off to KickUserDialogListener.
     */
    @Override
    public final void onItemLongClicked(int position) {
        if(ChatThreadHelper.isInviteGroupThread(this.thread)) {
            Object item = this.adapter.getItem(position);
            if(item instanceof BUser && ChatThreadHelper.isOwnerOrAdmin(this.thread)) {
                BUser user = (BUser)item;
                // The session user ID is turned into a string so it can be compared with the
                // entity ID.
                if(String.valueOf(UserSession.getInstance().getUserId()).equals(user.getEntityID())) {
                    return;
                }

                if(!"add_people".equals(user.getEntityID())) {
                    if("remove_people".equals(user.getEntityID())) {
                        return;
                    }

                    if(user.getRole() != 0) {
                        return;
                    }

                    (new AlertDialog.Builder(this.activity)).setItems(new String[]{this.activity.getString(R.string.remove_from_chatroom)}, new KickUserDialogListener(this, user)).create().show();
                }
            }
        }

    }

    /**
     * Login is checked only when isGroupThread is true; other threads apply the change at once.
     * The switch state is saved locally under "mute_room_" plus the thread ID and sent to the
     * server as 1 or 0. For a checked switch in thread r7, the key is mute_room_r7 and the value
     * sent is 1. The request is sent without a callback.
     */
    @Override
    public final void onMuteToggled(View view, int position) {
        if(!ChatThreadHelper.isGroupThread(this.thread) || this.checkLoggedIn(position)) {
            if(view instanceof Switch) {
                Switch muteSwitch = (Switch)view;
                int muted;
                if(muteSwitch.isChecked()) {
                    muted = 1;
                } else {
                    muted = 0;
                }

                PreferenceUtil.getPreferences(this.activity).edit().putBoolean("mute_room_" + this.thread.getEntityID(), muteSwitch.isChecked()).apply();
                String url = ApiUrls.getUserSettingIntUrl(this.activity, "mute_room_" + this.thread.getEntityID(), muted);
                UrlRequester.requestWithCallback(this.activity, url, null);
                this.adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Shows the who-can-view choice with the current option preselected. A stored room option of 1
     * selects the member-only entry at index 1; any other value selects everyone at index 0.
     * ViewOptionClickListener maps the choice back, writing 1 for member-only and 2 otherwise.
     */
    @Override
    public final void onSettingClicked(int position) {
        int checkedItem = 0;
        String [] options = new String[]{ this.getString(R.string.everyone_can_view), this.getString(R.string.chatroom_member_only)};
        if(this.thread.getRoomOption().intValue() == 1) {
            checkedItem = 1;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(this.getString(R.string.who_can_view));
        builder.setSingleChoiceItems(options, checkedItem, new ViewOptionClickListener(this, options, position));
        builder.setNegativeButton(this.activity.getString(R.string.cancel), new ViewOptionCancelListener(this));
        builder.create().show();
    }

    /**
     * Builds the list with the "settings" row, then fills the rest by thread type. Group threads
     * load admins, which ModeratorListMapper turns into a moderator section. Invite groups zip the
     * admin and member loads through MemberListZipper. Other threads use the stored thread users.
     * Each asynchronous path loads on the io scheduler and delivers on the main thread, and its
     * subscriber hides the loading row on success or error.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.hideLoading();
        this.setRefreshEnabled(false);
        this.setTitle2(this.activity.getString(R.string.chatroom_settings));
        this.adapter = new ChatInfoUserAdapter(this.activity, this.thread, this);
        // Added before any member rows, so later rows are appended after it.
        this.adapter.getItems().add("settings");
        this.recyclerView.setLoadingMoreEnabled(false);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        this.recyclerView.setAdapter(this.adapter);
        this.memberLoader = new ChatUserLoader(this.activity);
        Observable observable;
        if(ChatThreadHelper.isGroupThread(this.thread)) {
            this.adapter.showLoading();
            observable = this.loadAdmins().flatMap(new ModeratorListMapper(this)).compose(this.activity.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            Subscriber subscriber = new MembersLoadSubscriber(this);
            observable.subscribe(subscriber);
        } else if(ChatThreadHelper.isInviteGroupThread(this.thread)) {
            this.adapter.showLoading();
            observable = Observable.zip(this.loadAdmins(), this.memberLoader.loadChatUsers(this.thread.getEntityID(), 1, 100, false), new MemberListZipper(this)).compose(this.activity.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            Subscriber subscriber = new MembersZipSubscriber(this);
            observable.subscribe(subscriber);
        } else {
            this.adapter.showLoading();
            List<BUser> threadUsers = ChatThreadHelper.getThreadUsers(this.thread.getEntityID());
            // With no stored users, the list keeps only the settings row.
            if(StringUtils.isEmpty(threadUsers)) {
                this.adapter.hideLoading();
                return;
            }

            // Collects users without a name; if there are any, they are fetched before the rows
            // are built.
            ArrayList<String> unnamedUserIds = new ArrayList<>();
            Iterator<BUser> iterator = threadUsers.iterator();

            while(iterator.hasNext()) {
                BUser user = iterator.next();
                if(StringUtils.isEmpty(user.getName())) {
                    unnamedUserIds.add(user.getEntityID());
                }
            }

            // All users have names, so the rows are built here in the same order
            // ConversationMembersSubscriber uses: header, optional add_people row, then the users.
            if(StringUtils.isEmpty(unnamedUserIds)) {
                this.adapter.hideLoading();
                ArrayList items = new ArrayList();
                items.add(new SectionItem(this.activity.getString(R.string.conversation_menu)));
                if(this.inviteEnabled) {
                    BUser addPeopleItem = new BUser();
                    addPeopleItem.setEntityID("add_people");
                    items.add(addPeopleItem);
                }

                items.addAll(threadUsers);
                this.adapter.getItems().addAll(items);
                this.adapter.notifyDataSetChanged();
                return;
            }

            // Fetches the unnamed users; ConversationMembersSubscriber then rereads the stored
            // thread users to build the rows.
            observable = (new UserApi(this.activity)).getUsers(unnamedUserIds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.activity.bindToLifecycle());
            Subscriber subscriber = new ConversationMembersSubscriber(this);
            observable.subscribe(subscriber);
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 returns a gallery image extra and 1001 means the camera wrote to the
        // cached path.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == 1000) {
                // The gallery result carries an Image extra whose path becomes a file URI; a
                // missing image is ignored.
                Image image = (Image)data.getExtras().get("image");
                if(image != null) {
                    File imageFile = new File(image.getPath());
                    Uri pickedUri = Uri.fromFile(imageFile);
                    this.startImageUpload(pickedUri);
                }
            }

            if(requestCode == 1001) {
                // The camera writes to the path kept by AccountCache, so the URI is rebuilt from
                // that path and not read from the intent.
                File cameraFile = new File(AccountCache.getCameraImagePath(this.activity));
                Uri cameraUri = Uri.fromFile(cameraFile);
                this.startImageUpload(cameraUri);
            }

        }
    }

    /**
     * Reads the feature flag and the arguments before the view exists, so thread and startUser are
     * ready for onActivityCreated and onCreateOptionsMenu. A missing room ID becomes an empty
     * string for the lookup.
     */
    @Override
    public final void onAttach(Activity attachedActivity) {
        super.onAttach(attachedActivity);
        FunctionConfig functionConfig = FunctionConfig.getFunctionConfig(attachedActivity);
        if(functionConfig != null) {
            this.inviteEnabled = ForumIdParser.parseBoolean(functionConfig.getmTTchatInviteNew(), Boolean.valueOf(true));
        }

        if(this.getArguments() != null) {
            this.thread = DaoCore.a(BThread.class, this.getArguments().getString("chatroom_id", ""));
            this.startUser = (UserBean)this.getArguments().getSerializable("start_one_to_one_with");
        }

    }

    /**
     * Every item goes into group 0, and removing that group first keeps repeated calls from adding
     * duplicates. Invite-group owners or admins get rename and change photo. One-to-one threads
     * get switch to PM when the start user has a display or user name and a nonzero forum ID.
     * Group-thread owners or admins get delete all messages. Threads where isGroupThread is false
     * get leave. The IDs match the cases in onOptionsItemSelected.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.removeGroup(0);
        if(ChatThreadHelper.isInviteGroupThread(this.thread) && ChatThreadHelper.isOwnerOrAdmin(this.thread)) {
            menu.add(0, 1003, 0, this.activity.getString(R.string.change_group_name));
            menu.add(0, 1004, 0, this.activity.getString(R.string.change_group_photo));
        }

        if(ChatThreadHelper.isOneToOneThread(this.thread) && this.startUser != null && StringUtils.hasText(this.startUser.getForumUserDisplayNameOrUserName()) && this.startUser.getFid() != 0) {
            menu.add(0, 1001, 0, this.activity.getString(R.string.switch_pm));
        }

        if(ChatThreadHelper.isGroupThread(this.thread) && ChatThreadHelper.isOwnerOrAdmin(this.thread)) {
            menu.add(0, 1005, 0, this.activity.getString(R.string.del_all_msgs));
        }

        if(!ChatThreadHelper.isGroupThread(this.thread)) {
            menu.add(0, 1002, 0, this.activity.getString(R.string.leave_chatroom));
        }

    }

    /**
     * Handles two bus events. The name's hash picks a candidate case and equals confirms it,
     * leaving -1 for any other event. A login request for this thread's forum saves the thread
     * through ChatThreads, and every login request redraws the list. A remove_chatroom_participant
     * event for this room removes the first BUser row whose entity ID equals the ttid parameter.
     */
    @Override
    public final void onEvent(EventMessage event) {
        super.onEvent(event);
        String eventName = event.getName();
        byte eventType = -1;
        switch(eventName.hashCode()) {
            case -667247102:
                if(eventName.equals("remove_chatroom_participant")) {
                    eventType = 1;
                }
                break;
            case -350673686:
                if(eventName.equals("com.tapatalk.fiatforumcom|login_request")) {
                    eventType = 0;
                }
        }

        switch(eventType) {
            case 0:
                if(ChatThreadHelper.toForumId(this.thread.getEntityID()) == event.getValue("forumid").intValue()) {
                    ChatThreads.saveThread(this.activity, this.thread);
                }

                this.adapter.notifyDataSetChanged();
                return;
            case 1:
                String roomId = (String)event.getParams().get("chat_room_id");
                if(this.thread.getEntityID().equals(roomId)) {
                    String removedUserId = (String)event.getParams().get("ttid");
                    if(StringUtils.isNotEmpty(this.adapter.getItems())) {
                        int removedIndex = -1;

                        // Linear search that stops at the first match; nothing is removed when no
                        // row matches.
                        for(int index = 0; index < this.adapter.getItemCount(); ++index) {
                            if(this.adapter.getItem(index) instanceof BUser && ((BUser)this.adapter.getItem(index)).getEntityID().equals(removedUserId)) {
                                removedIndex = index;
                                break;
                            }
                        }

                        if(removedIndex != -1) {
                            // notifyItemRemoved with the same index updates only that row.
                            this.adapter.getItems().remove(removedIndex);
                            this.adapter.notifyItemRemoved(removedIndex);
                        }
                    }
                }
        }

    }

    /**
     * Handles the IDs added in onCreateOptionsMenu, then returns the superclass result. The
     * exception is the photo item when the storage check fails.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        AlertDialog.Builder builder;
        AlertDialog dialog;
        switch(item.getItemId()) {
            case 1001:
                // Switch to PM: finds the start user's forum and opens its conversation through
                // ForumConversationFunc. ProfileForumSubscriber then logs in or opens a
                // conversation or private message.
                this.showProgressDialog();
                Observable forumStatusObservable = this.fetchForum(this.startUser.getFid()).flatMap(new ForumConversationFunc(this)).compose(this.activity.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                Subscriber profileSubscriber = new ProfileForumSubscriber(this);
                forumStatusObservable.subscribe(profileSubscriber);
                break;
            case 1002:
                // Leave: LeaveConfirmListener deletes the thread and closes the activity, while
                // cancel only dismisses.
                builder = new AlertDialog.Builder(this.activity);
                builder.setMessage(this.activity.getResources().getString(R.string.leave_chatroom));
                builder.setNegativeButton(this.activity.getResources().getString(R.string.cancel), new LeaveCancelListener(this));
                builder.setPositiveButton(this.activity.getResources().getString(R.string.sure), new LeaveConfirmListener(this));
                dialog = builder.create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                break;
            case 1003:
                builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(this.activity.getString(R.string.change_group_name));
                // Rename: the field starts with the current name, and RenameDialogShowListener
                // raises the keyboard once the dialog shows.
                View customView = LayoutInflater.from(this.activity).inflate(R.layout.signature_customizeview, null);

                final EditText nameInput = (EditText)customView.findViewById(R.id.customize);
                nameInput.setText(this.thread.getName());
                builder.setView(customView);
                builder.setPositiveButton(this.activity.getString(R.string.yes), new RenameConfirmListener(this,nameInput));
                builder.setNegativeButton(this.activity.getString(R.string.button_no), new RenameNoopListener(this));
                dialog = builder.create();
                dialog.setOnShowListener( new RenameDialogShowListener(this,nameInput));
                dialog.show();
                break;
            case 1004:
                // Without storage access the item is consumed here; onRequestPermissionsResult
                // opens the upload dialog when request code 2 is answered.
                if(!StringUtils.checkStoragePermission(this.activity, this)) {
                    return true;
                }

                (UploadDialogs.createUploadDialog(this.activity, this)).show();
                break;
            case 1005:
                // Delete all messages: the dialog body is the room name, and confirming sends the
                // clear request.
                builder = new AlertDialog.Builder(this.activity);
                builder.setMessage(this.thread.getName());
                builder.setNegativeButton(this.activity.getResources().getString(R.string.cancel), new DeleteCancelListener(this));
                builder.setPositiveButton(this.activity.getResources().getString(R.string.del_all_msgs), new ClearMessagesConfirmListener(this));
                dialog = builder.create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * For request code 2, a first result of 0, which is PackageManager.PERMISSION_GRANTED, opens
     * the upload dialog, and so does an empty result array. A denial asks again through
     * PermissionRequest with the same code.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 2) {
            if(grantResults.length <= 0 || grantResults[0] == 0) {
                (UploadDialogs.createUploadDialog(this.activity, this)).show();
                return;
            }

            (new PermissionRequest(this.activity, 2)).request();
        }

    }
}
