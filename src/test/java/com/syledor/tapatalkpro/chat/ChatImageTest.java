/*
 * Exercises chat image messages against a LocalServer under Robolectric, with Play services
 * shadowed. setUp adds bob and connects as amy from a bare Activity, and each test opens a
 * one-to-one chat with bob. pick writes a small PNG to the cache directory and hands it to the
 * room as a picker result. storedImage scans the thread's messages in FirebasePaths for an image
 * message. The tests check that an upload becomes both a server image and a stored message, that a
 * tap opens TKGalleryActivity, that five images fill the gallery grid, and that an unreachable
 * server leaves the message failed.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.database.DataSnapshot;
import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.chat.plugin.FirebasePaths;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tools.gallery.TKGalleryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import localserver.Backend;
import localserver.LocalServer;

/** Image messages: sent from the gallery picker, uploaded, and shown full screen and in the room's gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadow.class, instrumentedPackages = "com.google.android.gms.common")
public class ChatImageTest {

    private LocalServer server;
    private Activity home;
    private Backend.Account bob;

    @Before
    public void setUp() throws Exception {
        server = ChatFixture.startServer();
        bob = server.backend().addAccount("bob", "bob@mail.example", "secret2");
        home = Robolectric.buildActivity(Activity.class).setup().get();
        ChatFixture.connect(home, server, "amy");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The image as the gallery picker hands it back to the room (request 1000). */
    private void pick(ChatRoomFragment room, String name) throws Exception {
        // A real 40 by 30 PNG is written so the path in the Image points at an actual file. The
        // Image also carries the name, the current time and the mime type.
        File file = new File(home.getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        Intent data = new Intent();
        data.putExtra("image", new Image(file.getAbsolutePath(), name, System.currentTimeMillis(), "image/png"));
        room.onActivityResult(1000, Activity.RESULT_OK, data);
    }

    private static Map<?, ?> storedImage(ChatRoomFragment room) {
        // Only the thread's 1to1 messages are scanned. A message counts only if its type is 2 and
        // its text starts with http; the value from message.b() is read as a map.
        for (DataSnapshot message : FirebasePaths.getMessagesRef(room.thread.getEntityID(), "1to1").getSnapshot().getChildren()) {
            Map<?, ?> value = (Map<?, ?>) message.b();
            if (Long.valueOf(2).equals(value.get("type")) && String.valueOf(value.get("text")).startsWith("http")) return value;
        }
        return null;
    }

    @Test
    public void sendsAnImageMessage() throws Exception {
        final ChatRoomFragment room = ChatFixture.startChat(home, bob);
        pick(room, "beach.png");
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return storedImage(room) != null;
            }
        }, 10000));
        // Exactly one image reached the server, and the stored message text equals that image's
        // url.
        assertEquals(1, server.backend().getRoom(room.thread.getEntityID()).images.size());
        assertEquals(server.backend().getRoom(room.thread.getEntityID()).images.get(0).get("url"), storedImage(room).get("text"));
    }

    @Test
    public void showsChatImagesFullScreenAndInTheRoomsGallery() throws Exception {
        final ChatRoomFragment room = ChatFixture.startChat(home, bob);
        pick(room, "dunes.png");
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Besides the stored message, the wait needs the last adapter item's delivered
                // value to read 0 before the tap is made.
                return storedImage(room) != null && room.adapter.getItem(room.adapter.getItemCount() - 1).getDelivered() == 0;
            }
        }, 10000));
        // A tap on the sent image opens the room's images full screen.
        android.view.View image = new android.view.View(home);
        // A View given the image id is passed, so onItemClick treats the tap as one on the picture
        // of the last message.
        image.setId(com.tapatalk.fiatforumcom.R.id.image);
        ChatAdapter.onItemClick(room.adapter, image, room.adapter.getItemCount() - 1);
        // A one-element array lets the anonymous Condition pass the started intent back out.
        final Intent[] gallery = new Intent[1];
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                gallery[0] = shadowOf(room.getActivity()).getNextStartedActivity();
                return gallery[0] != null;
            }
        }, 8000));
        assertEquals(TKGalleryActivity.class.getName(), gallery[0].getComponent().getClassName());
        // The first entry of the intent's "data" list must be the stored image URL.
        assertEquals(storedImage(room).get("text"), gallery[0].getStringArrayListExtra("data").get(0));
        Robolectric.buildActivity(TKGalleryActivity.class, gallery[0]).setup();

        // With more than four images the room gets a gallery page listing them.
        Backend.Room onServer = server.backend().getRoom(room.thread.getEntityID());
        // Four copies of the first image with distinct msg_id values bring the server to five
        // images. setImageCount(5L) makes the thread report five as well.
        for (int i = 0; i < 4; i++) {
            Map<String, Object> more = new java.util.HashMap<String, Object>(onServer.images.get(0));
            more.put("msg_id", "more" + i);
            onServer.images.add(more);
        }
        room.thread.setImageCount(5L);
        Intent again = new Intent(home, ChatRoomChatActivity.class);
        again.putExtra("bthread", room.thread);
        // The chat screen is rebuilt with the updated thread, and pager page 1 is selected so the
        // gallery fragment exists before the fragment list is searched.
        ChatRoomChatActivity screen = Robolectric.buildActivity(ChatRoomChatActivity.class, again).setup().get();
        ((android.support.v4.view.ViewPager) screen.findViewById(com.tapatalk.fiatforumcom.R.id.pager)).setCurrentItem(1);
        ChatGalleryFragment grid = null;
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatGalleryFragment) grid = (ChatGalleryFragment) f;
        }
        final ChatGalleryFragment shown = grid;
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Only ChatGalleryItem entries are counted, and exactly five are expected.
                int images = 0;
                for (Object item : shown.items) {
                    if (item instanceof ChatGalleryItem) images++;
                }
                return images == 5;
            }
        }, 8000));
    }

    @Test
    public void marksTheImageFailedWhenTheUploadCannotReachTheServer() throws Exception {
        final ChatRoomFragment room = ChatFixture.startChat(home, bob);
        // The upload endpoint is unreachable: the upload answers nothing.
        server.stop();
        pick(room, "cliffs.png");
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The test waits for delivered value 2 on the last item, then expects the
                // network_error toast and no stored image message.
                return room.adapter.getItem(room.adapter.getItemCount() - 1).getDelivered() == 2;
            }
        }, 10000));
        assertEquals(home.getString(com.tapatalk.fiatforumcom.R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, storedImage(room));
    }
}
