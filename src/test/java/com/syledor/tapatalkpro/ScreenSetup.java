package com.syledor.tapatalkpro;

import android.content.Context;
import android.content.Intent;

import localserver.LocalServer;

/** Sets up what a screen started by AppStart needs, through the calls the app itself makes. */
final class ScreenSetup {

    private ScreenSetup() {
    }

    static Intent prepare(Context app, LocalServer server, String screen) throws Exception {
        return new Intent(app, Class.forName(screen));
    }
}
