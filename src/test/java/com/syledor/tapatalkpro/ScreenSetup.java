/*
 * prepare does the setup in a fixed order. It signs in the app account, adds forum 1 with that
 * member, then adds a subforum with one topic posted by the member.
 */
package com.syledor.tapatalkpro;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import localserver.LocalServer;

/**
 * Sets up what a screen started by AppStart needs: a signed-in app account and a forum on the local server with
 * a member and a topic, through the calls the app itself makes. The screen gets the forum as its intent extras.
 */
final class ScreenSetup {

    private ScreenSetup() {
    }

    static Intent prepare(Context app, LocalServer server, String screen) throws Exception {
        // The same name serves as both the app account and the forum member.
        TestSupport.signIn(app, server, "reader");
        TapatalkForum forum = TestSupport.addForum(server, 1, "reader", "secret1");
        String sub = server.forum().addSubforum(null, "General").id;
        server.forum().addTopic(sub, server.forum().getUser("reader"), "Welcome", "Hello from the local forum");
        Intent intent = new Intent(app, Class.forName(screen));
        // The forum is put under four keys, as an object and as its id in string and number form,
        // for screens that read any of these names.
        intent.putExtra("forum", forum);
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("forumId", String.valueOf(forum.getId()));
        intent.putExtra("tapatalk_forum_id", forum.getId());
        return intent;
    }
}
