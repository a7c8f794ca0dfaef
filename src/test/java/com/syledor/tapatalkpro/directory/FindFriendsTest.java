/*
 * Covers the find-friends screen, reached through the feed screen's startFindFriend. The screen
 * reads the device contacts and splits them into people already on the service and people to
 * invite. A ContentProvider registered under the contacts authority answers every query with two
 * fixed e-mail rows, and READ_CONTACTS is granted so the screen can read them. Backend account ann
 * shares the first contact's address; no account is added here for the second.
 */
package com.syledor.tapatalkpro.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.Backend;
import localserver.LocalServer;

/** Find friends among the device's contacts and invite the others by e-mail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class FindFriendsTest {
    private LocalServer server;
    private Backend.Account me;
    private Backend.Account ann;
    private EmailContactActivity screen;

    /** The device's address book: Ann (on the service) and Bob (not). */
    public static final class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, projection and selection are ignored, so every contacts query returns these
            // same two rows, with columns for contact id, display name and e-mail address.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA1});
            cursor.addRow(new Object[]{1, "Ann Contact", "ann@mail.example"});
            cursor.addRow(new Object[]{2, "Bob Contact", "bob@mail.example"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The write methods change nothing and report nothing written.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the screen is built, so its contacts check passes
        // without any prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The provider is registered before the screen opens, so that its first query reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        me = TestSupport.signIn(app, server, "reader");
        ann = server.backend().addAccount("ann", "ann@mail.example", "x");
        Intent intent = new Intent(app, AccountEntryActivity.class);
        intent.putExtra("location_tag", "feed");
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
        // startFindFriend only records the intent it starts; the test checks the intent's target
        // and builds that activity from the same intent.
        home.startFindFriend();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(EmailContactActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(EmailContactActivity.class, started).setup().visible().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View row(String text) throws InterruptedException {
        // This waits up to 8000 ms for the text, then returns the row view that contains it.
        return TestSupport.rowOf(TestSupport.awaitText(screen.getWindow().getDecorView(), text, 8000));
    }

    @Test
    public void contactsOnTheServiceCanBeFollowed() throws Exception {
        // Ann is listed under her service username rather than her contact name.
        assertNotNull(row("ann"));
        // On a member's row the follow button is expected to add her auId to this account's
        // following set on the backend.
        row("ann").findViewById(R.id.person_item_follow).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return me.following.contains(ann.auId);
            }
        }, 8000));
    }

    @Test
    public void otherContactsGetAnInvitationMail() throws Exception {
        // Bob has no account, so he is listed under his contact name.
        assertNotNull(row("Bob Contact"));
        // Contacts already on the service leave the list when the backend's answer is handled.
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return TestSupport.findText(screen.getWindow().getDecorView(), "Ann Contact") == null;
            }
        }, 8000);
        // On a non-member's row the same button sends an invitation; the backend logs it with the
        // contact's address and the sender's username.
        row("Bob Contact").findViewById(R.id.person_item_follow).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return server.backend().getEvents().contains("invite mail to bob@mail.example from reader");
            }
        }, 8000));
    }
}
