/*
 * Serves a small PNG from a local server, opens the gallery screen on its address and asks the
 * gallery to share it. The share must send a file copy of the image. So the test checks the send
 * intent's type, and that its stream points at an existing file with exactly the served byte
 * count.
 */
package com.syledor.tapatalkpro.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tools.SyledorGalleryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import localserver.LocalServer;

/** The image shown in the gallery is saved to the pictures folder and shared. */
@RunWith(RobolectricTestRunner.class)
public class ImageShareTest {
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
    public void sharingTheShownImageSendsASavedCopy() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Compressing a 4 by 4 bitmap to PNG gives real image bytes, and their count is the length
        // the saved copy must match.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = server.addFile("photo.png", "image/png", png.toByteArray());
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyledorGalleryActivity.class);
        // The gallery takes its image addresses from the "data" string list extra.
        intent.putStringArrayListExtra("data", urls);
        final SyledorGalleryActivity gallery = Robolectric.buildActivity(SyledorGalleryActivity.class, intent).setup().visible().get();
        final Intent[] chooser = new Intent[1];
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Menu item id 1 is selected again on every poll, so a selection that starts
                // nothing is retried until a chooser is recorded or 8000 ms pass.
                gallery.onOptionsItemSelected(new RoboMenuItem(1));
                chooser[0] = shadowOf(gallery).getNextStartedActivity();
                return chooser[0] != null;
            }
        }, 8000));
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        // The stream URI's path is read as a local file path.
        File saved = new File(stream.getPath());
        assertTrue(saved.exists());
        assertEquals(png.size(), saved.length());
    }
}
