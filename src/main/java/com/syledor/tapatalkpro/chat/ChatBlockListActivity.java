/*
 * Shows a list of chat users, and a long press on one offers to unblock them. onCreate builds the
 * list with an empty-state view and a loading footer, then takes user ids from
 * ChatManager.getConnectedUserIds. When there are ids, it passes them to fetchRoomInfo and fills
 * blockedUsers in the callback; with none, it shows the empty list at once. Confirming an unblock
 * calls DaoCore, sends a block-setting request and drops the user from the list the adapter shows.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserConnection;
import com.braunster.chatsdk.dao.BUserConnectionDao;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.net.api.ApiUrls;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import de.greenrobot.dao.Property;

public class ChatBlockListActivity extends BaseActivity {

    ListView listView;
    ChatUserAdapter2 adapter;
    private Toolbar blockListToolbar;
    private View emptyView;
    /**
     * The same list object reaches the adapter through getData and setUsers. Adding to or removing
     * from it changes the rows after notifyDataSetChanged.
     */
    ArrayList<BUser> blockedUsers = new ArrayList<>();
    TapaTalkLoading loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.blockusers_layout);
        listView = findViewById(R.id.participates_list);

        emptyView = findViewById(R.id.empty_view);

        ImageView emptyViewIcon = (ImageView)emptyView.findViewById(R.id.message_icon);
        emptyViewIcon.setImageResource(ThemeUtil.getThemedResource(this,
                R.drawable.empty_icon_people,
                R.drawable.empty_icon_people_dark));

        TextView emptyViewSentence = (TextView) emptyView.findViewById(R.id.message_text);
        emptyViewSentence.setText(R.string.empty_block_tip);

        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        // The ListView shows emptyView whenever its adapter reports no items.
        listView.setEmptyView(emptyView);
        blockListToolbar = (Toolbar)findViewById(R.id.toolbar);
        setToolbar(blockListToolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setTitle(R.string.blocked_list_users);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Footer shown while users load; both branches below remove it once the list is filled.
        loadingView = new TapaTalkLoading(this);
        listView.addFooterView(loadingView);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The loading footer comes after the last user, so its position equals
                // blockedUsers.size(). With 3 users, a long press at position 3 returns false and
                // the event is not consumed.
                if (i >= blockedUsers.size()) {
                    return false;
                }
                final BUser user = blockedUsers.get(i);
                AlertDialog.Builder adb = new AlertDialog.Builder(ChatBlockListActivity.this);
                adb.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes three properties paired by position with three values: the
                        // current user's id for OwnerId, the selected user's entity ID for
                        // EntityID, and 2 for Type. The result goes to DaoCore.b.
                        BUserConnection userConnection = DaoCore.a(BUserConnection.class,
                                new  Property[]{
                                        BUserConnectionDao.Properties.OwnerId,
                                        BUserConnectionDao.Properties.EntityID,
                                        BUserConnectionDao.Properties.Type
                                }
                                ,new Object[]{
                                        ChatManager.getInstance().getCurrentUser().getId(),
                                        user.getEntityID(),
                                        2
                                });
                        DaoCore.b(userConnection);

                        // The block setting gets the entity ID with a leading minus, so entity 42
                        // gives "-42". No callback is given, so the list updates at once without
                        // waiting for a reply.
                        String url = ApiUrls.getUserSettingStringUrl(ChatBlockListActivity.this, "block", "-" + user.getEntityID());
                        UrlRequester.requestWithCallback(ChatBlockListActivity.this, url, null);
                        blockedUsers.remove(user);

                        adapter.notifyDataSetChanged();
                    }
                });
                adb.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                adb.setTitle(getString(R.string.chat_unblock_user, user.getName()));
                adb.create().show();
                return true;
            }
        });
        final List<String> list = ChatManager.getInstance().getConnectedUserIds();
        HashSet<String> connectedIds = new HashSet<>();




        // The adapter is built over the still-empty blockedUsers before any data arrives.
        adapter = new ChatUserAdapter2(this, this, getData());
        listView.setAdapter(adapter);

        // The HashSet drops duplicate ids before the comma-joined string is built.
        for(String id: list) {
            connectedIds.add(id);
        }
        if(connectedIds.size() >0) {
            blockedUsers.clear();
            final StringBuilder usersId = new StringBuilder();
            for(String id: connectedIds) {
                usersId.append(id);
                usersId.append(",");
            }
            // Removes the trailing comma: ids 7 and 9 give "7,9," and then "7,9", in the set's
            // iteration order. The set is non-empty in this branch, so lastIndexOf never returns
            // -1.
            String finalIds = usersId.deleteCharAt(usersId.lastIndexOf(",")).toString();
            ChatCallback callback = new ChatCallback() {
                @Override
                public void onComplete(boolean success) {
                    BUser user;
                    for (String userId: list) {

                        user = DaoCore.a(BUser.class, (Object) userId);
                        blockedUsers.add(user);
                    }
                    if (listView.getFooterViewsCount() > 0 && loadingView != null)
                        listView.removeFooterView(loadingView);

                    adapter.setUsers(blockedUsers);
                    adapter.notifyDataSetChanged();
                }
            };
            ChatManager.getInstance().fetchRoomInfo(finalIds, callback);
        }else {
            // With no ids, the footer goes and the empty list is set, so emptyView shows.
            if (listView.getFooterViewsCount() > 0 && loadingView != null)
                listView.removeFooterView(loadingView);
            adapter.setUsers(blockedUsers);
            adapter.notifyDataSetChanged();
        }


    }

    private ArrayList<BUser> getData(){

        return  blockedUsers;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the super call still runs afterwards.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
