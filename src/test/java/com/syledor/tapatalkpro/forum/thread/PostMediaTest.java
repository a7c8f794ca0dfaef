/*
 * Checks that tapping media in a post hands off to the right full-screen screen: an inline image
 * to the gallery and a video link to the YouTube player page. Each test first writes a picture
 * into the app's disk cache under the URL the post will load, so the image view can show without a
 * real download. tapImage then creates a topic with the given content, opens it, waits for the
 * image view to become tappable, taps it and returns the intent the tap started. The tests inspect
 * that intent and then build the target screen from it.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.youtube.YoutubeFullscreenActivity;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.image.imagedownload.PostImageView;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import localserver.ForumData;
import localserver.LocalServer;

/** A post's image opens full screen, and a video link plays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class PostMediaTest {

    private LocalServer server;
    private TapatalkForum forum;
    private ForumData data;
    private ForumData.Subforum general;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        forum = TestSupport.addForum(server, 1107, "reader", "secret1");
        data = server.forum();
        // Every topic a test creates goes into this one subforum.
        general = data.addSubforum(null, "General");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Puts a small picture in the app's image cache as seen before at this URL. */
    private static void cacheImage(String url) throws Exception {
        // Encodes a blank 320 by 240 RGB image as PNG in memory, then writes the bytes to the file
        // the app's disk cache maps this URL to.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", png);
        FileOutputStream out = new FileOutputStream(TapatalkApp.getInstance().diskCache.getCachedFile(url));
        out.write(png.toByteArray());
        out.close();
    }

    /** Opens a topic whose first post is the content and taps the post's image once it has loaded. */
    private Intent tapImage(String content) throws Exception {
        ForumData.Topic topic = data.addTopic(general.id, data.addUser("writer", "pw"), "Media", content);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreadActivity.class);
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("topic_id", topic.id);
        final ThreadActivity activity = ReadTopicTest.open(intent);
        // Waits for the topic title before looking for the image.
        ReadTopicTest.waitForPost(activity, "Media|");
        // The assertion below treats a click listener as the sign the image is shown, so the wait
        // polls for one; a false result after 6 seconds is left to those assertions.
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                PostImageView view = TestSupport.firstOf(activity.findViewById(R.id.thread_recyclerview), PostImageView.class);
                return view != null && view.hasOnClickListeners();
            }
        }, 6000);
        PostImageView view = TestSupport.firstOf(activity.findViewById(R.id.thread_recyclerview), PostImageView.class);
        assertNotNull(view);
        assertTrue("image shown", view.hasOnClickListeners());
        view.performClick();
        // Null if the tap started nothing, in which case the callers' getComponent call fails.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aPostsImageOpensInTheGallery() throws Exception {
        String url = server.getBaseUrl() + "/files/9/photo.png";
        cacheImage(url);
        Intent gallery = tapImage("Look [img]" + url + "[/img]");

        assertEquals(SyledorGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery receives the tapped URL as the first entry of its data list.
        assertEquals(url, gallery.getStringArrayListExtra("data").get(0));
        // Building the gallery from the intent and finding it not finishing shows the intent
        // carries what the gallery needs to stay open.
        assertTrue(!Robolectric.buildActivity(SyledorGalleryActivity.class, gallery).setup().get().isFinishing());
    }

    @Test
    public void aVideoLinkPlaysFullScreen() throws Exception {
        // The video's preview is loaded from this thumbnail URL, so caching it lets the preview
        // show and become tappable.
        cacheImage("https://img.youtube.com/vi/abc123XYZ/0.jpg");
        Intent video = tapImage("Watch [video]https://www.youtube.com/watch?v=abc123XYZ[/video]");

        assertEquals(YoutubeFullscreenActivity.class.getName(), video.getComponent().getClassName());
        // The player is given only the video id, abc123XYZ, taken from the watch link's v
        // parameter.
        assertEquals("abc123XYZ", video.getStringExtra("youtube_url"));
        YoutubeFullscreenActivity player = Robolectric.buildActivity(YoutubeFullscreenActivity.class, video).setup().get();
        // The player's content view holds a WebView as its first child; the URL it last loaded is
        // the embed page for the same id with autoplay and full-screen flags.
        WebView page = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/abc123XYZ?autoplay=1&fs=1", shadowOf(page).getLastLoadedUrl());
    }
}
