/*
 * Runs the group-creation screens in Robolectric against a local server whose backend records
 * accounts, groups, tags and uploaded files. setUp starts the server and signs in an account, and
 * the tests compare its backend record with the group's owner; tearDown stops the server. The
 * tests type a name and check the id derived from it, go through the settings screen with a cover
 * upload, and find the saved forum. They also check that a taken id and a short name are refused,
 * that the feed's action opens the create screen, and where the brand row lands in the tag grid.
 */
package com.syledor.tapatalkpro.forum.createforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.action.search.InterestTagLoader;
import com.syledor.tapatalkpro.activity.forum.newtopic.AvatarUploadTest;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.view.TkTextInputLayout;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import localserver.Backend;
import localserver.LocalServer;

/** Making a group (a forum hosted by the backend) as the signed-in app account "owner". */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {
    private LocalServer server;
    private Application app;
    /**
     * Backend record of the signed-in account; its auId must end up as the new group's owner.
     */
    private Backend.Account owner;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        owner = TestSupport.signIn(app, server, "owner");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens a new create screen, types the name and waits 1.5 seconds so the derived id and the
     * availability check have time to show before the caller asserts.
     */
    private CreateGroupActivity nameGroup(String name) throws Exception {
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class,
                new Intent(app, CreateGroupActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.groupName)).setText(name);
        TestSupport.pause(1500);
        return activity;
    }

    @Test
    public void aGroupIsNamedCheckedCreatedAndOpened() throws Exception {
        CreateGroupActivity naming = nameGroup("Hill Walkers");
        // The id comes from the name: "Hill Walkers" becomes "hillwalkers", lower-cased with the
        // space removed.
        assertEquals("hillwalkers", ((EditText) naming.findViewById(R.id.groupId)).getText().toString());
        View next = naming.findViewById(R.id.ob_choose_next_btn);
        // Next must be enabled for a free id; in the taken-id test the same name leaves it
        // disabled.
        assertTrue(next.isEnabled());
        next.performClick();
        Intent intent = shadowOf(naming).getNextStartedActivity();
        assertEquals(NewGroupSettingsActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the intent that Next started, so it receives whatever the naming screen put
        // there.
        final NewGroupSettingsActivity settings = Robolectric.buildActivity(NewGroupSettingsActivity.class, intent).setup().get();
        // The cover picked in the gallery (request 1021) is uploaded at once; Done waits for it.
        shadowOf(settings).callOnActivityResult(1021, android.app.Activity.RESULT_OK, AvatarUploadTest.picked());
        final View done = settings.findViewById(R.id.ob_choose_next_btn);
        // Done is disabled while the cover uploads and must become enabled within 10 seconds.
        assertFalse(done.isEnabled());
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return done.isEnabled();
            }
        }, 10000);
        done.performClick();
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Waits for both the group record on the server and a started next screen; peek
                // leaves that intent in the queue.
                return server.backend().getGroup("hillwalkers") != null && shadowOf(settings).peekNextStartedActivity() != null;
            }
        }, 10000);
        Backend.DirectoryForum group = server.backend().getGroup("hillwalkers");
        assertEquals("Hill Walkers", group.name);
        assertEquals(owner.auId, group.ownerAuId);
        // The cover must be the uploaded file's address under the server's /files/ path.
        assertTrue(group.cover.startsWith(server.getBaseUrl() + "/files/"));
        TapatalkForum saved = null;
        // Looks through every saved account for one whose numeric id equals the group's string id
        // once parsed; if that id were not numeric, parseInt would throw here.
        for (TapatalkForum forum : ForumManager.getAllAccounts(app)) {
            if (forum.getId().intValue() == Integer.parseInt(group.id)) {
                saved = forum;
            }
        }
        assertNotNull(saved);
        assertEquals(group.url, saved.getUrl());
    }

    @Test
    public void theFeedsNewGroupActionOpensTheCreateScreen() throws Exception {
        Intent intent = new Intent(app, com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity.class);
        intent.putExtra("location_tag", "feed");
        final android.app.Activity home = Robolectric.buildActivity(
                com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity.class, intent).setup().visible().get();
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Waits for a view that shows the "New group" text; the click goes to its parent,
                // the row around it.
                return TestSupport.findText(home.getWindow().getDecorView(), "New group") != null;
            }
        }, 10000);
        ((View) TestSupport.findText(home.getWindow().getDecorView(), "New group").getParent()).performClick();
        assertEquals(CreateGroupActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTakenIdIsRefusedWithTheServersMessageAndAShortNameBeforeAnyCheck() throws Exception {
        // Registers the id that "Hill Walkers" derives before the screen opens, so the check must
        // refuse it.
        server.backend().addGroup("hillwalkers", "Hill Walkers", owner);
        CreateGroupActivity naming = nameGroup("Hill Walkers");
        assertFalse(naming.findViewById(R.id.ob_choose_next_btn).isEnabled());
        // The error under the id field is the server's own message, compared as a string because
        // getError returns a CharSequence.
        assertEquals("The group id hillwalkers is taken.",
                String.valueOf(((TkTextInputLayout) naming.findViewById(R.id.groupIdTip)).getError()));

        ((EditText) naming.findViewById(R.id.groupName)).setText("Hi");
        TestSupport.pause(300);
        // After 300 ms the two-letter name already shows the app's invalid-name string under the
        // name field.
        assertEquals(app.getString(R.string.invalidate_forum),
                String.valueOf(((TkTextInputLayout) naming.findViewById(R.id.groupNameTip)).getError()));
        ((EditText) naming.findViewById(R.id.groupName)).setText("");
        TestSupport.pause(1000);
        // With an empty name, Next stays disabled even after a full second.
        assertFalse(naming.findViewById(R.id.ob_choose_next_btn).isEnabled());
    }

    /** Lays the tag grid out and taps the tag cell showing the name. */
    private static void tapTag(RecyclerView grid, String name) {
        TestSupport.rowOf(TestSupport.findExactText(TestSupport.layOut(grid), name)).performClick();
    }

    @Test
    public void theBrandRowMovesUpToFollowTheRowOfATagTappedAboveIt() throws Exception {
        // Clears the static cachedTags through reflection, so tags left from an earlier test
        // cannot replace the twelve added here.
        Field cache = InterestTagLoader.class.getDeclaredField("cachedTags");
        cache.setAccessible(true);
        cache.set(null, null);
        for (int i = 1; i <= 12; i++) {
            server.backend().addInterestTag("tag" + i, "Tag " + i);
        }
        ChooseCategoryActivity screen = Robolectric.buildActivity(ChooseCategoryActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) screen.findViewById(R.id.ob_choose_recyclerview);
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Waits at most 8 seconds for all twelve tags to be in the adapter.
                return grid.getAdapter() != null && grid.getAdapter().getItemCount() == 12;
            }
        }, 8000);
        // Three tags a row: Tag 8 puts the brand row after the third row; Tag 4 then moves it up
        // to just after the second row.
        tapTag(grid, "Tag 8");
        // texts joins the cells' text with "|" in grid order, so the position of the brand row can
        // be read from the string.
        String first = TestSupport.texts(TestSupport.layOut(grid));
        assertTrue(first, first.contains("|Tag 9|Chrysler&Dodge|"));
        tapTag(grid, "Tag 4");
        String shown = TestSupport.texts(TestSupport.layOut(grid));
        assertTrue(shown, shown.startsWith("Tag 1|Tag 2|Tag 3|Tag 4|Tag 5|Tag 6|Chrysler&Dodge|"));
        // The grid ends with a second brand row followed by Tag 7 to Tag 12, so the rows after the
        // moved brand row keep their order.
        assertTrue(shown, shown.endsWith("|Ford & Lincoln|Tag 7|Tag 8|Tag 9|Tag 10|Tag 11|Tag 12|"));
    }
}
