package com.syledor.tapatalkpro.directory.inbox;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The option labels of a chat room's long-press menu, one text row each.
 */
final class MenuAdapter extends BaseAdapter {
    private final InboxFragment fragment;
    private final ArrayList<String> labels;

    MenuAdapter(InboxFragment fragment, ArrayList<String> labels) {
        this.fragment = fragment;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(fragment.activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        row.setText(labels.get(position));
        return row;
    }
}
