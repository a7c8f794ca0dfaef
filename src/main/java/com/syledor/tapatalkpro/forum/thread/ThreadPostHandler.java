/*
 * Carries out the actions on single posts for ThreadFragment, reading its presenter, adapter,
 * activity and forum status on each use. For that reason it must be created after the fragment has
 * set those fields. Like and thank send their request through PostActionSender and update the
 * PostData and the list at once, without waiting for a reply. Menu choices are turned into numeric
 * action codes. These either go straight to the presenter or open dialogs, which receive this
 * handler and whose results come back through banUser and onPostDeleted.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.syledor.actionmenu.ModerationDialogs;
import com.syledor.actionmenu.PostDeleteDialogs;
import com.syledor.tapatalkpro.action.PostActionSender;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.forum.ui.LikeAndThankActivity;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Carries out what the user does to one post of the thread (like, thank, quote, see who liked,
 * report, and the moderator actions of its menu), between the post list and the dialogs.
 */
public class ThreadPostHandler {
    private final ThreadFragment fragment;

    public ThreadPostHandler(ThreadFragment fragment) {
        this.fragment = fragment;
    }

    public ThreadFeedAdapter getAdapter() {
        return fragment.adapter;
    }

    /** From the ban dialog: mode 1 bans, 2 bans and deletes the user's posts. */
    public void banUser(String userName, String reason, int mode) {
        fragment.presenter.banUser(userName, reason, mode);
    }

    /** A post was deleted from a dialog: the page is loaded again. */
    public void onPostDeleted() {
        fragment.reload();
    }

    private ForumStatus forumStatus() {
        return fragment.forumStatus;
    }

    /** The current user as the forum lists likers and thankers. */
    private HashMap<String, Object> currentUser() {
        // Uses the same userid and username keys that removeCurrentUser reads, so an entry added
        // here can later be found and removed.
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("userid", forumStatus().getUserId());
        user.put("username", forumStatus().getCurrentUserName());
        return user;
    }

    private void removeCurrentUser(ArrayList<HashMap> users) {
        String userId = forumStatus().getUserId();
        // Walks backwards so that removing an entry does not skip the one after it; ids are
        // compared as text because a stored userid may be a number or a string.
        for (int i = users.size() - 1; i >= 0; i--) {
            Object id = users.get(i).get("userid");
            if (id != null && id.toString().equals(userId)) {
                users.remove(i);
            }
        }
    }

    void toggleLike(PostData post) {
        PostActionSender sender = new PostActionSender(fragment.activity, forumStatus());
        // Flips the local state right after sending the request, with no rollback if the request
        // fails.
        if (post.isLike) {
            sender.unlikePost(post.getPostId());
            post.isLike = false;
            removeCurrentUser(post.likeUsers);
        } else {
            sender.likePost(post.getPostId());
            post.isLike = true;
            // Any existing entry for this user is removed before one is added, so liking twice
            // never lists the user twice.
            removeCurrentUser(post.likeUsers);
            post.likeUsers.add(currentUser());
        }
        getAdapter().notifyDataSetChanged();
    }

    void thank(PostData post) {
        // A thank can only be given once; a post already thanked is left as it is and sends
        // nothing.
        if (post.isThank) {
            return;
        }
        new PostActionSender(fragment.activity, forumStatus()).thankPost(post.getPostId());
        post.isThank = true;
        post.thanksUsers.add(currentUser());
        getAdapter().notifyDataSetChanged();
    }

    void quote(PostData post) {
        fragment.presenter.quotePost(post);
    }

    void reply() {
        fragment.focusReply();
    }

    /** Opens the list of users who liked (or thanked) the post. */
    void openLikers(PostData post, boolean like) {
        // Picks the liker or thanker list; when that list is null or empty, no screen opens.
        ArrayList<HashMap> users = like ? post.likeUsers : post.thanksUsers;
        if (users == null || users.isEmpty()) {
            return;
        }
        Intent intent = new Intent(fragment.activity, LikeAndThankActivity.class);
        // The forum id is passed as an int taken from the forum status id.
        intent.putExtra("tapatalk_forum_id", forumStatus().getId().intValue());
        intent.putExtra("user_map", users);
        intent.putExtra("isLike", like);
        fragment.activity.startActivity(intent);
    }

