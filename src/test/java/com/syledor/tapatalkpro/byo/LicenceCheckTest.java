/*
 * Checks the launcher's licence handling: starting the entry activity must end in a dialog with a
 * fixed refusal message. A cached rebranding config counts as purchased only when it is marked
 * purchased and lists at least one tab.
 */
package com.syledor.tapatalkpro.byo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.action.RebrandingConfigManager;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.activity.directory.ics.IcsEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalServer;

/**
 * Each test gets its own local server, stopped afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherEndsAtTheRefusalOfTheLicenceServer() throws Exception {
        // Launched with a MAIN intent as a launcher would start it. The result arrives
        // asynchronously, so the test waits up to 25 s for a dialog that is both created and
        // showing.
        Robolectric.buildActivity(IcsEntryActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing();
            }
        }, 25000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's standard message view holds the text; if the dialog has no such view, the
        // assertNotNull fails.
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertNotNull(message);
        assertEquals("This app cannot open the forum right now. Please try again later.", message.getText().toString());
    }

    @Test
    public void cachedConfigIsTrustedOnlyWhenPurchasedWithTabs() throws Exception {
        TapatalkForum forum = new TapatalkForum();
        RebrandingConfigManager manager = new RebrandingConfigManager();
        String tabs = "[{\"id\":1,\"name\":\"feed\"}]";

        // Three configs are saved in turn, each checked right after saving: not purchased,
        // purchased with an empty tab list, then purchased with one tab. Only the last is returned
        // for the blank forum.
        manager.saveConfig(RebrandingConfig.parse(new JSONObject("{\"is_purchase\":false,\"tabs\":" + tabs + "}")));
        assertNull(manager.getPurchasedConfig(forum));

        manager.saveConfig(RebrandingConfig.parse(new JSONObject("{\"is_purchase\":true,\"tabs\":[]}")));
        assertNull(manager.getPurchasedConfig(forum));

        manager.saveConfig(RebrandingConfig.parse(new JSONObject("{\"is_purchase\":true,\"tabs\":" + tabs + "}")));
        assertNotNull(manager.getPurchasedConfig(forum));
    }
}
