/*
 * Keeps the owning adapter and the row's TextView, which is the whole inflated row.
 */
package com.syledor.actionmenu;

import android.widget.TextView;

final class TopicMenuViewHolder
{
  final TopicMenuAdapter adapter;
  TextView label;
  
  TopicMenuViewHolder(TopicMenuAdapter adapter, TextView label)
  {
    this.adapter = adapter;
    this.label = label;
  }
}
