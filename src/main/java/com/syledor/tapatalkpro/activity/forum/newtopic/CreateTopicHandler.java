/*
 * Delivers background results to CreateTopicActivity on the handler's thread, keyed by msg.what,
 * while holding the activity only weakly. Every message is first passed to the activity's
 * handleResult, then some codes get extra handling here: two carry a result map and finish the
 * activity on success, one stores an attachment id, one shows an error, and one updates the
 * progress dialog text. Messages are dropped once the activity is collected or finishing.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syledor.tapatalkpro.chat.AutoFollowSettingsFragment;
import com.syledor.tapatalkpro.forum.thread.FollowTopicAction;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

final class CreateTopicHandler extends Handler {
    WeakReference<CreateTopicActivity> activityRef;

    CreateTopicHandler(CreateTopicActivity context) {
        activityRef = new WeakReference<CreateTopicActivity>(context);
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        CreateTopicActivity activity = activityRef.get();

        // A finishing activity must not show toasts or be finished again, so its messages are
        // dropped.
        if (activity.isFinishing()) {
            return;
        }

        // handleResult runs for every code, before the code-specific steps below.
        activity.handleResult(msg.obj, msg.what);

        if (msg.what == 12) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> resultMap = (HashMap<String, Object>) msg.obj;
            // The map must hold a non-null Boolean under result, since it is unboxed directly.
            if ((Boolean) resultMap.get("result")) {

                // start auto follow topic
                Object topicId = resultMap.get("topic_id");
                // Auto-follow runs only when the map has a topic id and auto-follow is enabled for
                // the current login state; it asks for email notification when the activity's
                // emailNotification flag is set.
                if (topicId != null && AutoFollowSettingsFragment.isTopicAutoFollowEnabled(activity, activity.forumStatus.isLogin())) {
                    FollowTopicAction autoFollowClient = new FollowTopicAction(activity, activity.forumStatus);
                    autoFollowClient.followTopic(topicId.toString(), activity.emailNotification ? 1: 0, "new_topic");
                }
                PreferenceUtil.setTopicCreated(activity, activity.forumStatus.getForumId());

                if (!activity.isSilent) {
                    // A stat value equal to Integer 1 shows the needs-approval message instead of
                    // the success one; in silent mode no toast is shown.
                    Toast toast = Toast.makeText(activity, activity.getString(Integer.valueOf(1).equals(resultMap.get("stat")) ? R.string.global_new_discussion_needapproval_tip_message : R.string.newtopicsuccess), Toast.LENGTH_LONG);
                    toast.show();
                }

                // The activity either redirects or returns RESULT_OK with its original intent,
                // then clears its edited flag and reports the created topic before finishing.
                if (activity.redirectAfterPost) {
                    activity.redirect();
                } else {
                    activity.setResult(Activity.RESULT_OK, activity.getIntent());
                }

                activity.setEdited(false);
                activity.onTopicCreated(resultMap);

                if (activity.postListener != null) {
                    activity.postListener.onPosted();
                }

                activity.finish();

            } else {
                // On a false result only the progress is dismissed and the activity stays open.
                activity.dismissProgress();
            }

        } else if (msg.what == 19) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> resultMap = (HashMap<String, Object>) msg.obj;
            // Any exception in this branch, such as a missing result entry, is swallowed and
            // leaves the activity open.
            try {
                if ((Boolean) resultMap.get("result")) {
                    // With post_content present, the whole result map goes back to the caller as
                    // the post extra on the original intent; otherwise only RESULT_OK is set.
                    if (resultMap.containsKey("post_content")) {
                        Intent intent = activity.getIntent();
                        intent.putExtra("post", resultMap);
                        activity.setResult(Activity.RESULT_OK, intent);
                    } else {
                        activity.setResult(Activity.RESULT_OK);
                    }
                    // The success toast is skipped whenever the map has an is_reply key, whatever
                    // its value.
                    if (!resultMap.containsKey("is_reply")) {
                        Toast toast = Toast.makeText(activity, activity.getString(R.string.editpostsuccess), Toast.LENGTH_LONG);
                        toast.show();
                    }
                    activity.setEdited(false);

                    activity.dismissProgress();
                    activity.finish();

                } else {
                    activity.dismissProgress();
                }
            } catch (Exception e) {
                // ignored
            }

        } else if (msg.what == 30) {
            @SuppressWarnings("unchecked")
            final HashMap<String, String> map = (HashMap<String, String>) msg.obj;
            // The uploaded attachment id is stored on the activity; this branch expects a map of
            // String values.
            activity.attachmentId = map.get("attachment_id");
            Toast toast = Toast.makeText(activity, activity.getString(R.string.upload_success), Toast.LENGTH_SHORT);
            toast.show();

        } else if (13 == msg.what) {
            activity.dismissProgress();
            Toast toast = Toast.makeText(activity, activity.getString(R.string.forum_error_msg), Toast.LENGTH_LONG);
            toast.show();

        } else if (31 == msg.what) {
            // upload stage changed
            if (activity.progressDialog != null) {
                // msg.obj must be an Integer; values 0 to 4 each select a stage message and any
                // other value sets an empty message.
                String message = "";
                if ((Integer) msg.obj == 0) {
                    message = activity.getString(R.string.connecting_to_server);
                } else if ((Integer) msg.obj == 1) {
                    message = activity.getString(R.string.sending_request_to_server);
                } else if ((Integer) msg.obj == 2) {
                    message = activity.getString(R.string.receiving_from_server);
                } else if ((Integer) msg.obj == 3) {
                    message = activity.getString(R.string.processing);
                } else if ((Integer) msg.obj == 4) {
                    message = activity.getString(R.string.upload_image);
                }
                activity.progressDialog.setMessage(message);
            }
        }
        super.handleMessage(msg);
    }
}
