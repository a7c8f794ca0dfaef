/*
 * Caches one row's icon and label views plus the adapter that inflated it, so a recycled row needs
 * no new view lookups.
 */
package com.syledor.actionmenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

final class ComposeMenuViewHolder
{
  final ComposeMenuAdapter adapter;
  ImageView icon;
  TextView label;
  
  ComposeMenuViewHolder(ComposeMenuAdapter adapter, View view)
  {
    this.adapter = adapter;
    this.icon = ((ImageView)view.findViewById(R.id.item_icon));
    this.label = ((TextView)view.findViewById(R.id.item_name));
  }
}
