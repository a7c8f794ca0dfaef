/*
 * Builds the actions offered for one subforum and renders each as an icon-and-label row. The
 * constructor fixes the list once from login state, subscription state and unread posts. getView
 * then maps each action key to a string and a theme-dependent drawable. Callers read the key back
 * with getAction(position) to act on a tap.
 */
package com.syledor.actionmenu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class ForumActionAdapter
  extends BaseAdapter
{
  Activity activity;
  /**
   * Action keys in display order; getView matches these exact strings, so a key with no matching
   * case shows an empty label and icon resource id 0.
   */
  ArrayList<String> actions;
  
  public ForumActionAdapter(Activity hostActivity, Subforum subforum, ForumStatus forumStatus)
  {
    this.activity = hostActivity;
    this.actions = new ArrayList<String>();
    // Follow or unfollow is offered only to logged-in users; it is "unfollow" when either the
    // server-side or the locally recorded subscription says the subforum is followed.
    if (StringUtils.isTrue(forumStatus.isLogin()))
    {
      if ((!subforum.isSubscribe()) && (!forumStatus.checkLocalSubscribeForum(subforum.getSubforumId()))) {
        this.actions.add("follow");
      } else {
        this.actions.add("unfollow");
      }
    }
    // Mark-read is offered only when isBB() is false and checkNewPost reports new posts for this
    // subforum.
    if ((!forumStatus.isBB()) && (forumStatus.checkNewPost(subforum.getSubforumId()))) {
      this.actions.add("mardread");
    }
    StringUtils.checkAppFlavor();
    // Share is always appended last, so the list holds one to three entries; a logged-in user with
    // unread posts sees follow or unfollow, mardread, Share.
    this.actions.add("Share");
  }
  
  public final String getAction(int position)
  {
    return this.actions.get(position);
  }
  
  @Override
  public final int getCount()
  {
    return this.actions.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    return getAction(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    int iconResId = 0;
    ActionViewHolder holder;
    // A new row is inflated and its holder stored as the view tag; a recycled row reuses that tag.
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.activity).inflate(R.layout.feedcard_moreaction_dialogitem_layout, parent, false);
      holder = new ActionViewHolder(this, convertView);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ActionViewHolder)convertView.getTag();
    }
    String action = holder.adapter.actions.get(position);
    String label = "";
    switch (action)
    {
    case "follow": 
      label = holder.adapter.activity.getString(R.string.forumnavigateactivity_menu_subscribe);
      iconResId = ThemeUtil.getThemeDrawable(holder.adapter.activity, R.drawable.subscribe_action, R.drawable.subscribe_action_dark);
      break;
    case "unfollow": 
      label = holder.adapter.activity.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe);
      iconResId = ThemeUtil.getThemeDrawable(holder.adapter.activity, R.drawable.unsubscribe_action, R.drawable.unsubscribe_action_dark);
      break;
    case "mardread": 
      label = holder.adapter.activity.getString(R.string.forumnavigateactivity_dlg_item_markread);
      iconResId = ThemeUtil.getThemeDrawable(holder.adapter.activity, R.drawable.bubble_markread, R.drawable.bubble_markread_dark);
      break;
    case "create_shortcut": 
      label = holder.adapter.activity.getString(R.string.forumnavigateactivity_dlg_item_create_shortcut);
      iconResId = ThemeUtil.getThemeDrawable(holder.adapter.activity, R.drawable.bubble_shortcut, R.drawable.bubble_shortcut_dark);
      break;
    case "Share": 
      label = holder.adapter.activity.getString(R.string.share);
      iconResId = ThemeUtil.getThemeDrawable(holder.adapter.activity, R.drawable.menu_share, R.drawable.menu_share_dark);
      break;
    default: 
      break;
    }
    holder.label.setText(label);
    holder.icon.setImageResource(iconResId);
    return convertView;
  }
}
