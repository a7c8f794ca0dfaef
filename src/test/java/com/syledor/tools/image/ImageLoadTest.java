/*
 * Runs Robolectric tests that serve generated PNG files from a local server and check what
 * ImageLoader and ForumCardView put into image views, and which drawables and text colour a card
 * picks once the dark theme is stored in preferences. Each test gets a fresh server and activity
 * in setUp, and the server is stopped in tearDown. Loads finish asynchronously, so each check
 * polls a condition through TestSupport.waitFor with a 10000 timeout instead of asserting at once.
 * The images are blank and differ only in size, so a bitmap's width tells which file reached a
 * view.
 */
package com.syledor.tools.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.image.TKImageView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.ForumCardView;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;

import javax.imageio.ImageIO;

import localserver.LocalServer;

/** Images from the local server through tools.ImageLoader, and the light/dark resource picker. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadTest {
    private LocalServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Encodes a blank RGB PNG of the given size and registers it on the server, returning what
     * addFile gives back, which callers then use as the image URL.
     */
    private String image(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return server.addFile("pic.png", "image/png", out.toByteArray());
    }

    /**
     * True only when the view holds a BitmapDrawable with a bitmap of exactly this width; any
     * other drawable, a missing bitmap, an empty view or another width gives false.
     */
    private static boolean showsBitmapOfWidth(ImageView view, int width) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                && ((BitmapDrawable) drawable).getBitmap().getWidth() == width;
    }

    /**
     * Reads, through Robolectric's drawable shadow, the resource id that the view's current
     * drawable was created from, so tests can compare it with R.drawable ids.
     */
    private static int resourceOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void imageFromTheServerShowsInATKImageView() throws Exception {
        final TKImageView view = new TKImageView(activity);
        ImageLoader.displayImage(image(6, 4), view);
        // displayImage returns before the download is done, so this polls until the 6-pixel-wide
        // bitmap has been set on the view.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return showsBitmapOfWidth(view, 6);
            }
        }, 10000));

        // An image the server does not have: the caller hears of the failure.
        final String[] failed = new String[1];
        // failed is a one-element array so the anonymous listener can record the URI; a non-null
        // entry is the signal the wait below looks for.
        ImageLoader.loadImageWithListener(server.getBaseUrl() + "/files/404/none.png", view, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                failed[0] = imageUri;
            }
        });
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return failed[0] != null;
            }
        }, 10000));
    }

    /**
     * Builds a card from a JSON forum with a fixed id and name, the server's forum URL and the
     * given icon and header URLs, then binds the parsed TapatalkForum so the card loads its images
     * from those URLs.
     */
    private ForumCardView card(String iconUrl, String headerUrl) throws Exception {
        JSONObject json = new JSONObject();
        json.put("id", 61);
        json.put("name", "Pictures");
        json.put("url", server.getForumUrl());
        json.put("logo", iconUrl);
        json.put("header_img_url", headerUrl);
        ForumCardView card = new ForumCardView(activity);
        card.bindForum(TapatalkForum.getForum(json));
        return card;
    }

    @Test
    public void forumCardShowsItsIconAndCover() throws Exception {
        // The icon is 5 pixels wide and the cover 9, so the width check on forum_icon passes only
        // with the icon file; for the cover only its visibility is checked.
        final ForumCardView card = card(image(5, 5), image(9, 3));
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return showsBitmapOfWidth((ImageView) card.findViewById(R.id.forum_icon), 5)
                        && card.findViewById(R.id.cover).getVisibility() == View.VISIBLE;
            }
        }, 10000));
    }

    @Test
    public void darkThemePicksTheDarkResources() throws Exception {
        // Empty icon and header URLs keep network images out, so the views keep the resource
        // drawables chosen for the theme; with nothing stored yet the light ones are expected.
        ForumCardView light = card("", "");
        assertEquals(R.drawable.tip_close, resourceOf((ImageView) light.findViewById(R.id.close_icon)));

        // As the settings screen stores the choice.
        PreferenceUtil.getPreferences(activity).edit().putString(ThemeSettings.KEY_THEME, ThemeSettings.THEME_DARK).commit();
        // This card is built after commit has written the dark choice, so anything it reads from
        // preferences while it is created or bound sees the dark theme.
        ForumCardView dark = card("", "");
        assertEquals(R.drawable.tip_close_dark, resourceOf((ImageView) dark.findViewById(R.id.close_icon)));
        assertEquals(R.drawable.tapatalk_icon_gray_dark, resourceOf((ImageView) dark.findViewById(R.id.forum_icon)));
        assertEquals(ContextCompat.getColor(activity, R.color.text_white),
                ((TextView) dark.findViewById(R.id.forum_name)).getCurrentTextColor());
    }

    @Test
    public void anAvatarLeavesRedirectsOnForLaterConnections() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(7, 7, BufferedImage.TYPE_INT_RGB), "png", out);
        // A forum's avatar link, as post and member lists give it.
        String avatarUrl = server.addFile("avatar.php", "image/png", out.toByteArray()) + "?userid=3";
        final TKImageView view = new TKImageView(activity);
        try {
            // Waiting for the 7-pixel avatar makes sure the load has finished before the redirect
            // flag is read.
            ImageLoader.loadAvatar(avatarUrl, view, 0);
            assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
                @Override
                public boolean done() {
                    return showsBitmapOfWidth(view, 7);
                }
            }, 10000));

            // getFollowRedirects is the JVM-wide default for new HttpURLConnection objects, so
            // this checks that the avatar load left it switched on.
            assertTrue("later connections still follow redirects", HttpURLConnection.getFollowRedirects());
        } finally {
            // Restoring the flag in finally keeps a failed assertion from leaving redirects off
            // for tests that run later in the same JVM.
            HttpURLConnection.setFollowRedirects(true);
        }
    }
}
