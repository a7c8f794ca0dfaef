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

/**
 * List of subforum actions as string keys, which getView maps to a label and icon.
 */
public final class ForumActionAdapter
  extends BaseAdapter
{
  Activity activity;
  ArrayList<String> actions;
  
  public ForumActionAdapter(Activity paramActivity, Subforum paramSubforum, ForumStatus paramForumStatus)
  {
    this.activity = paramActivity;
    this.actions = new ArrayList<String>();
    // Follow and unfollow only appear when logged in; a subforum followed on the server or locally
    // shows unfollow.
    if (StringUtils.isTrue(paramForumStatus.isLogin()))
    {
      if ((!paramSubforum.isSubscribe()) && (!paramForumStatus.checkLocalSubscribeForum(paramSubforum.getSubforumId()))) {
        this.actions.add("follow");
      } else {
        this.actions.add("unfollow");
      }
    }
    // Mark-read shows only when the forum is not flagged as BB and this subforum has new posts.
    if ((!paramForumStatus.isBB()) && (paramForumStatus.checkNewPost(paramSubforum.getSubforumId()))) {
      // The key "mardread" must match the case in getView and what callers read from getAction.
      this.actions.add("mardread");
    }
    StringUtils.checkAppFlavor();
    // Share is always last, so the list is never empty.
    this.actions.add("Share");
  }
  
  public final String getAction(int paramInt)
  {
    // Throws IndexOutOfBoundsException for a position outside the list.
    return (String)this.actions.get(paramInt);
  }
  
  @Override
  public final int getCount()
  {
    return this.actions.size();
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    return getAction(paramInt);
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // An unknown key leaves the label empty and the icon as 0, which clears the image.
    int i = 0;
    ActionViewHolder localActionViewHolder;
    if (paramView == null)
    {
      paramView = LayoutInflater.from(this.activity).inflate(R.layout.feedcard_moreaction_dialogitem_layout, paramViewGroup, false);
      // A recycled row reuses its holder from the tag, so findViewById runs only once per inflated
      // row.
      localActionViewHolder = new ActionViewHolder(this, paramView);
      paramView.setTag(localActionViewHolder);
    }
    else
    {
      localActionViewHolder = (ActionViewHolder)paramView.getTag();
    }
    String str1 = (String)localActionViewHolder.adapter.actions.get(paramInt);
    String str2 = "";
    switch (str1)
    {
    case "follow": 
      str2 = localActionViewHolder.adapter.activity.getString(R.string.forumnavigateactivity_menu_subscribe);
      i = ThemeUtil.getThemeDrawable(localActionViewHolder.adapter.activity, R.drawable.subscribe_action, R.drawable.subscribe_action_dark);
      break;
    case "unfollow": 
      str2 = localActionViewHolder.adapter.activity.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe);
      i = ThemeUtil.getThemeDrawable(localActionViewHolder.adapter.activity, R.drawable.unsubscribe_action, R.drawable.unsubscribe_action_dark);
      break;
    case "mardread": 
      str2 = localActionViewHolder.adapter.activity.getString(R.string.forumnavigateactivity_dlg_item_markread);
      i = ThemeUtil.getThemeDrawable(localActionViewHolder.adapter.activity, R.drawable.bubble_markread, R.drawable.bubble_markread_dark);
      break;
    // The constructor never adds this key; it only matters if another list source supplies it.
    case "create_shortcut": 
      str2 = localActionViewHolder.adapter.activity.getString(R.string.forumnavigateactivity_dlg_item_create_shortcut);
      i = ThemeUtil.getThemeDrawable(localActionViewHolder.adapter.activity, R.drawable.bubble_shortcut, R.drawable.bubble_shortcut_dark);
      break;
    case "Share": 
      str2 = localActionViewHolder.adapter.activity.getString(R.string.share);
      i = ThemeUtil.getThemeDrawable(localActionViewHolder.adapter.activity, R.drawable.menu_share, R.drawable.menu_share_dark);
      break;
    default: 
      break;
    }
    localActionViewHolder.label.setText(str2);
    localActionViewHolder.icon.setImageResource(i);
    return paramView;
  }
}
