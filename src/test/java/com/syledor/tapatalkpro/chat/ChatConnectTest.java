/*
 * Connects a fresh backend account to the chat through ChatFixture. It checks that the chat
 * reports ready and that the auth user's a() and the chat user's entity id both equal the
 * account's auId as a string.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.Backend;
import localserver.LocalServer;

/**
 * Runs with PlayServicesShadow and the com.google.android.gms.common package instrumented, on a
 * ChatFixture server so the accounts and the chat manager are fresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadow.class, instrumentedPackages = "com.google.android.gms.common")
public class ChatConnectTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = ChatFixture.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void connectsWithATokenFromTheBackend() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Backend.Account me = ChatFixture.connect(activity, server, "talker");
        assertTrue(ChatManager.getInstance().isChatReady());
        assertEquals(String.valueOf(me.auId), FirebaseAuth.getInstance().getCurrentUser().a());
        assertEquals(String.valueOf(me.auId), ChatManager.getInstance().getCurrentUser().getEntityID());
    }
}
