/*
 * Shows a color swatch in the create-group list and, on tap, opens a color picker that starts on
 * the current choice. The adapter's selectedColor field is the shared state: the click handler
 * reads it to seed the picker, and the pick callback writes it back, repaints the swatch and
 * passes the value to CreateGroupListener.onColorSelected.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.forum.ForumColors;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;

final class ColorViewHolder2 extends RecyclerView.ViewHolder {

    View itemView;
    ImageView colorView;
    Context context;
    /**
     * Held weakly so the holder does not keep the adapter alive; every use checks get() for null,
     * and a cleared reference counts as no stored color.
     */
    WeakReference<CreateGroupAdapter> adapterRef;

    public ColorViewHolder2(View itemView, CreateGroupAdapter fragment, final CreateGroupListener listener) {
        super(itemView);
        this.itemView = itemView;
        this.context = itemView.getContext();
        this.adapterRef = new WeakReference<>(fragment);
        colorView = (ImageView) itemView.findViewById(R.id.choose_color);
        colorView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                ColorPickListener colorPickListener = new ColorPickListener() {
                    @Override
                    public void onColorPicked(Integer colorPicked, String colorValue) {
                        if (adapterRef.get() != null)
                            adapterRef.get().selectedColor = colorValue;
                        colorView.setBackgroundColor(colorPicked);
                        listener.onColorSelected(colorValue);
                    }

                    @Override
                    public void onColorConfirmed(Integer integer, String s) {

                    }
                };
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(context, colorPickListener);

                String selectedColor = "";
                if (adapterRef.get() != null)
                    selectedColor = adapterRef.get().selectedColor;
                // The color starts empty, so when the adapter is gone or has no pick yet, the
                // forum's own color seeds the picker; the cast requires the holder's context to be
                // a BaseForumActivity.
                if (StringUtils.isEmpty(selectedColor)) {
                    ForumColors forumColors = ForumColors.getInstance();
                    selectedColor = forumColors.getForumColorString((BaseForumActivity) context);
                }
                colorPickerDialog.showColorPicker(selectedColor, false);

            }
        });
    }
}
