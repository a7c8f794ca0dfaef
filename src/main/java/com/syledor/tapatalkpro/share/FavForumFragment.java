/*
 * Lists the user's forum accounts in a grid and turns a tap into one of three actions: posting to
 * the forum's chat room, starting a topic, or starting a private message. The tapped forum's
 * status loads in the background behind a loading dialog. handleStatus then opens the matching
 * screen and finishes the host activity. When the user is not logged in to that forum,
 * handleStatus starts login and remembers the forum and action, so a later login_request event for
 * the same forum runs the action again. Guests get the sign-up screen instead of the action menu.
 */
package com.syledor.tapatalkpro.share;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.Window;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.base.LazyFragment;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginHelper;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.LoadingDialog;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.syledor.tapatalkpro.view.GridSpacingDecoration;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public final class FavForumFragment extends LazyFragment {
    /**
     * Created on the first action and reused for every later one; shown in doOnSubscribe and
     * dismissed on completion or error.
     */
    LoadingDialog loadingDialog;
    private FavForumAdapter adapter;
    /**
     * Action code of the last status handled: 0 for the chat room, 1 for a new topic, 2 for a
     * private message. It is kept with forumId so onEvent can resume the action after login.
     */
    private int actionType;
    private int forumId;
    /**
     * Routes a loaded status to the screen for the action code. Each successful path finishes the
     * host activity. A missing PM permission only shows an alert, and a null status shows a
     * network-error toast.
     */
    private void handleStatus(ForumStatus status, final int type) {
        if (status != null) {
            // Stored before the login check, so a login started below can be resumed by onEvent
            // with the same forum and action.
            actionType = type;
            forumId = status.getId();
            // Every status without a login stops here, so the branches below handle only a
            // logged-in user.
            if (!status.isLogin()) {
                LoginHelper.getInstance(activity).login(status);
                return;
            }

            if (type == 2) {
                // Without PM permission the user gets an alert and stays on this screen; the alert
                // is skipped when the activity is already finishing.
                if (!status.isCanSendPm()) {
                    if (!activity.isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(getString(R.string.no_permission_pm));
                        builder.setPositiveButton(getResources().getString(R.string.dlg_positive_button),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.show();
                    }
                    return;
                }

                // Forums that support conversations open the conversation composer, and the rest
                // open the private-message composer; both are started with a null user.
                if (status.isSupportConversation()) {
                    CreateMessageActivity.startConversation(activity, status.getId(), (UserBean) null, 0);
                } else {
                    CreateMessageActivity.startPrivateMessage(activity, status.getId(), (UserBean) null, 0);
                }
                activity.finish();
                return;
            } else if (type == 1) {
                if (null != status.tapatalkForum) {
                    status.tapatalkForum.getSsoStatus().value();
                }

                // Only a normal login may compose a topic; the extras carry the forum id and
                // compose channel 1.
                if (status.isLogin() && status.isNormalLoginUser()) {
                    Intent intent = new Intent(activity, CreateTopicActivity.class);
                    intent.putExtra("tapatalk_forum_id", status.getId());
                    intent.putExtra("compose_channel", 1);
                    activity.startActivity(intent);
                    activity.finish();
                    return;
                } else if (status.isLogin()&&!status.isNormalLoginUser()){
                    // Other kinds of login are passed to StringUtils.handleNonNormalLogin, and the
                    // activity stays open.
                    StringUtils.handleNonNormalLogin(activity, status);
                    return;
                }else {
                    LoginHelper.getInstance(activity).login(status);
                    return;
                }
            } else if (type == 0) {
                ChatManager chatManager = ChatManager.getInstance();
                // The chat room id is built from the forum id alone.
                String roomId = ChatManager.buildGroupChatId(status.getId());
                BThread thread = DaoCore.a(BThread.class, roomId);
                ChatRoomChatActivity.startWithForum(activity, thread, status.tapatalkForum);
                activity.finish();
                return;
            }
        } else {
            // With no status nothing can be opened, so the user sees a network-error toast and any
            // dialog that DialogHelper still shows is closed.
            StringUtils.showToast(activity, R.string.ob_silent_register_network_err_tip);
            if (DialogHelper.getInstance().isShowing())
                DialogHelper.getInstance().dismiss();
        }
    }

    public static FavForumFragment newInstance() {
        FavForumFragment fragment = new FavForumFragment();
        return fragment;
    }

    @Override
    public void loadData() {
        new ForumManager();
        ArrayList<TapatalkForum> forums = ForumManager.getAllAccounts(activity);
        hideLoading();
        if (StringUtils.isEmpty(forums)) {
            if (isResumed()) {
                showEmptyStateText(getString(R.string.search_directory_result), R.drawable.empty_search);
            }
            return;
        }
        adapter.setForums(forums);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // DialogHelper's owner is set before any action can reach handleStatus, which may dismiss
        // its dialog.
        DialogHelper.getInstance().setOwner(this);
        adapter = new FavForumAdapter(activity);
        adapter.setListener(new ForumClickListener() {
            @Override
            public void onForumClick(final TapatalkForum forum) {
                // Guests are sent to sign up and never see the action menu.
                if (UserSession.getInstance().isGuest()) {
                    ObJoinActivity.start(activity, "sign_up");
                    return;
                }
                // The chat option is listed only for forums with a group chat, so the menu has
                // either three items or two.
                final boolean shouldShowChat = forum.isHasGroupChat();
                final ArrayList<String> options = new ArrayList<>();
                if (shouldShowChat) {
                    options.add(getString(R.string.post_to_chatroom));
                }
                options.add(getString(R.string.start_topic));
                options.add(getString(R.string.start_pm));

                final CharSequence[] items = options.toArray(new CharSequence[options.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(forum.getName());
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int item) {
                        // Menu indexes shift when chat is hidden, and adding one maps them onto
                        // the fixed codes. Example: without chat the menu is [topic, PM], so
                        // tapping PM gives index 1, which becomes 2.
                        if (!shouldShowChat) {
                            item = item + 1;
                        }
                        if (item == 0) {
                            ConversationManager conversationManager = ConversationManager.getInstance();
                            // The status loads on the io scheduler and is handled on the main
                            // thread. doOnSubscribe sits below subscribeOn, so the dialog is shown
                            // on the clicking thread before the load starts.
                            conversationManager.loadForumStatus(activity, forum)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe(new Action0() {
                                        @Override
                                        public void call() {
                                            if (loadingDialog == null) {
                                                loadingDialog = new LoadingDialog(activity);
                                            }
                                            loadingDialog.show();

                                        }
                                    })
                                    .compose(activity.<ForumStatus>bindToLifecycle())
                                    .subscribe(new Subscriber<ForumStatus>() {
                                        @Override
                                        public void onCompleted() {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                            // A TkRxException has its own message shown; any other
                                            // error shows the generic network-error toast.
                                            if (throwable instanceof TkRxException) {
                                                StringUtils.showToast(activity, ((TkRxException) throwable).getMsg());
                                            } else {
                                                StringUtils.showToast(activity, R.string.ob_silent_register_network_err_tip);
                                            }
                                        }

                                        @Override
                                        public void onNext(ForumStatus forumStatus) {

                                            // Runs before onCompleted, so the loading dialog is
                                            // still up while handleStatus opens the next screen or
                                            // starts login.
                                            handleStatus(forumStatus, 0);
                                        }
                                    });
                        } else if (item == 1) {
                            // Same pipeline as the chat branch; only the code passed to
                            // handleStatus differs (1, new topic).
                            ConversationManager conversationManager = ConversationManager.getInstance();
                            conversationManager.loadForumStatus(activity, forum)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe(new Action0() {
                                        @Override
                                        public void call() {
                                            if (loadingDialog == null) {
                                                loadingDialog = new LoadingDialog(activity);
                                            }
                                            loadingDialog.show();
                                        }
                                    })
                                    .compose(activity.<ForumStatus>bindToLifecycle())
                                    .subscribe(new Subscriber<ForumStatus>() {
                                        @Override
                                        public void onCompleted() {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                            if (throwable instanceof TkRxException) {
                                                StringUtils.showToast(activity, ((TkRxException) throwable).getMsg());
                                            } else {
                                                StringUtils.showToast(activity, R.string.ob_silent_register_network_err_tip);
                                            }
                                        }

                                        @Override
                                        public void onNext(ForumStatus forumStatus) {

                                            handleStatus(forumStatus, 1);
                                        }
                                    });
                        } else if (item == 2) {
                            // Same pipeline again, with code 2 for a private message.
                            ConversationManager conversationManager = ConversationManager.getInstance();
                            conversationManager.loadForumStatus(activity, forum)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe(new Action0() {
                                        @Override
                                        public void call() {
                                            if (loadingDialog == null) {
                                                loadingDialog = new LoadingDialog(activity);
                                            }
                                            loadingDialog.show();
                                        }
                                    })
                                    .compose(activity.<ForumStatus>bindToLifecycle())
                                    .subscribe(new Subscriber<ForumStatus>() {
                                        @Override
                                        public void onCompleted() {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                            if (throwable instanceof TkRxException) {
                                                StringUtils.showToast(activity, ((TkRxException) throwable).getMsg());
                                            } else {
                                                StringUtils.showToast(activity, R.string.ob_silent_register_network_err_tip);
                                            }
                                        }

                                        @Override
                                        public void onNext(ForumStatus forumStatus) {

                                            handleStatus(forumStatus, 2);
                                        }
                                    });
                        }

                    }
                });
                builder.create().show();
            }
        });

        // The column count comes from resources, and the spacing decoration and the layout manager
        // must share it for the gaps to line up.
        int spanCount = getResources().getInteger(R.integer.favforum_columns);

        // A 12 dp gap, converted to pixels for the decoration.
        int spacing = StringUtils.dpToPx(activity, 12.0F);

        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration();
        gridSpacingDecoration.setSpacing(spacing);
        gridSpacingDecoration.setSpanCount(spanCount);
        recyclerView.addItemDecoration(gridSpacingDecoration);

        GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount,GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The list is loaded once in full, so both load-more and pull-to-refresh are turned off.
        recyclerView.setLoadingMoreEnabled(false);

        swipeRefresh.setEnabled(false);
        // The background follows the light or dark theme setting.
        if (ThemeSettings.isLightTheme(activity)) {
            swipeRefresh.setBackgroundColor(ActivityCompat.getColor(activity, R.color.text_white));
        } else {
            swipeRefresh.setBackgroundColor(ActivityCompat.getColor(activity, R.color.black_2c2e));
        }
        showEmptyView();
        // The pager makes this page visible before its view exists, so the load is started here.
        loadIfReady();
    }


    /**
     * Resumes an action that stopped for login. Only login_request events whose forum id matches
     * the last handled status are acted on. The status is fetched again by id and handed to
     * handleStatus with the stored action code.
     */
    @Override
    public void onEvent(EventMessage msg) {
        String eventType = msg.getAction();
        switch (eventType) {
            case "com.tapatalk.fiatforumcom|login_request":
                final int forumID = msg.getInt("forumid");
                // Events for other forums are ignored, so a login finished for another forum does
                // not trigger an action here.
                if (forumID==forumId) {
                    final int actionTypeFinal = actionType;
                    ForumStatus forumStatus = ConversationManager.getInstance().getForumStatusById(forumID);
                    handleStatus(forumStatus, actionTypeFinal);
                }
                break;
        }
    }

}
