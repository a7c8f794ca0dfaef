/*
 * Opens a chat thread given in the "bthread" intent extra; optional push, share and bean extras
 * shape how it starts. onCreate reads the extras, clears notifications and posts a read event when
 * launched from a push, chooses the action bar title, and builds the pager from a ChatRoomFragment
 * plus an optional ChatGalleryFragment. The back key and up arrow first go to ExitConfirmation.
 * Permission results always go on to the chat fragment. onResume and onStop keep ChatManager's
 * current thread key on the thread in view, and finish returns the thread id as the result.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.PushNotification;
import com.syledor.tapatalkpro.forum.ForumColors;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.ExitConfirmation;
import com.syledor.tapatalkpro.share.ShareActivity;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ChatThreadHelper;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tools.Logger;
import com.syledor.tools.image.imagedownload.ImageDownloader;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Hosts one chat thread in a pager: the chat, and the room's image gallery when it has more than 4
 * images.
 */
public class ChatRoomChatActivity extends BaseForumActivity {

    /**
     * Must be in every launch intent, because onCreate and finish use it directly.
     */
    private BThread thread;
    private ChatRoomFragment chatFragment;
    private ChatGalleryFragment galleryFragment;
    private ActionBar actionBar;
    private PushNotification pushNotification;
    private boolean shareLink;
    private boolean fromPush;
    private int pushId;
    private boolean fromSuperCourtRoom = false;
    private boolean fromAbnormalForum;
    /**
     * chatMsgId and chatMsgTime come from the same-named extras and go to ChatRoomFragment.
     * chatMsgId is null when its extra is absent.
     */
    private String chatMsgId = "";
    private long chatMsgTime = 0;
    private TabLayout tabLayout;
    private View loadingView;
    /**
     * Both default to 0 and go to ExitConfirmation on every back or up press.
     */
    private int intentFrom = 0;
    private int intentBackTo = 0;
    private TapaTalkToChatBean tapaChatBean;
    @Deprecated
    private boolean openGalleryItem;
    @Deprecated
    private String msgId;
    ViewPager viewPager;
    /**
     * Static, so all instances share it. It is set in onResume and cleared in onStop only by the
     * instance that set it.
     */
    private static ChatRoomChatActivity currentThreadOwner;

