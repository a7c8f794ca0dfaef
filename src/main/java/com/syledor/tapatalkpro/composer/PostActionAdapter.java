package com.syledor.tapatalkpro.composer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * The rows of an action dialog while composing, each an action key: where a picture comes from
 * (gallery, camera, and for a forum avatar its removal), or what to do with an attached image or
 * file (insert in the text or take it out, preview, delete).
 */
public class PostActionAdapter extends BaseAdapter {
    public static final int TYPE_GALLERY_AND_CAMERA = 0;
    public static final int TYPE_IMAGE_ATTACHMENT = 1;
    public static final int TYPE_FILE_ATTACHMENT = 2;

    private final Activity activity;
    private final ArrayList<String> actions = new ArrayList<String>();

    public PostActionAdapter(Activity activity, int type) {
        this(activity, type, false);
    }

    /** inline: the attachment is shown in the text already (so it can be taken out). */
    public PostActionAdapter(Activity activity, int type, boolean inline) {
        this.activity = activity;
        if (type == TYPE_GALLERY_AND_CAMERA) {
            actions.add("action_gallery");
            actions.add("action_camera_photo");
        } else {
            actions.add(inline ? "action_remove_inline" : "action_insert_inline");
            actions.add("action_preview");
            actions.add("action_delete");
        }
    }

    /** The forum avatar's sources; a logged-in member may also remove the avatar. */
    public PostActionAdapter(BaseActivity activity, int type, ForumStatus forumStatus) {
        this(activity, type, false);
        if (type == TYPE_GALLERY_AND_CAMERA && forumStatus != null && forumStatus.isLogin()) {
            actions.add("action_remove_avatar");
        }
    }

    public String getAction(int position) {
        return actions.get(position);
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        row.setText(labelOf(actions.get(position)));
        return row;
    }

    private static int labelOf(String action) {
        if ("action_gallery".equals(action)) {
            return R.string.action_gallery;
        } else if ("action_camera_photo".equals(action)) {
            return R.string.action_camera_photo;
        } else if ("action_remove_avatar".equals(action)) {
            return R.string.action_remove_avatar;
        } else if ("action_insert_inline".equals(action)) {
            return R.string.action_insert_inline;
        } else if ("action_remove_inline".equals(action)) {
            return R.string.action_remove_inline;
        } else if ("action_preview".equals(action)) {
            return R.string.action_preview;
        }
        return R.string.action_delete;
    }
}
