/*
 * Handles data-change events for one thread by handing each snapshot to a new FirstMessageLoader
 * that receives this instance. The constructor records the thread id, type, deferred and handler,
 * the app preferences, the ChatManager instance, the local BThread from DaoCore.a and the start
 * time. The loader can reach all of these through the package-level fields. onCancelled only logs
 * the thread id with the error's c() and d() values, or a fixed line when the error is null.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.content.SharedPreferences;
import android.os.Handler;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.plugin.ChatEventListener;
import com.syledor.tapatalkpro.chat.plugin.ChatThreadPool;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.Logger;

import java.util.HashSet;

import org.jdeferred.Deferred;

public final class FirstLoginListener extends ChatEventListener {
    Handler handler;
    Deferred<BThread, Void, Void> deferred;
    String threadId;
    String type;
    BThread thread;
    BMessage lastMessage;
    String pendingText = "";
    /**
     * seenIds, lastMessage, pendingText and loginTime are not written in this class; they are left
     * for code holding this instance.
     */
    HashSet<String> seenIds = new HashSet<String>();
    ChatManager chatController;
    SharedPreferences preferences;
    private long startTime;
    long loginTime;
    public FirstLoginListener(Handler handler, String threadId,
                              String type, Deferred<BThread, Void, Void> threadDefer) {
        super(0);
        this.deferred = threadDefer;
        this.threadId = threadId;
        this.type = type;
        this.handler = handler;
        preferences = PreferenceUtil.getPreferences(TapatalkApp.getInstance()
                .getApplicationContext());
        chatController = ChatManager.getInstance();
        thread = DaoCore.a(BThread.class, threadId);
        startTime = System.currentTimeMillis();
    }

    @Override
    public final void onCancelled(com.google.firebase.database.c error) {
        if (error != null) {
            Logger.d(
                    "firebase",
                    threadId
                            + " FirstLoginMsg error="
                            + error.c()
                            + "detail=" + error.d());
        }else {

            Logger.d(
                    "firebase",
                    " FirstLoginMsg error=null");
        }
    }

    @Override
    public final void onDataChange(final com.google.firebase.database.b dataSnapshot) {

        // Each snapshot gets its own loader with the value 5; it is wrapped by newTaskFor with a
        // null result and passed to the pool's execute.
        FirstMessageLoader loader = new FirstMessageLoader(this, 5, dataSnapshot);

        ChatThreadPool.getInstance().execute(ChatThreadPool.getInstance().getExecutor().newTaskFor(loader, null));



    }
}
