/*
 * Built with the topic and the card's adapter position when the hide dialog is shown. On confirm,
 * it edits the fragment's adapter lists and sends the matching fine-grained notify call.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.bean.Topic;

/**
 * "Hide" on an announcement or sticky topic of the lite forum's card: the topic leaves the card,
 * and the card leaves the feed with its last topic.
 */
final class HideAnnouncementTopicClickListener implements DialogInterface.OnClickListener {
    final ForumFeedFragment fragment;
    final Topic topic;
    final int position;

    HideAnnouncementTopicClickListener(ForumFeedFragment fragment, Topic topic, int position) {
        this.fragment = fragment;
        this.topic = topic;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.adapter.getAnnTopics().remove(topic);
        if (fragment.adapter.getAnnTopics().isEmpty()) {
            // The card is looked up again by its string marker, not by the stored position. If the
            // marker is missing, nothing is removed.
            int index = fragment.adapter.getItems().indexOf("item_lite_ann_topics");
            if (index >= 0) {
                fragment.adapter.getItems().remove(index);
                fragment.adapter.notifyItemRemoved(index);
            }
        } else {
            // Topics remain, so the card stays in place and only its row is redrawn.
            fragment.adapter.notifyItemChanged(position);
        }
        dialog.dismiss();
    }
}
