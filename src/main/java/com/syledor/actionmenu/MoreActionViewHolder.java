/*
 * Caches one row's icon, name and divider views plus the adapter that inflated it. The row layout
 * must contain the divider id, since getView uses that view directly.
 */
package com.syledor.actionmenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

final class MoreActionViewHolder
{
  final MoreActionAdapter adapter;
  View divider;
  ImageView icon;
  TextView nameView;
  
  MoreActionViewHolder(MoreActionAdapter adapter, View view)
  {
    this.adapter = adapter;
    this.icon = ((ImageView)view.findViewById(R.id.item_icon));
    this.nameView = ((TextView)view.findViewById(R.id.item_name));
    this.divider = view.findViewById(R.id.divider);
  }
}
