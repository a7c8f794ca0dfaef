/*
 * Link span whose click first shows a cancelable loading dialog, then either opens a shared chat
 * room directly or resolves the URL in the background and hands the result to ClickSpanSubscriber,
 * which opens the target and closes the dialog.
 */
package com.syledor.tapatalkpro.link;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class MyClickSpan extends URLSpan{
    BaseActivity activity;
    private String baseUrl;
    private int linkColor;
    private String url;

    public MyClickSpan(String url, BaseActivity activity, String baseUrl, int linkColor) {
        super(url);
        this.activity = activity;
        this.baseUrl = baseUrl;
        this.linkColor = linkColor;
        this.url = url;
    }

    @Override
    public void updateDrawState(TextPaint ds) {// override updateDrawState
        super.updateDrawState(ds);
        // A color of 0 keeps the link color set by URLSpan.
        if (linkColor != 0){
            ds.setColor(linkColor);
        }
        ds.setUnderlineText(true); // set to false to remove underline
    }

    @Override
    public void onClick(View widget) {
        final ProgressDialog mypDialog = StringUtils.createProgressDialog(activity, activity.getResources().getString(R.string.loading), ProgressDialog.STYLE_SPINNER);
        mypDialog.setCancelable(true);
        mypDialog.setIndeterminate(true);
        mypDialog.show();

        if (url.startsWith("https://share.example/shareRoom")){
            String room_id = "";
            // The room id is everything after "room_id=", taken only when that marker appears
            // once; e.g. a URL ending "room_id=42" gives "42". Without an id the click falls
            // through to normal resolution.
            String[] temp = url.split("room_id=");
            if (temp.length == 2){
                room_id = temp[1];
            }
            if (!StringUtils.isEmpty(room_id)){
                // Dismissed here because this branch never subscribes to anything that would close
                // the dialog.
                mypDialog.dismiss();
                BThread bThread = DaoCore.a(BThread.class, room_id);
                Intent intent = new Intent(activity, ChatRoomChatActivity.class);
                intent.putExtra("bthread", bThread);
                intent.putExtra("sharelink", true);
                activity.startActivity(intent);
                return;
            }
        }

        // Resolution runs on an IO thread and delivers on the main thread; bindToLifecycle ends
        // the subscription with the activity's lifecycle.
        LinkResolver2.resolveLink(activity, url, StringUtils.normalizeUrl(baseUrl)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new ClickSpanSubscriber(this, mypDialog));
    }
}
