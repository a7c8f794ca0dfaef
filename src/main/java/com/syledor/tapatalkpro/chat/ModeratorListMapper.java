/*
 * Turns a group thread's admin list into rows for flatMap: a moderator header plus one user per
 * forum user name, wrapped in Observable.just. An empty list yields an empty row list.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.bean.SectionItem;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final class ModeratorListMapper implements Func1{

    final ChatSettingsFragment owner;

    ModeratorListMapper(ChatSettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final Object call( Object o) {
        List<BUser> moderators = (List<BUser>)o;
        ArrayList items = new ArrayList();
        if(!StringUtils.isEmpty(moderators)) {
            items.add(new SectionItem(this.owner.activity.getResources().getString(R.string.moderator)));
            // keeps one entry per forum user name
            LinkedHashMap usersByName = new LinkedHashMap();
            Iterator iterator = moderators.iterator();

            while(iterator.hasNext()) {
                BUser user = (BUser)iterator.next();
                // A later user with the same name replaces the earlier one but keeps its position,
                // so A(x), B(y), C(x) gives C, B.
                usersByName.put(user.getForumUserName(), user);
            }

            items.addAll(usersByName.values());
        }

        return Observable.just(items);
    }
}
