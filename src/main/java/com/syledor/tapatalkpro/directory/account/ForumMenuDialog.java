/*
 * Shows an action menu for one list entry and forwards the chosen action. onCreateDialog fills
 * menuItems with action keys, using the listener's answers for the entry's position. MenuAdapter
 * renders those keys as rows. onClick maps the clicked row index back through the same list to
 * call the listener or start a share. Because clicks index into menuItems, the list must be built
 * before any click. Target, listener and anchor are held in plain fields set by newInstance, not
 * in fragment arguments.
 */
package com.syledor.tapatalkpro.directory.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;

import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class ForumMenuDialog extends AppCompatDialogFragment implements DialogInterface.OnClickListener {

    /**
     * The target can be any object, so each action that needs a forum or list item checks the type
     * first.
     */
    private Object target;
    private int position;
    private View anchorView;
    private ForumItemCallback listener;
    Context context;
    /**
     * Action keys in display order. MenuAdapter reads this list directly for its rows.
     */
    ArrayList<String> menuItems = new ArrayList<>();


    public static ForumMenuDialog newInstance(Context context, Object target, int position,
                                              ForumItemCallback listener, View anchorView) {
        ForumMenuDialog dialog = new ForumMenuDialog();
        dialog.target = target;
        dialog.position = position;
        dialog.anchorView = anchorView;
        dialog.listener = listener;
        dialog.context = context;
        dialog.menuItems = new ArrayList<>();
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row index, so its meaning depends on the order in which onCreateDialog
        // appended the keys.
        switch (menuItems.get(which)) {
            // Both move actions act only when the listener is a ForumListCallback and the target
            // is a TapatalkForum.
            case "move_to_top":
                if (listener instanceof ForumListCallback && target instanceof TapatalkForum) {
                    ((ForumListCallback) listener).bindForum((TapatalkForum) target, position);
                }
                break;
            case "move_to_end":
                if (listener instanceof ForumListCallback && target instanceof TapatalkForum) {
                    ((ForumListCallback) listener).bindForumFooter((TapatalkForum) target, position);
                }
                break;
            // Expand and collapse go to the same callback, which receives the anchor view along
            // with the target.
            case "expand":
            case "collapse":
                if (listener instanceof ForumListCallback) {
                    ((ForumListCallback) listener).bindItem(target, position, anchorView);
                }
                break;
            // Delete and leave take the same path through bindView; they differ only in the label
            // MenuAdapter shows.
            case "delete":
            case "leave":
                if (target instanceof ForumListItem) {
                    listener.bindView((ForumListItem) target, position, anchorView);
                }
                break;
            // Asks the listener to reload its data; no target is needed.
            case "addmore":
                listener.onDataChanged();
                break;
            case "share":
                if (target instanceof TapatalkForum) {
                    TapatalkForum forum = (TapatalkForum) target;
                    StringBuilder builder = new StringBuilder();
                    // A blog-only forum shares its own URL. Any other forum shares a fixed link
                    // base followed by the forum id.
                    if (forum.isBlogOnly()) {
                        builder.append(forum.getUrl());
                    } else {
                        builder.append("https://www.sharing.example/forum/");
                        builder.append(forum.getId());
                    }
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.TEXT", builder.toString());
                    // The send intent is wrapped in a chooser titled with the share string, so the
                    // user picks the receiving app.
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
                }
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = "";
        // A dialog the system recreated has lost the context it was built with.
        if (context == null) context = getActivity();
        // The title stays empty unless the target is a forum.
        if (target instanceof TapatalkForum) {
            title = ((TapatalkForum) target).getName();
        }

        // Each optional entry depends on one listener query. move_to_top is added when
        // isGroupSelectable is false, and move_to_end when isChildDraggable is false. When
        // isGroupExpandable is true, collapse is added if isChildSelectable is true and expand
        // otherwise.
        if (listener instanceof ForumListCallback) {
            if (!((ForumListCallback) listener).isGroupSelectable(position)) {
                menuItems.add("move_to_top");
            }
            if (!((ForumListCallback) listener).isChildDraggable(position)) {
                menuItems.add("move_to_end");
            }
            if (((ForumListCallback) listener).isGroupExpandable(position)) {
                menuItems.add(((ForumListCallback) listener).isChildSelectable(position) ? "collapse" : "expand");
            }
        }
        // Share and one removal entry are always appended last. The removal entry is leave for a
        // TTG stage-2 forum and delete otherwise. A listener answering false, false, true, true
        // therefore yields move_to_top, move_to_end, collapse, share, delete.
        menuItems.add("share");
        menuItems.add(target instanceof TapatalkForum && ((TapatalkForum) target).isTtgStage2() ? "leave" : "delete");
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setAdapter(new MenuAdapter(this), this)
                .create();
    }
}