    void openProfile(PostData post) {
        // Profiles open only for a logged-in user; otherwise the tap does nothing.
        if (!forumStatus().isLogin()) {
            return;
        }
        new OpenForumProfileBuilder(fragment.activity, forumStatus().getId())
                .setUsername(post.getRealName()).setUidText(post.getAuthorId())
                .setForum(forumStatus().tapatalkForum).start();
    }

    void vote(List<String> optionIds) {
        fragment.presenter.vote(optionIds);
    }

    /** The post's menu: report, and for moderators delete, undelete, approve and ban. */
    void showPostMenu(final PostData post, boolean firstPost) {
        // labels and actions are filled in step, so the dialog's item index maps directly to an
        // action code.
        final ArrayList<String> labels = new ArrayList<String>();
        final ArrayList<Integer> actions = new ArrayList<Integer>();
        if (forumStatus().isLogin() && post.isCanReport()) {
            labels.add(fragment.activity.getString(R.string.report_dialog_title));
            actions.add(1);
        }
        if (post.canDelete && !post.isDeleted) {
            labels.add(fragment.activity.getString(R.string.ThreadActivity_dlgitem_delete));
            // Deleting the first post uses its own code 3 and dialog, apart from code 2 for other
            // posts.
            actions.add(firstPost ? 3 : 2);
        }
        if (post.canDelete && post.isDeleted) {
            labels.add(fragment.activity.getString(R.string.ThreadActivity_dlgitem_undelete));
            actions.add(4);
        }
        if (post.canApprove) {
            // The label follows the current state, and runAction sends the opposite of isApprove,
            // so approved posts are unapproved and the reverse.
            labels.add(fragment.activity.getString(post.isApprove
                    ? R.string.ThreadActivity_dlgitem_unapprove : R.string.ThreadActivity_dlgitem_approve));
            actions.add(5);
        }
        if (post.canBan && !post.isBan) {
            labels.add(fragment.activity.getString(R.string.ban) + " " + post.getRealName());
            actions.add(6);
        }
        // With no permitted action, no dialog is shown at all.
        if (labels.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(fragment.activity)
                .setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        runAction(actions.get(which), post);
                    }
                }).create().show();
    }

    private void runAction(int action, PostData post) {
        // Codes: 1 report, 2 delete, 3 delete the first post, 4 undelete, 5 approve or unapprove,
        // 6 ban; any other code does nothing.
        switch (action) {
            case 1:
                showReportDialog(post);
                break;
            case 2:
                // The dialogs get this handler, whose onPostDeleted reloads the page and whose
                // banUser passes the result to the presenter.
                PostDeleteDialogs.createDeleteDialog(forumStatus(), fragment, this, post).show();
                break;
            case 3:
                PostDeleteDialogs.createFirstPostDialog(forumStatus(), fragment, this, post).show();
                break;
            case 4:
                fragment.presenter.undeletePost(post);
                break;
            case 5:
                fragment.presenter.approvePost(post, !post.isApprove);
                break;
            case 6:
                ModerationDialogs.createBanDialog(fragment.activity, post.getRealName(), this).show();
                break;
            default:
                break;
        }
    }

    private void showReportDialog(final PostData post) {
        // A new input box is built for each dialog, and its text is read only when Submit is
        // pressed; an empty reason is still sent.
        final EditText reason = new EditText(fragment.activity);
        new AlertDialog.Builder(fragment.activity)
                .setTitle(fragment.activity.getString(R.string.report_dialog_title))
                .setView(reason)
                .setPositiveButton(fragment.activity.getString(R.string.submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fragment.presenter.reportPost(post.getPostId(), reason.getText().toString());
                    }
                })
                .setNegativeButton(fragment.activity.getString(R.string.cancel), null)
                .create().show();
    }
}
