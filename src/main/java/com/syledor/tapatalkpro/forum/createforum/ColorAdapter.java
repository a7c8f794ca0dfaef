/*
 * Shows a list of color ints as swatches and tracks one selected index, with -1 meaning none. A
 * tap reports the position to the listener, records it as selected and redraws, so only that
 * swatch shows its check.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class ColorAdapter extends RecyclerView.Adapter {

    ArrayList<Integer> colors = new ArrayList<>();
    int selectedIndex = -1;
    OnColorSelectedListener listener;
    private Context context;

    public ColorAdapter(Context context, ArrayList<Integer> colors, OnColorSelectedListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Lets a caller preselect a swatch; the redraw moves the check mark, and an index outside the
     * list shows no check at all.
     */
    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    
    public int getItemCount() {
        return colors.size();
    }

    @Override
    
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        colorViewHolder.bind(colors.get(position), position, selectedIndex);
    }

    @Override
    
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.cover_color_item_lay, parent, false);
        final ColorViewHolder colorViewHolder = new ColorViewHolder(root);
        colorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // getAdapterPosition is negative while the holder has no bound position, so such
                // taps are ignored.
                if (colorViewHolder.getAdapterPosition() >= 0) {
                    int position = colorViewHolder.getAdapterPosition();
                    if (listener != null) {
                        // The listener runs before selectedIndex changes, so it can still read the
                        // old selection.
                        listener.onColorSelected(position);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                }

            }
        });
        return colorViewHolder;
    }

}
