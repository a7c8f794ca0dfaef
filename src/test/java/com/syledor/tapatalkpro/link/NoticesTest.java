/*
 * Covers the dialog shown when the app's server can't be reached, and the mail-domain completions
 * in the sign-up email field. openHome opens the account entry screen and waits up to five seconds
 * for the blocked notice, returning whether or not it appears. The block test stops the server
 * first, then opens the screen twice to show the notice does not come back.
 */
package com.syledor.tapatalkpro.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalServer;

/** The network-blocked notice and the e-mail domain suggestions on sign-up. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean blockNoticeShown() {
        return TestSupport.shownDialogWith("Server not reachable") != null;
    }

    private static void openHome() throws InterruptedException {
        Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class)).setup();
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return blockNoticeShown();
            }
        }, 5000);
    }

    @Test
    public void anUnreachableServerShowsTheBlockedNoticeOnlyOnceInTwoDays() throws Exception {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        // The server is stopped after sign-in, so the account exists but every later request
        // fails.
        server.stop();
        openHome();
        assertTrue(blockNoticeShown());
        // Closes the first notice so that only a newly shown notice could pass the next check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        openHome();
        // openHome waited its full five seconds here, so no notice appeared during that time.
        assertFalse(blockNoticeShown());
    }

    @Test
    public void theSignUpEmailFieldSuggestsMailDomains() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObJoinActivity.class);
        // The "function" extra opens the screen in sign-up mode.
        intent.putExtra("function", "sign_up");
        Activity join = Robolectric.buildActivity(ObJoinActivity.class, intent).setup().visible().get();
        AutoCompleteTextView email = (AutoCompleteTextView) join.findViewById(R.id.ob_login_username_et);
        ListAdapter adapter = email.getAdapter();
        ((android.widget.Filterable) adapter).getFilter().filter("ann@ho");
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return false;
            }
        }, 500);
        assertEquals(1, adapter.getCount());
        // convertResultToString gives the text the field would take: the typed name joined to the
        // one matching domain.
        assertEquals("ann@hotmail.com", ((android.widget.Filterable) adapter).getFilter().convertResultToString(adapter.getItem(0)).toString());
    }
}
