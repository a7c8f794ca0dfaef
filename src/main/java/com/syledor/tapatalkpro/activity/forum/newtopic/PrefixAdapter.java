/*
 * Single-choice list of prefix strings shown as checkbox rows. selectedPosition holds the chosen
 * row, with -1 for none; a checkbox click updates it and a full rebind then checks only the row at
 * that position.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

final class PrefixAdapter extends RecyclerView.Adapter {
    int selectedPosition;
    boolean allowUncheck;
    private LayoutInflater inflater;
    private List<String> items;

    public PrefixAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<String>();
        selectedPosition = -1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * A null list is ignored and keeps the current items and selection; otherwise the items are
     * copied and selected is taken as given, so -1 or any value outside the list checks no row.
     */
    public void setItems(List<String> items, int selected) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            selectedPosition = selected;
            notifyDataSetChanged();
        }
    }

    public void setAllowUncheck(boolean allow) {
        allowUncheck = allow;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PrefixViewHolder) {
            PrefixViewHolder holder = (PrefixViewHolder) viewHolder;
            String item = items.get(position);
            holder.bind(item, position == selectedPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final PrefixViewHolder holder = new PrefixViewHolder(inflater.inflate(R.layout.layout_prefix_choose, parent, false));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking a row selects it. Unchecking clears the selection only when
                // allowUncheck is true (no prefix required); otherwise the old position stays
                // selected and the rebind checks the row again.
                if (holder.checkBox.isChecked()) {
                    // getAdapterPosition returns -1 while the row is being removed, which then
                    // reads as no selection.
                    selectedPosition = holder.getAdapterPosition();
                } else if (allowUncheck) {
                    selectedPosition = -1;
                }
                notifyDataSetChanged();
            }
        });

        return holder;
    }
}
