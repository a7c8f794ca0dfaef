/*
 * Combines the admin and member lists of an invite group into one row list. It adds an admin
 * header with the admins. When members exist, it then adds a member header, add and remove rows
 * for owners or admins, and the members.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.bean.SectionItem;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ChatThreadHelper;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func2;

final class MemberListZipper implements Func2{
    final ChatSettingsFragment owner;

    MemberListZipper(ChatSettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final Object call( Object admins,  Object members) {
        List adminList = (List)admins;
        List memberList = (List)members;
        ArrayList items = new ArrayList();
        if(!StringUtils.isEmpty(adminList)) {
            items.add(new SectionItem(this.owner.activity.getString(R.string.chatroom_admin)));
            items.addAll(adminList);
        }

        if(!StringUtils.isEmpty(memberList)) {
            items.add(new SectionItem(this.owner.activity.getString(R.string.conversation_menu)));
            if(ChatThreadHelper.isOwnerOrAdmin(this.owner.thread)) {
                BUser addPeopleItem = new BUser();
                addPeopleItem.setEntityID("add_people");
                BUser removePeopleItem = new BUser();
                removePeopleItem.setEntityID("remove_people");
                items.add(addPeopleItem);
                items.add(removePeopleItem);
            }

            items.addAll(memberList);
        }

        return items;
    }
}
