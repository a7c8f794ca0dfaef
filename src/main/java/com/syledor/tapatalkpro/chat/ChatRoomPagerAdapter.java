/*
 * Supplies the chat room's pager with a fixed list of fragments and, for each page, a title, a
 * normal icon and a selected icon. Page 0 is the chat, and every other position is treated as the
 * gallery.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.PagerIconProvider;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

final class ChatRoomPagerAdapter extends FragmentPagerAdapter implements PagerIconProvider {
    ArrayList<Fragment> fragments;
    final ChatRoomChatActivity activity;

    ChatRoomPagerAdapter(ChatRoomChatActivity chatRoomChatActivity, FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.activity = chatRoomChatActivity;
        this.fragments = fragments;
    }

    @Override
    public int getPageIcon(int position) {
        if (position == 0) {
            return ThemeUtil.getThemeIcon(this.activity, R.drawable.chat, R.drawable.chat_dark);
        } else {
            return ThemeUtil.getThemeIcon(this.activity, R.drawable.chat_gallery, R.drawable.chat_gallery_dark);
        }
    }

    @Override
    public int getPageSelectedIcon(int position) {
        if (position == 0) {
            return R.drawable.chat_select;
        } else {
            return R.drawable.gallery_select;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return this.activity.getString(R.string.chat);
        } else {
            return this.activity.getString(R.string.upload_by_gallery);
        }
    }
}
