/*
 * Builds the moderation menu for one post or one topic as a list of localized labels, one per
 * permitted action. Each permission yields the action that reverses the current state, such as
 * delete or undelete, or approve or unapprove. The labels double as keys: getItem returns the
 * label, and getView compares it again with the same string resources to pick an icon, so a change
 * to a label must be made in both places. userName is kept so the ban label, which embeds a name,
 * can be rebuilt for that comparison.
 */
package com.syledor.actionmenu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class TopicMenuAdapter
  extends BaseAdapter
{
  private Activity activity;
  private ArrayList<String> actions = new ArrayList();
  /**
   * Holds the real name of the post or topic author from construction; getView rebuilds the ban
   * string, a space and this name to recognize the ban row.
   */
  private String userName;
  
  /**
   * Post menu, in order: edit, delete or undelete, approve or unapprove, ban, move. A flag that is
   * false adds nothing, so the menu can be empty.
   */
  public TopicMenuAdapter(Activity activity, PostData postData, ForumStatus forumStatus)
  {
    this.activity = activity;
    this.userName = postData.getRealName();
    if (postData.canEdit) {
      this.actions.add(activity.getString(R.string.QuickAction_Edit));
    }
    if (postData.canDelete)
    {
      if (postData.isDeleted) {
        this.actions.add(activity.getString(R.string.ThreadActivity_dlgitem_undelete));
      } else {
        this.actions.add(activity.getString(R.string.ThreadActivity_dlgitem_delete));
      }
    }
    if (postData.canApprove)
    {
      if (postData.isApprove) {
        this.actions.add(activity.getString(R.string.ThreadActivity_dlgitem_unapprove));
      } else {
        this.actions.add(activity.getString(R.string.ThreadActivity_dlgitem_approve));
      }
    }
    // The ban label is the ban string, a space and the author's real name; it is not offered when
    // the author is already banned.
    if ((postData.canBan) && (!postData.isBan)) {
      this.actions.add(activity.getString(R.string.ban) + " " + postData.getRealName());
    }
    // Moving is not offered in lite mode.
    if ((postData.canMove) && (!forumStatus.isLiteMode())) {
      this.actions.add(activity.getString(R.string.move));
    }
  }
  
  /**
   * Topic menu, in order: stick or unstick, delete or undelete, approve or unapprove, close or
   * open, merge, move, ban, rename.
   */
  public TopicMenuAdapter(Activity activity, Topic topic, ForumStatus forumStatus)
  {
    this.activity = activity;
    this.userName = topic.getRealName();
    if (topic.isCanStick())
    {
      if (!topic.isSticked()) {
        this.actions.add(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_stick));
      } else {
        this.actions.add(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_unstick));
      }
    }
    if (topic.isCanDelete())
    {
      if (topic.isDeleted()) {
        this.actions.add(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_undelete));
      } else {
        this.actions.add(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_delete));
      }
    }
    if (topic.isCanApprove())
    {
      if (topic.isApproved()) {
        this.actions.add(this.activity.getString(R.string.ThreadActivity_dlgitem_unapprove));
      } else {
        this.actions.add(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_approve));
      }
    }
    if (topic.isCanClose())
    {
      if (topic.isClosed()) {
        this.actions.add(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_open));
      } else {
        this.actions.add(this.activity.getString(R.string.ForumMenuAdapter_topic_menu_close));
      }
    }
    // Merge needs the permission, a topic that is not a redirect, and the isShowMergeTopic field
    // set.
    if ((topic.isCanMerge()) && (!topic.isRedirect()) && (topic.isShowMergeTopic)) {
      this.actions.add(this.activity.getString(R.string.moderation_topic_dialog_merge));
    }
    if ((topic.isCanMove()) && (!forumStatus.isLiteMode())) {
      this.actions.add(this.activity.getString(R.string.move));
    }
    // Ban is skipped when the author's real name equals the name returned by forumStatus.getUser,
    // or when the author is already banned.
    if ((topic.isCanBan()) && (!forumStatus.getUser().equals(topic.getRealName())) && (!topic.isBan())) {
      this.actions.add(this.activity.getString(R.string.ban) + " " + topic.getRealName());
    }
    if (topic.isCanRename()) {
      this.actions.add(this.activity.getString(R.string.rename_topic));
    }
  }
  
  /**
   * Throws IndexOutOfBoundsException for a position outside the list.
   */
  public final String getItemAt(int position)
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
    return getItemAt(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    TopicMenuViewHolder holder;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.activity).inflate(R.layout.forummenuitem, parent, false);
      // The root of the inflated forummenuitem layout must be a TextView, because it is cast and
      // used as the label.
      holder = new TopicMenuViewHolder(this, (TextView)convertView);
      convertView.setTag(holder);
    }
    else
    {
      holder = (TopicMenuViewHolder)convertView.getTag();
    }
    holder.label.setText(holder.adapter.actions.get(position));
    // Compound drawable padding is given in pixels.
    holder.label.setCompoundDrawablePadding(5);
    String action = holder.adapter.actions.get(position);
    int iconRes;
    // the icon is chosen by matching the localized action text
    if (action.equalsIgnoreCase(holder.adapter.activity.getString(R.string.ForumMenuAdapter_topic_menu_stick)))
    {
      iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_stick, R.drawable.bubble_stick_dark);
    }
    else if (action.equalsIgnoreCase(holder.adapter.activity.getString(R.string.ForumMenuAdapter_topic_menu_unstick)))
    {
      iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_unstick, R.drawable.bubble_unstick_dark);
    }
    else if (action.equalsIgnoreCase(holder.adapter.activity.getString(R.string.ForumMenuAdapter_topic_menu_delete)))
    {
      iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);
    }
    else if (action.equalsIgnoreCase(holder.adapter.activity.getString(R.string.ban) + " " + holder.adapter.userName))
    {
      iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_ban, R.drawable.bubble_ban_dark);
    }
    else if (action.equalsIgnoreCase(holder.adapter.activity.getString(R.string.move)))
    {
      iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_move, R.drawable.bubble_move_dark);
    }
    else if (action.equalsIgnoreCase(holder.adapter.activity.getString(R.string.ForumMenuAdapter_topic_menu_close)))
    {
      iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_lock, R.drawable.bubble_lock_dark);
    }
    else if (action.equalsIgnoreCase(holder.adapter.activity.getString(R.string.ForumMenuAdapter_topic_menu_open)))
    {
      iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_open, R.drawable.bubble_open_dark);
    }
    else if (action.equalsIgnoreCase(holder.adapter.activity.getString(R.string.ForumMenuAdapter_topic_menu_undelete)))
    {
      iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);
    }
    else if (action.equalsIgnoreCase(holder.adapter.activity.getString(R.string.ForumMenuAdapter_topic_menu_approve)))
    {
      iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_approve, R.drawable.bubble_approve_dark);
    }
    else if (action.equalsIgnoreCase(holder.adapter.activity.getString(R.string.ThreadActivity_dlgitem_unapprove)))
    {
      iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_unapprove, R.drawable.bubble_unapprove_dark);
    }
    else if (action.equalsIgnoreCase(holder.adapter.activity.getString(R.string.QuickAction_Edit)))
    {
      iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_edit, R.drawable.bubble_edit_dark);
    }
    else if (action.equalsIgnoreCase(holder.adapter.activity.getString(R.string.rename_topic)))
    {
      iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_rename, R.drawable.bubble_rename_dark);
    }
    else if (action.equalsIgnoreCase(holder.adapter.activity.getString(R.string.moderation_topic_dialog_merge)))
    {
      iconRes = ThemeUtil.getResIdByTheme(holder.adapter.activity, R.drawable.bubble_merge, R.drawable.bubble_merge_dark);
    }
    else
    {
      // A label with no match returns without setting the compound drawables.
      return convertView;
    }
    // The icon goes in the left slot, and the top, right and bottom slots get 0.
    holder.label.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    return convertView;
  }
}
