/*
 * Keeps at most one poll draft in the "poll_draft" shared preferences file, tagged with the forum
 * id of the store that wrote it. saveDraft writes the subject, the option texts with their count,
 * the length and a submit flag. The readers return stored values only when the requested id equals
 * both this store's id and the stored id; otherwise they return empty values or 0. hasDraft and
 * isSubmitted check only the submit key, whatever forum wrote it.
 */
package com.syledor.tapatalkpro.forum.poll;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class PollDraftStore {
    private int forumId;
    private Context context;

    public PollDraftStore(@NonNull Context context, int forumId) {
        this.context = context;
        this.forumId = forumId;
    }

    /**
     * The id passed in is compared with the constructor id and with the "forumId" value that was
     * saved. The draft of another forum is not returned.
     */
    public final String getSubject(int forumID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("poll_draft", 0);
        if (!isSavedFor(sharedPreferences, forumID)) {
            return "";
        }
        return sharedPreferences.getString("subject", "");
    }

    /**
     * The contains check is needed because getInt's default of 0 would otherwise match forum id 0
     * when nothing has been saved.
     */
    private boolean isSavedFor(SharedPreferences sharedPreferences, int forumID) {
        return forumID == forumId && sharedPreferences.contains("forumId")
                && sharedPreferences.getInt("forumId", 0) == forumID;
    }

    public final void clearDraft() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("poll_draft", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.remove("forumId");
        e.remove("submit");
        e.remove("subject");
        e.remove("item_size");
        e.remove("item");
        e.apply();
    }

    public final void saveDraft(@NonNull String subject, @NonNull List<String> items, int timeLength, boolean submit) {
        // Nothing is written when StringUtils reports both the subject and the items empty, which
        // leaves any earlier draft in place.
        if (StringUtils.isEmpty(subject) && StringUtils.isEmpty(items)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("poll_draft", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putInt("forumId", forumId);
        e.putBoolean("submit", submit);
        e.putString("subject", subject);
        // Items are stored under item_0, item_1 and so on, with item_size as their count; getItems
        // reads only that many, so higher keys left over from a longer earlier list are not
        // returned.
        e.putInt("item_size", items.size());
        e.putInt("time_length", timeLength);
        for (int i = 0; i < items.size(); i++) {
            e.putString("item_" + i, items.get(i));
        }
        e.apply();
    }

    public final List<String> getItems(int forumID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("poll_draft", 0);
        if (!isSavedFor(sharedPreferences, forumID)) {
            return new ArrayList<>();
        }
        int n = sharedPreferences.getInt("item_size", 0);
        List<String> s = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            s.add(sharedPreferences.getString("item_" + i, ""));
        }
        return s;
    }

    /**
     * True after any save until the next clear, whichever forum saved.
     */
    public final boolean hasDraft() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("poll_draft", 0);
        return sharedPreferences.contains("submit");
    }

    public final int getTimeLength(int forumID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("poll_draft", Context.MODE_PRIVATE);
        if (!isSavedFor(sharedPreferences, forumID)) {
            // With no draft for this forum the length is 0, not -1.
            return 0;
        }
        return sharedPreferences.getInt("time_length", 0);
    }

    public final boolean isSubmitted() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("poll_draft", 0);
        return sharedPreferences.contains("submit") && sharedPreferences.getBoolean("submit", false);
    }
}
