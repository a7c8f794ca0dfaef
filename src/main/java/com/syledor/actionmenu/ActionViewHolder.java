/*
 * Caches the icon and label views of one inflated action row, plus the adapter that built it, so
 * getView can rebind a recycled row without looking the views up again.
 */
package com.syledor.actionmenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

final class ActionViewHolder
{
  final ForumActionAdapter adapter;
  ImageView icon;
  TextView label;
  
  ActionViewHolder(ForumActionAdapter forumActionAdapter, View itemView)
  {
    this.adapter = forumActionAdapter;
    this.icon = ((ImageView)itemView.findViewById(R.id.item_icon));
    this.label = ((TextView)itemView.findViewById(R.id.item_name));
  }
}
