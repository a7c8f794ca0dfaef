/*
 * Turns the dialog's raw list into PostData, hands it with the mode and reason to
 * TopicAction.deletePosts, and reports the single Boolean that call emits with a Toast. The work
 * is subscribed on the io scheduler and observed on the main thread, so the Toasts and the
 * handler's onPostDeleted run on the UI thread.
 */
package com.syledor.tapatalkpro.action.forum;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.topic.TopicAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.forum.thread.ThreadPostHandler;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Deletes several posts of a topic at once (m_delete_post for each) from the multi-delete
 * dialog, then refreshes the thread.
 */
public final class ModeratePostAction {
    private final Activity activity;
    private final ForumStatus forumStatus;
    /**
     * Optional; when null, only the thread refresh after a delete is skipped.
     */
    private final ThreadPostHandler handler;

    public ModeratePostAction(Activity activity, ForumStatus forumStatus, ThreadPostHandler handler) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.handler = handler;
    }

    /** mode: 1 soft delete, 2 hard delete. */
    public void deletePosts(String reason, int mode, ArrayList posts) {
        // Null or empty input sends nothing and shows no message.
        if (posts == null || posts.isEmpty()) {
            return;
        }
        List<PostData> list = new ArrayList<PostData>();
        // Entries that are not PostData are dropped without notice.
        for (Object post : posts) {
            if (post instanceof PostData) {
                list.add((PostData) post);
            }
        }
        new TopicAction(forumStatus, activity).deletePosts(mode, reason, list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error shows the same message as a refused delete.
                        Toast.makeText(activity, activity.getString(R.string.forum_error_msg), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Boolean result) {
                        // A null result counts as failure, like false; only true refreshes the
                        // thread.
                        if (result != null && result) {
                            Toast.makeText(activity, activity.getString(R.string.delete_post_successful_msg), Toast.LENGTH_SHORT).show();
                            if (handler != null) {
                                handler.onPostDeleted();
                            }
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.forum_error_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
