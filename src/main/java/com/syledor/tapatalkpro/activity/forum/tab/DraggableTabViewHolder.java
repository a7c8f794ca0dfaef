/*
 * Row holder for a draggable tab item. The constructor looks up the row's container, move icon,
 * name label and checkbox once. TabAdapter fills these views on bind and uses the container and
 * move icon to decide whether a touch may start a drag.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.tapatalk.fiatforumcom.R;

public final class DraggableTabViewHolder extends AbstractDraggableItemViewHolder {
    final TabAdapter adapter;
    View container;
    ImageView moveIcon;
    TextView nameText;
    CheckBox checkBox;

    public DraggableTabViewHolder(TabAdapter adapter, View v){
        super(v);
        this.adapter = adapter;
        container = v.findViewById(R.id.customizationtab_container);
        moveIcon = (ImageView)v.findViewById(R.id.customizationtab_moveicon);
        nameText = (TextView)v.findViewById(R.id.customizationtab_name);
        checkBox = (CheckBox)v.findViewById(R.id.customizationtab_checkbox);
    }
}
