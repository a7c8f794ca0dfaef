/*
 * Tests the forum side of chat: setUp gives amy a chat account and a forum login and adds two
 * forum members, bobby linked to bob's chat account and carla with none. openSearch reaches
 * ChatSearchUserActivity the way the forum screens do, through the forum home's menu. find then
 * drives its search until a named member appears. The tests follow bobby into a room and then a
 * forum message, carla into a private-message invite, and bob into the settings' blocked list and
 * out of it again.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import localserver.Backend;
import localserver.ForumData;
import localserver.LocalServer;

/** Finding people to chat with on a forum, inviting those without the app, and the blocked list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadow.class, instrumentedPackages = "com.google.android.gms.common")
public class ChatPeopleTest {

    private LocalServer server;
    private Activity home;
    private Backend.Account amy;
    private Backend.Account bob;
    private TapatalkForum forum;

    @Before
    public void setUp() throws Exception {
        server = ChatFixture.startServer();
        bob = server.backend().addAccount("bob", "bob@mail.example", "secret2");
        home = Robolectric.buildActivity(Activity.class).setup().get();
        amy = ChatFixture.connect(home, server, "amy");
        forum = TestSupport.addForum(server, 1500 + amy.auId, "amy", "secret1");
        // Giving bobby bob's auId links the forum member to bob's chat account; carla keeps her
        // default, which the invite test expects to be 0.
        server.forum().addUser("bobby", "secret2").auId = bob.auId;
        server.forum().addUser("carla", "secret3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The forum search for people to chat with, its forum opened as the forum screens open it. */
    private ChatSearchUserActivity openSearch() throws Exception {
        // Started from the forum's home, through its "Start a chat" menu item.
        com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity forumHome =
                com.syledor.tapatalkpro.ics.slidingMenu.ForumOpenTest.open(forum);
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(forumHome);
        // The menu must be filled by onCreateOptionsMenu before item 1003 can be found; selecting
        // it starts the search screen, whose intent is taken from the shadow and built here.
        forumHome.onCreateOptionsMenu(menu);
        forumHome.onOptionsItemSelected(menu.findItem(1003));
        Intent intent = org.robolectric.Shadows.shadowOf(forumHome).getNextStartedActivity();
        return Robolectric.buildActivity(ChatSearchUserActivity.class, intent).setup().get();
    }

    /** Types the name into the search, as the search box does, and waits for the member found. */
    private static UserBean find(final ChatSearchUserActivity search, final String name) throws Exception {
        // The results arrive later in matchedUsers, so they are polled for up to 8 seconds.
        search.scheduleSearch(name);
        final UserBean[] found = new UserBean[1];
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                for (UserBean user : search.matchedUsers) {
                    // Matches by forum username, keeping the last hit if several share it.
                    if (name.equals(user.getForumUsername())) found[0] = user;
                }
                return found[0] != null;
            }
        }, 8000));
        return found[0];
    }

    @Test
    public void findsAForumMemberWhoUsesTheAppAndStartsAChat() throws Exception {
        ChatSearchUserActivity search = openSearch();
        UserBean bobby = find(search, "bobby");
        assertEquals(bob.auId, bobby.getAuid());
        search.onItemClick(bobby, 2);
        final Intent[] room = new Intent[1];
        final ChatSearchUserActivity screen = search;
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                room[0] = shadowOf(screen).getNextStartedActivity();
                return room[0] != null;
            }
        }, 8000));
        assertEquals(ChatRoomChatActivity.class.getName(), room[0].getComponent().getClassName());
        BThread thread = (BThread) room[0].getSerializableExtra("bthread");
        // The id joins 0 with the smaller and then the larger auId, so both users get the same id
        // whoever starts; with auIds 7 and 3 it is 0-3-7.
        assertEquals("0-" + Math.min(amy.auId, bob.auId) + "-" + Math.max(amy.auId, bob.auId), thread.getEntityID());
        // The room's notice to talk on the forum instead opens a private message to the member there.
        ChatRoomFragment chat = ChatFixture.open(room[0]);
        // The notice goes straight into the room's store with sender 0 and type 11, then is tapped
        // by its text; its link must start CreateMessageActivity.
        ChatFixture.write(thread.getEntityID(), "1to1", "0", 11, "Prefer the forum? <a href=\"action\">Message bobby there</a>",
                System.currentTimeMillis());
        ChatFixture.tapNotice(chat, "Prefer the forum? <a href=\"action\">Message bobby there</a>");
        Intent message = shadowOf(chat.getActivity()).getNextStartedActivity();
        assertEquals(com.syledor.tapatalkpro.forum.pm.CreateMessageActivity.class.getName(), message.getComponent().getClassName());
    }

    @Test
    public void invitesAForumMemberWithoutTheAppByPrivateMessage() throws Exception {
        ChatSearchUserActivity search = openSearch();
        UserBean carla = find(search, "carla");
        assertEquals(0, carla.getAuid());
        // Picking carla shows a dialog whose positive button is pressed; the invite is then
        // checked by polling her forum inbox for the link.
        search.onItemClick(carla, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ForumData.User to = server.forum().getUser("carla");
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                for (ForumData.Message message : server.forum().inbox(to)) {
                    if (message.body.contains("http://short.example/invite")) return true;
                }
                return false;
            }
        }, 8000));
    }

    @Test
    public void blockedUsersAreListedAndCanBeUnblocked() throws Exception {
        BThread room = new BThread();
        // The room is built by hand with the 0-min-max id of a chat with bob, so blockUser acts on
        // bob without the room being opened.
        room.setEntityID("0-" + Math.min(amy.auId, bob.auId) + "-" + Math.max(amy.auId, bob.auId));
        room.setType("1to1");
        ChatManager.getInstance().blockUser(room);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Polls the backend account, so the block is known to have reached the server
                // before the list is opened.
                return amy.blocked.contains(bob.auId);
            }
        }, 8000));
        // Opened from the app's settings, as its "blocked users" row does.
        com.syledor.tapatalkpro.settings.SettingsActivity settings = Robolectric.buildActivity(
                com.syledor.tapatalkpro.settings.SettingsActivity.class, new Intent().putExtra("channel", "settings")).setup().get();
        android.preference.PreferenceScreen screen = ((android.preference.PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(com.tapatalk.fiatforumcom.R.id.content_frame)).getPreferenceScreen();
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            // The row is clicked by its position in the root adapter, found by comparing each item
            // with the blocked-users preference, because the screen's onItemClick works by
            // position.
            if (screen.getRootAdapter().getItem(i) == screen.findPreference("settings_blocked_users")) {
                screen.onItemClick(null, null, i, 0);
            }
        }
        final ChatBlockListActivity list = Robolectric.buildActivity(ChatBlockListActivity.class,
                org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return list.blockedUsers.size() == 1;
            }
        }, 8000));
        // Each entry holds the blocked user's auId, as a string, as its entity id.
        assertEquals(String.valueOf(bob.auId), list.blockedUsers.get(0).getEntityID());
        // A long press on the first row opens a dialog; confirming it must remove the block on the
        // backend.
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return !amy.blocked.contains(bob.auId);
            }
        }, 8000));
        assertTrue(list.blockedUsers.isEmpty());
        // The connected user ids end up empty; ChatSyncTest sees bob's id appear in that same set
        // when a block arrives.
        assertTrue(ChatManager.getInstance().getConnectedUserIds().isEmpty());
    }
}
