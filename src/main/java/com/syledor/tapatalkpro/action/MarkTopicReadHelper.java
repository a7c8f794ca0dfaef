/*
 * Marks a topic read on the forum through a TapatalkEngine that reports back to this object as its
 * ForumCallback. Each markTopicRead sends mark_topic_read with a one-element array holding the
 * topic id, then posts a moderate_update event with that id whether or not the call succeeds. A
 * successful reply shows a short toast unless the call asked for no notice.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class MarkTopicReadHelper implements ForumCallback
{
    private Activity activity;
    private ForumStatus forumStatus;

    private TapatalkEngine engine;

    /**
     * Exposed through getFlag and setFlag; markTopicRead clears it before each call.
     */
    private boolean loading;
    private boolean notifyOnSuccess = true;

    public MarkTopicReadHelper(final Activity activity, final ForumStatus status)
    {
        this.activity = activity;
        this.forumStatus = status;
        this.engine = new TapatalkEngine(this, this.forumStatus, activity);
    }

    @Override
    public void onResponse(final EngineResponse response)
    {
        if (response.isSuccess() && notifyOnSuccess)
        {
            Toast.makeText(activity, activity.getString(R.string.mark_read_topic_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setFlag(final boolean flag)
    {
        this.loading = flag;
    }

    @Override
    public boolean getFlag()
    {
        return loading;
    }

    @Override
    public boolean isCancelled()
    {
        return false;
    }

    public void markTopicRead(final String topicId)
    {
        markTopicRead(topicId, true);
    }

    public void markTopicRead(final String topicId, boolean notify)
    {
        // Stored per helper, not per call, so a later call changes whether an earlier reply still
        // pending shows the toast.
        this.notifyOnSuccess = notify;
        loading = false;
        ArrayList<Object> args = new ArrayList<>();
        args.add(new String[]{topicId});
        engine.call("mark_topic_read", args);
        AppUtil.postEvent("com.tapatalk.fiatforumcom|moderate_update", topicId);
    }
}
