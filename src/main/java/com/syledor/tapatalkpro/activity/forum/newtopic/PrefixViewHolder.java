/*
 * Row holder for one prefix; the checkbox is left package-visible so the adapter can attach its
 * click listener.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

final class PrefixViewHolder extends RecyclerView.ViewHolder {
    private TextView contentView;
    CheckBox checkBox;

    public PrefixViewHolder(View itemView) {
        super(itemView);
        contentView = (TextView) itemView.findViewById(R.id.prefix_content);
        checkBox = (CheckBox) itemView.findViewById(R.id.prefix_checkbox);
        checkBox.setEnabled(true);
    }

    /**
     * Both text and check state are set on every bind, so a recycled row never keeps another row's
     * check mark.
     */
    public void bind(String item, boolean checked) {
        contentView.setText(item);
        checkBox.setChecked(checked);
    }
}
