/*
 * Subscribes and unsubscribes topics on the forum through a TapatalkEngine. The Topic's flag is
 * set and a toast is shown right after the request is sent, without waiting for the response. Each
 * call creates a new engine with this object as callback and resets the succeeded flag, which the
 * engine can then set through setFlag. Unsubscribing also removes the topic id from the forum
 * account's record.
 */
package com.syledor.tapatalkpro.action.subforum;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class TopicSubscriptionManager implements ForumCallback {

    private Activity activity;

    private TapatalkEngine engine;

    private boolean succeeded;

    public static String subscribeTopicAction = "subscribe_topic";

    public static String unsubscribeTopicAction = "unsubscribe_topic";

    public TopicSubscriptionManager(Activity activity) {
        this.activity = activity;
    }

    public final void subscribeTopic(ForumStatus forumStatus, Topic topic) {

        if (forumStatus == null) {
            return;
        }

        this.engine = new TapatalkEngine(this, forumStatus, this.activity);
        // Resets the flag so that getFlag reflects only the request started here.
        this.succeeded = false;

        ArrayList<String> list = new ArrayList<String>();
        list.add(topic.getId());
        // The topic is marked before the request is sent, so its flag does not depend on the
        // response.
        topic.setSubscribe(true);
        this.engine.call(subscribeTopicAction, list);
        Toast.makeText(this.activity, this.activity.getString(R.string.subscribe_topic_message), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onResponse(EngineResponse response) {}

    @Override
    public void setFlag(boolean flag) {
        this.succeeded = flag;
    }

    @Override
    public boolean getFlag() {
        return this.succeeded;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    public final void unsubscribeTopic(ForumStatus forumStatus, Topic topic) {

        if (forumStatus == null) {
            return;
        }

        if (topic == null) {
            return;
        }

        this.engine = new TapatalkEngine(this, forumStatus, this.activity);
        this.succeeded = false;

        ArrayList<String> list = new ArrayList<String>();
        list.add(topic.getId());
        topic.setSubscribe(false);
        this.engine.call(unsubscribeTopicAction, list);
        Toast.makeText(this.activity, this.activity.getString(R.string.unsubscribe_topic_message), Toast.LENGTH_SHORT)
                .show();
        // Updates the account's record after the call, using the same topic id that was sent.
        forumStatus.tapatalkForum.unSubscribeTopic(topic.getId());

    }

}
