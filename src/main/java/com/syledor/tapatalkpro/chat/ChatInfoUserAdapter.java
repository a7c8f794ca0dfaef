/*
 * Backs the room settings list with one mixed list whose item type picks the row: the LOADING
 * sentinel, SectionItem, BUser, and anything else falls to the settings row. getItems hands out
 * the live backing list, so callers who change it must notify the adapter themselves. showLoading
 * and hideLoading add and remove the sentinel with the matching notifications. User rows learn at
 * creation whether the thread is a forum chat and its forum id.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.SectionItem;
import com.syledor.tapatalkpro.util.tk.ChatThreadHelper;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * The room settings list: the "settings" row (room options), section headers (SectionItem),
 * member rows (BUser, with the "add_people"/"remove_people" action rows) and a loading row while
 * members load.
 */
final class ChatInfoUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SETTINGS = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_USER = 2;
    private static final int TYPE_LOADING = 3;
    /**
     * A plain Object, so contains and indexOf match it by identity only and no real item can be
     * mistaken for it.
     */
    private static final Object LOADING = new Object();

    private final BaseActivity activity;
    private final BThread thread;
    private final ChatOptionListener listener;
    private final LayoutInflater inflater;
    private final ArrayList<Object> items = new ArrayList<Object>();

    ChatInfoUserAdapter(BaseActivity activity, BThread thread, ChatOptionListener listener) {
        this.activity = activity;
        this.thread = thread;
        this.listener = listener;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * The live list, not a copy; changes made through it need a notify call from the caller.
     */
    ArrayList<Object> getItems() {
        return items;
    }

    Object getItem(int position) {
        return items.get(position);
    }

    void showLoading() {
        // Calling twice still leaves a single loading row.
        if (!items.contains(LOADING)) {
            items.add(LOADING);
            // Appended at the end, so its position is size - 1; with three rows already present it
            // lands at 3.
            notifyItemInserted(items.size() - 1);
        }
    }

    void hideLoading() {
        // Looked up rather than assumed last, because rows may have been added after it.
        int index = items.indexOf(LOADING);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item == LOADING) {
            return TYPE_LOADING;
        }
        if (item instanceof SectionItem) {
            return TYPE_SECTION;
        }
        if (item instanceof BUser) {
            return TYPE_USER;
        }
        // Every other object, for example a String, becomes the settings row.
        return TYPE_SETTINGS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_SECTION:
                return new SectionHolder(inflater.inflate(R.layout.section_title_item, parent, false));
            case TYPE_USER:
                boolean forumChat = ChatThreadHelper.isForumChat(thread);
                // Only a forum chat derives a forum id from the thread's entity id; any other
                // thread passes 0.
                int forumId = forumChat ? ChatThreadHelper.toForumId(thread.getEntityID()) : 0;
                return new ChatUserViewHolder2(inflater.inflate(R.layout.chat_user_item, parent, false), forumChat, forumId, listener);
            case TYPE_LOADING:
                // The loading holder receives the adapter itself.
                return new LoadingViewHolder(this, inflater.inflate(R.layout.recycler_loading_more, parent, false));
            default:
                return new ChatThreadOptionsHolder(inflater.inflate(R.layout.chat_thread_options_item, parent, false), thread, listener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // Dispatches on the holder's class rather than the view type; loading rows bind nothing.
        if (holder instanceof ChatThreadOptionsHolder) {
            ((ChatThreadOptionsHolder) holder).bind();
        } else if (holder instanceof ChatUserViewHolder2) {
            ((ChatUserViewHolder2) holder).bind((BUser) item, thread);
        } else if (holder instanceof SectionHolder) {
            // A null title is shown as empty text; any other title is shown through toString.
            Object title = ((SectionItem) item).getTitle();
            ((SectionHolder) holder).title.setText(title == null ? "" : title.toString());
        }
    }

    /** A section header row. */
    static final class SectionHolder extends RecyclerView.ViewHolder {
        final TextView title;

        SectionHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.sectiontitle_text);
        }
    }
}