    /**
     * Type 0 gets the selected tab color and any other type the normal tab text color. The chat
     * tab uses 0 because the pager opens on page 0. Text size is read as pixels from the dimension
     * resource.
     */
    private View createTabView(int type, String text){
        TextView view = new TextView(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
        view.setGravity(Gravity.CENTER);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setTextColor(type == 0 ? ForumColors.getInstance().getSelectedTabColor(activity) : ForumColors.getInstance().getTabTextColor(activity));
        view.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Always puts the thread in the intent, and adds the forum only when it is non-null. A launch
     * from SlidingMenuActivity is flagged with opened_from_forum.
     */
    public static void startWithForum(Context context, @NonNull BThread thread, TapatalkForum forum){
        Intent intent = new Intent(context, ChatRoomChatActivity.class);
        intent.putExtra("bthread", thread);
        if (!StringUtils.isEmpty((CharSequence) null)) {
            intent.putExtra("chatMsgId", (String) null);
        }
        if (!StringUtils.isUnset(0L)) {
            intent.putExtra("chatMsgTime", 0L);
        }
        if (forum != null) {
            intent.putExtra("tapatalkforum", forum);
        }
        if (StringUtils.isSet(0)) {
            intent.putExtra("tapatalk_forum_id", 0);
        }
        if(context instanceof SlidingMenuActivity){
            intent.putExtra("opened_from_forum", true);
        }
        // From the share screen, the room takes the shared content (ShareData).
        if (context instanceof ShareActivity) {
            intent.putExtra("compose_channel", 1);
        }
        context.startActivity(intent);
    }

    /**
     * onCreate reads the bean back from "tapachatbean"; its user name, when not empty, takes
     * priority as the title.
     */
    public static void startWithBean(Context context, BThread thread, TapaTalkToChatBean bean){
        Intent intent = new Intent(context, ChatRoomChatActivity.class);
        intent.putExtra("bthread", thread);
        intent.putExtra("tapachatbean", bean);
        context.startActivity(intent);
    }

    /**
     * Clears the image cache and hides the keyboard when the window already has a decor view. It
     * then returns RESULT_OK with the thread's entity ID under "threadid" before closing.
     */
    @Override
    public void finish() {
        ImageDownloader.getInstance().clearCache();
        Logger.d("chat", "finish called");
        View view = getWindow().peekDecorView();
        if (view != null) {
            KeyboardUtils.hideKeyboard(this, view);
        }
        Intent intent = new Intent();
        intent.putExtra("threadid", thread.getEntityID());
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    /**
     * Returns the bean from the "tapachatbean" extra, or null when none was given.
     */
    public final TapaTalkToChatBean updateToolbarTheme(){
        return tapaChatBean;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_base_layout);

        toolbar = findViewById(R.id.toolbar);

        setToolbar(findViewById(R.id.toolbar));

        actionBar = getSupportActionBar();
        loadingView = findViewById(R.id.chat_prushfullloading);

        tabLayout =  findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.pager);
        tabLayout.setBackgroundColor(ForumColors.getInstance().getPrimaryTextColor(activity));
        tabLayout.setSelectedTabIndicatorColor(ForumColors.getInstance().getIconColor(activity));

        // Missing extras fall back to false or 0, and missing serializable extras to null.
        if(getIntent() != null){
            thread = (BThread) getIntent().getSerializableExtra("bthread");
            fromPush = getIntent().getBooleanExtra("isFromPush", false);
            shareLink = getIntent().getBooleanExtra("sharelink", false);
            tapaChatBean = (TapaTalkToChatBean) getIntent().getSerializableExtra("tapachatbean");
            pushId = getIntent().getIntExtra("push_id", 0);
            fromSuperCourtRoom = getIntent().getBooleanExtra("is_from_super_court_room", false);
            chatMsgId = getIntent().getStringExtra("chatMsgId");
            chatMsgTime = getIntent().getLongExtra("chatMsgTime", 0);
            fromAbnormalForum = getIntent().getBooleanExtra("from_abnormal_forum", false);
            pushNotification = (PushNotification) getIntent().getSerializableExtra("pushnotification");
            openGalleryItem = getIntent().getBooleanExtra("openGalleryItem", false);
            msgId = getIntent().getStringExtra("msg_id");
            intentFrom = getIntent().getIntExtra("intent_from", 0);
            intentBackTo = getIntent().getIntExtra("intent_backto", 0);
        }
        // On a push launch it cancels the notification with the passed push_id and posts a
        // mark-read event for this room.
        if(fromPush){
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(pushId);
            String roomId = thread.getEntityID();
            EventMessage eventMessage = new EventMessage("com.tapatalk.fiatforumcom|mark_chatroom_read");
            eventMessage.put("roomid",roomId);
            EventBus.getDefault().post(eventMessage);
            TapatalkTracker.getInstance().trackEvent("Push_Chat");
            if(pushNotification != null) {
                // Also cancels a notification whose id is the hash of the stored notification's
                // chat id, room type and type combined. It then deletes that record from the push
                // notification table.
                notificationManager.cancel((pushNotification.getForum_chat_id()+pushNotification.getRoom_type()+pushNotification.getType()).hashCode());
                DaoManager.getPushNotificationDao().delete(pushNotification);
            }
        }
        // Title priority: the bean's user name; then, for "invitegroup" threads, the name with the
        // member count; then the thread name. A chat room id adds the chatroom suffix to the name.
        // An empty name leaves the title unset.
        if(tapaChatBean != null && StringUtils.isNotEmpty(tapaChatBean.getTapaUserName())) {
            actionBar.setTitle(tapaChatBean.getTapaUserName());
        }else if ("invitegroup".equals(thread.getType())) {
            long memCount = thread.getRoomMemberCount();
            Logger.d("chat_count", "memCount="+memCount);
            // Example: a group named Cars with 5 members shows "Cars (5)". When getNotChangeName
            // is true, the generic group string replaces the name.
            actionBar.setTitle((thread.getNotChangeName() ? getString(R.string.chat_group) : thread.getName()) + " (" + memCount + ")");
        }else{

            if (!StringUtils.isEmpty(thread.getName())) {

                if (ChatThreadHelper.isChatRoom(thread.getEntityID())) {
                    actionBar.setTitle(thread.getName() + " " + getString(R.string.chatroom));
                } else {
                    actionBar.setTitle(thread.getName());
                }
            }
        }


        if (chatFragment == null) {
            // All launch options read above go to the fragment; the second argument is null.
            chatFragment = ChatRoomFragment.newInstance(thread, null, fromSuperCourtRoom, fromAbnormalForum, forum, shareLink, chatMsgId, chatMsgTime, tapaChatBean);
        }

        if(thread.getImageCount() > 4){
            if(galleryFragment == null){
                galleryFragment = ChatGalleryFragment.newInstance(thread);
            }
        }

        ArrayList<Fragment> fragments = new ArrayList<>();

        fragments.add(chatFragment);

        // A room with more than 4 images gets its gallery as a second page, with the tab bar;
        // otherwise the chat is the only page and the tab bar is hidden.
        if (galleryFragment != null) {
            fragments.add(galleryFragment);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // Page order follows the list: chat at 0, gallery at 1 when present.
        ChatRoomPagerAdapter adapter = new ChatRoomPagerAdapter(this, getSupportFragmentManager(), fragments);

        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter. The custom tab views set further
        // down must come after this call, or the rebuild would drop them.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 1 exists only when the gallery page was added, and each time it is
                // selected a view is tracked.
                if(position ==1)
                    TapatalkTracker.getInstance().trackView("chat_view_gallery");
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Recolors only custom TextView tabs. These exist only when the gallery tabs were
                // given custom views below.
                if(tab.getCustomView() instanceof TextView){
                    ((TextView)tab.getCustomView()).setTextColor(ForumColors.getInstance().getSelectedTabColor(activity));

                }
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if(tab.getCustomView() instanceof TextView){
                    ((TextView)tab.getCustomView()).setTextColor(ForumColors.getInstance().getTabTextColor(activity));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Tabs at position 1 exist only with the gallery page, so getTabAt can return null; the
        // null checks guard that.
        if(thread.getImageCount() > 4) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            TabLayout.Tab tab = tabLayout.getTabAt(0);
            if(tab!= null)
                tab.setCustomView(createTabView(0,getString(R.string.upper_chat)));
            tab = tabLayout.getTabAt(1);
            if(tab != null)
                tab.setCustomView(createTabView(1,getString(R.string.upper_gallery)));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When ExitConfirmation handles the back press, nothing else happens. Otherwise the key
        // goes to the chat fragment. Either way true is returned, so the activity's default back
        // handling never runs here.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(new ExitConfirmation(this, null, intentFrom, intentBackTo).handleBack()){
                return true;
            }
            if(chatFragment != null)
                chatFragment.handleKeyDown(keyCode, event);
            return true;

        }else return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // Returns false without finishing or calling super when ExitConfirmation handles
                // the press.
                if(new ExitConfirmation(this, null, intentFrom, intentBackTo).handleBack()){
                    return false;
                }
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the results on to the chat fragment after the activity's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(chatFragment != null)
            chatFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (thread != null) {
            // Marks this thread as the one on screen; onStop clears it unless another chat
            // activity has since taken it over.
            ChatManager.setCurrentThreadKey(thread.getEntityID());
            currentThreadOwner = this;
        }
    }

    @Override
    protected void onStop() {
        // The owner check means an older activity that stops late leaves a newer one's key alone.
        // For example, A resumes, B resumes, then A stops: the key stays on B's thread.
        if (thread != null && currentThreadOwner == this) {
            ChatManager.setCurrentThreadKey("");
            currentThreadOwner = null;
        }
        super.onStop();
    }

    /**
     * Replaces the stored loading view reference.
     */
    public void setmLoading(View mLoading) {
        this.loadingView = mLoading;
    }
}
