/*
 * Backs a two-row compose menu whose entries are the keys "new_topic" and "new_poll", added in
 * that order by the constructor. getItem and getItemAt hand back the key, so callers act on a
 * stable string rather than on a position. getView turns that key into a localized title and an
 * icon chosen through ThemeUtil. Rows are recycled, and a ComposeMenuViewHolder stored as each
 * view's tag keeps the looked-up views.
 */
package com.syledor.actionmenu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class ComposeMenuAdapter
  extends BaseAdapter
{
  private Activity activity;
  private ArrayList<String> items;
  
  public ComposeMenuAdapter(Activity activity)
  {
    this.activity = activity;
    this.items = new ArrayList();
    this.items.add("new_topic");
    this.items.add("new_poll");
  }
  
  public final String getItemAt(int position)
  {
    return this.items.get(position);
  }
  
  @Override
  public final int getCount()
  {
    return this.items.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    return getItemAt(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    // Ids equal positions, which is enough because the list never changes after construction.
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // Stays 0, and the title stays empty, for a key that neither case matches.
    int iconRes = 0;
    ComposeMenuViewHolder holder;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.activity).inflate(R.layout.feedcard_moreaction_dialogitem_layout, parent, false);
      holder = new ComposeMenuViewHolder(this, convertView);
      convertView.setTag(holder);
    }
    else
    {
      // A recycled view must carry the holder tag set above, or this cast fails.
      holder = (ComposeMenuViewHolder)convertView.getTag();
    }
    String item = holder.adapter.items.get(position);
    String title = "";
    switch (item)
    {
      case "new_topic": 
        title = holder.adapter.activity.getString(R.string.new_topic);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.option_icon, R.drawable.option_icon_dark);
        break;
      case "new_poll": 
        title = holder.adapter.activity.getString(R.string.new_poll);
        iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.poll, R.drawable.poll_dark);
        break;
      default: 
        break;
    }
    holder.label.setText(title);
    holder.icon.setImageResource(iconRes);
    return convertView;
  }
}
