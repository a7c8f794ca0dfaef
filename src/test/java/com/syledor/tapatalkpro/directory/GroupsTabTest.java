package com.syledor.tapatalkpro.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import localserver.Backend;
import localserver.LocalServer;

/** Issue 9 job 4: the followed groups tab: open, reorder, unfollow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class GroupsTabTest {
    private LocalServer server;
    private Backend.Account me;
    private AccountEntryActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        me = TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        TestSupport.addForum(server, 1, "reader", "secret1");
        TestSupport.addForum(server, 2, "writer", "secret2");
        server.backend().addForum("2", "Second forum", server.getForumUrl());
        for (TapatalkForum forum : ForumManager.getAllAccounts(RuntimeEnvironment.getApplication())) {
            if (forum.getId() == 2) {
                forum.setName("Second forum");
                ForumManager.saveAccount(forum);
            }
        }
        me.forumIds.add("1");
        me.forumIds.add("2");
    }

    private void openGroups(Intent extras) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class);
        intent.putExtras(extras);
        intent.putExtra("location_tag", "home");
        activity = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().visible().get();
        assertTrue(shows("Second forum"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean shows(final String text) throws InterruptedException {
        return TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return TestSupport.findText(activity.getWindow().getDecorView(), text) != null;
            }
        }, 8000);
    }

    private View row(String name) {
        return TestSupport.rowOf(TestSupport.findText(activity.getWindow().getDecorView(), name));
    }

    private void menu(String forum, String item) throws InterruptedException {
        row(forum).findViewById(R.id.favforum_more_iv).performClick();
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return ShadowDialog.getLatestDialog() != null;
            }
        }, 2000);
        assertTrue(TestSupport.clickDialogItem(ShadowDialog.getLatestDialog(), item));
    }

    private ArrayList<String> storedNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (TapatalkForum forum : ForumManager.getAllAccounts(activity)) {
            names.add(forum.getName());
        }
        return names;
    }

    @Test
    public void tappingAGroupOpensIt() throws Exception {
        openGroups(new Intent());
        row("Local forum").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(1, ((TapatalkForum) started.getSerializableExtra("tapatalkforum")).getId().intValue());
    }

    @Test
    public void movingAGroupToTheTopStoresTheNewOrder() throws Exception {
        openGroups(new Intent());
        final String last = storedNames().get(1);
        menu(last, "Move to top");
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return storedNames().get(0).equals(last);
            }
        }, 5000));
    }

    @Test
    public void unfollowingAGroupRemovesItFromTheStoredListAndTheAccount() throws Exception {
        openGroups(new Intent());
        menu("Second forum", "Unfollow");
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return !storedNames().contains("Second forum") && !me.forumIds.contains("2");
            }
        }, 5000));
        assertNull(TestSupport.findText(activity.getWindow().getDecorView(), "Second forum"));
        assertFalse(storedNames().isEmpty());
    }

    @Test
    public void mutingATopicFromItsPushTellsTheBackend() throws Exception {
        Intent push = new Intent();
        push.putExtra("showMuteDialog", true);
        push.putExtra("notificationType", "sub");
        push.putExtra("notification_forum_id", "1");
        push.putExtra("notification_topic_id", "7");
        push.putExtra("notification_topic_title", "Noisy topic");
        openGroups(push);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && TestSupport.findText(dialog.getWindow().getDecorView(), "Noisy topic") != null) {
                ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                for (java.util.Map.Entry<String, String> setting : me.settings.entrySet()) {
                    if (setting.getKey().startsWith("mute_topic") && setting.getKey().endsWith("7") && "1".equals(setting.getValue())) {
                        return true;
                    }
                }
                return false;
            }
        }, 5000));
    }
}
