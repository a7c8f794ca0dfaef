/*
 * Backs a ListView of chat users for ChatBlockListActivity, one row per BUser showing the stored
 * name and a thumbnail avatar. Rows follow the view-holder pattern: a ChatUserViewHolder3 is made
 * once per inflated row, kept in the row's tag and reused when the list recycles that row.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

final class ChatUserAdapter2 extends BaseAdapter {
	private ArrayList<BUser> users = new ArrayList<>();
	private Context context;
	final ChatBlockListActivity activity;
	/**
	 * Keeps the list it is given, not a copy, so later changes to that list show after
	 * notifyDataSetChanged.
	 */
	public ChatUserAdapter2(ChatBlockListActivity activity, Context context, ArrayList users) {
		this.activity = activity;
		this.context = context;
		this.users = users;
	}

	/**
	 * Replaces the backing list; the caller must call notifyDataSetChanged for the rows to update.
	 */
	public void setUsers(ArrayList<BUser> users){
		this.users = users;
	}


	public int getCount() {
		return users.size();
	}

	public Object getItem(int position) {
		return users.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView,
                        ViewGroup parent) {
		ChatUserViewHolder3 holder;
		final BUser userbean = (BUser) getItem(position);
		// Only a new row is inflated and looked up; a recycled row brings its holder back through
		// its tag.
		if (convertView == null) {
			holder = new ChatUserViewHolder3(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_user_item, null);
			holder.avatarView = (RoundedImageView) convertView
					.findViewById(R.id.avater_bg);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.participatesUser);
			convertView.setTag(holder);
		} else {
			holder = (ChatUserViewHolder3) convertView.getTag();
		}
		// An empty name clears the text from the recycled row, so a reused view does not show
		// another user's name.
		if(!StringUtils.isEmpty(userbean.getName())) {
			holder.nameView.setText(userbean.getName());
		} else {
			holder.nameView.setText("");
		}

		// The placeholder avatar follows the theme: the transparent default for light, the dark
		// default otherwise.
		ImageLoader.loadImage(userbean.getPictureThumbnail(), holder.avatarView,ThemeSettings.isLightTheme(context)?R.drawable.default_avatar_trans:R.drawable.default_avatar_dark);
		return convertView;
	}
}
