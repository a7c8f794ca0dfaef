package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.forumpm.ConversationCallback;
import com.syledor.tapatalkpro.action.forumpm.PrivateMessageAction;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.PmBoxId;
import com.syledor.tapatalkpro.cache.PmBoxIdDao;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.util.tk.FormatUtils;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.syledor.tools.net.net.ResponseMap;
import com.tapatalk.fiatforumcom.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Reads one private message (extra PrivateMessage or pm, with the forum as tapatalk_forum_id or
 * tapatalkforum; pm_index is its row in the box list): get_message, which marks it read on the
 * forum. The menu replies, quotes, forwards, marks it unread (the box list is told the row), reports
 * it or deletes it.
 */
public class PMContentActivity extends BaseForumActivity {
    private static final int MENU_REPLY = 1;
    private static final int MENU_QUOTE = 2;
    private static final int MENU_FORWARD = 3;
    private static final int MENU_UNREAD = 4;
    private static final int MENU_REPORT = 5;
    private static final int MENU_DELETE = 6;

    private PrivateMessage message;
    private int index = -1;
    private TextView fromView;
    private TextView toView;
    private TextView dateView;
    private TextView bodyView;
    private boolean loaded;

    /** From a box list or the inbox card: the row's index travels along. */
    public static void start(Context context, PrivateMessage message, int index, TapatalkForum forum) {
        Intent intent = new Intent(context, PMContentActivity.class);
        intent.putExtra("PrivateMessage", message);
        intent.putExtra("pm_index", index);
        intent.putExtra("tapatalkforum", forum);
        if (forum != null) {
            intent.putExtra("tapatalk_forum_id", forum.getId());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** From the global inbox. */
    public static void start(Activity activity, PrivateMessage message, TapatalkForum forum, boolean needGetConfig) {
        Intent intent = new Intent(activity, PMContentActivity.class);
        intent.putExtra("PrivateMessage", message);
        intent.putExtra("tapatalkforum", forum);
        if (forum != null) {
            intent.putExtra("tapatalk_forum_id", forum.getId());
        }
        intent.putExtra("need_get_config", needGetConfig);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        message = (PrivateMessage) getIntent().getSerializableExtra("PrivateMessage");
        if (message == null) {
            message = (PrivateMessage) getIntent().getSerializableExtra("pm");
        }
        index = getIntent().getIntExtra("pm_index", -1);
        if (message == null || forum == null) {
            finish();
            return;
        }
        buildViews();
        openForum(forum).subscribe(openOrFinish(R.string.network_error_param, new Action1<ForumStatus>() {
            @Override
            public void call(ForumStatus status) {
                loadMessage();
            }
        }));
    }

    private void buildViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar bar = new Toolbar(this);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        fromView = new TextView(this);
        toView = new TextView(this);
        dateView = new TextView(this);
        bodyView = new TextView(this);
        bodyView.setTextIsSelectable(true);
        bodyView.setPadding(0, padding, 0, 0);
        content.addView(fromView);
        content.addView(toView);
        content.addView(dateView);
        content.addView(bodyView);
        scroll.addView(content);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        setToolbar(bar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(message.getMsgSubject());
        }
        fromView.setText(message.getMsgFrom());
        fromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSender();
            }
        });
    }

    /** The id of the box the message is in, as get_box_info gave it (empty when not known). */
    private String boxId() {
        try {
            PmBoxId box = DaoManager.getPmBoxIdDao().queryBuilder()
                    .where(PmBoxIdDao.Properties.ForumId.eq(forumStatus.getForumId())).unique();
            if (box != null) {
                return message.isInbox() ? box.getInboxId() : box.getSendBoxId();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    void loadMessage() {
        showProgress(getString(R.string.sending_request_to_server));
        new PrivateMessageAction(this, forumStatus).getMessage(message.getMsgid(), boxId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HashMap>bindToLifecycle())
                .subscribe(new Subscriber<HashMap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        showError(e);
                    }

                    @Override
                    public void onNext(HashMap result) {
                        hideProgress();
                        show(result);
                    }
                });
    }

    void show(HashMap result) {
        ResponseMap reader = new ResponseMap(result);
        message.setMsgFrom(reader.getString("msg_from", message.getMsgFrom()));
        message.setMsgFromId(reader.getString("msg_from_id", message.getMsgFromId()));
        message.setMsgSubject(reader.getString("msg_subject", message.getMsgSubject()));
        message.setMsgState(0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(message.getMsgSubject());
        }
        fromView.setText(message.getMsgFrom());
        StringBuilder to = new StringBuilder();
        if (result.get("msg_to") instanceof Object[]) {
            for (Object recipient : (Object[]) result.get("msg_to")) {
                if (recipient instanceof HashMap) {
                    if (to.length() > 0) {
                        to.append(", ");
                    }
                    to.append(new ResponseMap((HashMap) recipient).getString("username", ""));
                }
            }
        }
        toView.setText(to);
        toView.setVisibility(to.length() > 0 ? View.VISIBLE : View.GONE);
        long seconds = reader.getInteger("timestamp", 0);
        if (seconds == 0 && result.get("sent_date") instanceof Date) {
            seconds = ((Date) result.get("sent_date")).getTime() / 1000;
        }
        dateView.setText(seconds > 0 ? FormatUtils.formatTime(this, seconds) : "");
        bodyView.setText(reader.getString("text_body", ""));
        loaded = true;
        supportInvalidateOptionsMenu();
        markCachedRow(false);
    }

    /** The message's row in the cache of the box lists and the inbox. */
    private void markCachedRow(boolean unread) {
        try {
            List<ChatMessage> rows = DaoManager.getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.ForumId.eq(forumStatus.getForumId()),
                            MessageDao.Properties.MessageId.eq(message.getMsgid()),
                            MessageDao.Properties.Type.eq(ChatMessage.TYPE_PRIVATE_MESSAGE)).list();
            for (ChatMessage row : rows) {
                row.setUnread(unread);
                row.setUnreadCount(unread ? 1 : 0);
            }
            DaoManager.getMessageDao().insertOrReplaceInTx(rows);
        } catch (Exception ignored) {
        }
    }

    void openSender() {
        if (forumStatus == null || TextUtils.isEmpty(message.getMsgFrom())) {
            return;
        }
        new OpenForumProfileBuilder(this, forumStatus.getId()).setForum(forumStatus.tapatalkForum)
                .setUsername(message.getMsgFrom()).setUidText(message.getMsgFromId()).start();
    }

    void showError(Throwable e) {
        if (e instanceof TkRxException && !TextUtils.isEmpty(((TkRxException) e).getMsg())) {
            Toast.makeText(this, ((TkRxException) e).getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.network_error_param, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (loaded) {
            if (message.isInbox()) {
                menu.add(0, MENU_REPLY, 0, R.string.QuickAction_Reply).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                menu.add(0, MENU_QUOTE, 1, R.string.quote).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            menu.add(0, MENU_FORWARD, 2, R.string.forward).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            if (message.isInbox()) {
                menu.add(0, MENU_UNREAD, 3, R.string.mark_unread).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                menu.add(0, MENU_REPORT, 4, R.string.report_dialog_title).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            menu.add(0, MENU_DELETE, 5, R.string.notificationtab_deletemessage).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_REPLY:
                CreateMessageActivity.replyPrivateMessage(this, forumStatus.getId(), message, CreateMessageActivity.TYPE_REPLY_PM);
                return true;
            case MENU_QUOTE:
                CreateMessageActivity.replyPrivateMessage(this, forumStatus.getId(), message, CreateMessageActivity.TYPE_QUOTE_PM);
                return true;
            case MENU_FORWARD:
                CreateMessageActivity.replyPrivateMessage(this, forumStatus.getId(), message, CreateMessageActivity.TYPE_FORWARD_PM);
                return true;
            case MENU_UNREAD:
                markUnread();
                return true;
            case MENU_REPORT:
                report();
                return true;
            case MENU_DELETE:
                delete();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    void markUnread() {
        run(new PrivateMessageAction(this, forumStatus).markUnread(message.getMsgid()), new Runnable() {
            @Override
            public void run() {
                markCachedRow(true);
                EventMessage event = new EventMessage("eventNameMarkPmUnread");
                event.put("pm_index", String.valueOf(index));
                event.put("forumid", forumStatus.getId());
                EventBus.getDefault().post(event);
                finish();
            }
        });
    }

    void report() {
        final EditText reasonEdit = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.report_dialog_title)
                .setView(reasonEdit)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        run(new PrivateMessageAction(PMContentActivity.this, forumStatus)
                                .report(message.getMsgid(), reasonEdit.getText().toString().trim()), null);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    void delete() {
        new PrivateMessageAction(this, forumStatus).deleteMessage(message.getMsgid(), boxId(), new ConversationCallback() {
            @Override
            public void onResult(boolean success, String text) {
                if (!success) {
                    showError(new TkRxException(text));
                    return;
                }
                EventMessage event = new EventMessage("com.tapatalk.fiatforumcom|delete_pm");
                event.put("forumid", forumStatus.getId());
                EventBus.getDefault().post(event);
                finish();
            }
        });
    }

    /** Runs a call; done runs once the forum accepted it, otherwise its message is shown. */
    private void run(Observable<HashMap> call, final Runnable done) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HashMap>bindToLifecycle())
                .subscribe(new Subscriber<HashMap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(HashMap result) {
                        String text = new ResponseMap(result).getString("result_text", "");
                        if (!TextUtils.isEmpty(text)) {
                            Toast.makeText(PMContentActivity.this, text, Toast.LENGTH_SHORT).show();
                        }
                        if (done != null) {
                            done.run();
                        }
                    }
                });
    }
}
