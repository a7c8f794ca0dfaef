/*
 * Tests two avatar upload paths end to end against a local server that is started fresh for each
 * test. The first path is the forum avatar on the member's own profile screen. The second is the
 * app account's avatar on the account settings screen. setUp starts the server and signs in the
 * account "writer", and tearDown stops it, so each test sees its own backend state. Both tests
 * deliver the answer built by picked() through onActivityResult with request code 1000. They then
 * wait for the server-side record and the success message to appear.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.forum.profile.ProfileFragment;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.settings.TapatalkAccountSettingsActivity;
import com.syledor.tapatalkpro.util.intentbuilder.ProfileParams;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import localserver.Backend;
import localserver.ForumData;
import localserver.LocalServer;

/** Avatars: the forum avatar from the member's own forum profile, and the app account's avatar. */
@RunWith(RobolectricTestRunner.class)
public class AvatarUploadTest {
    private LocalServer server;
    private Application app;
    /**
     * Account returned by signIn. The second test reads its avatar field to see what the backend
     * stored.
     */
    private Backend.Account account;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // signIn takes the running server, so the server has to be started first.
        account = TestSupport.signIn(app, server, "writer");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the gallery picker answers for a picked picture. */
    public static Intent picked() throws Exception {
        // Writes a real 48x48 PNG to a temp file, so the screen has actual bytes to read and
        // upload.
        File file = File.createTempFile("avatar", ".png");
        FileOutputStream out = new FileOutputStream(file);
        android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        // Closing the stream flushes the PNG before its path is handed to the Image.
        out.close();
        return new Intent().putExtra("image", new Image(file.getPath(), file.getName(), 0, "image/png"));
    }

    /**
     * The ProfileFragment sits in the child fragment manager of whatever fragment fills
     * content_frame. This returns null until that container is added and a ProfileFragment inside
     * it has a view. The tests wait on it to know the page is ready.
     */
    private static ProfileFragment profilePage(ProfilesActivity activity) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (shown != null && shown.isAdded()) {
            for (Fragment page : shown.getChildFragmentManager().getFragments()) {
                if (page instanceof ProfileFragment && page.getView() != null) {
                    return (ProfileFragment) page;
                }
            }
        }
        return null;
    }

    @Test
    public void theMemberUploadsAndRemovesTheForumAvatarFromTheirProfile() throws Exception {
        // member is the server-side record, so its avatarUrl changes as soon as the server
        // receives the upload or the removal.
        TapatalkForum forum = TestSupport.addForum(server, 1, "writer", "secret1");
        final ForumData.User member = server.forum().getUser("writer");
        // Both storage permissions are granted up front.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileParams params = new ProfileParams();
        params.forumId = forum.getId();
        params.tapatalkForum = forum;
        params.uid = String.valueOf(member.id);
        params.username = "writer";
        Intent intent = new Intent(app, ProfilesActivity.class);
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("tapatalk_forum_id", forum.getId());
        intent.putExtra("forum_profile", params);
        // setup() drives the activity through its lifecycle before the profile page is awaited.
        final ProfilesActivity activity = Robolectric.buildActivity(ProfilesActivity.class, intent).setup().get();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return profilePage(activity) != null;
            }
        }, 10000));

        // Calls onActivityResult directly with the picked picture, so no real gallery is involved.
        shadowOf(activity).callOnActivityResult(1000, Activity.RESULT_OK, picked());
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Waits for two things: the server's avatarUrl being non-empty, and the success
                // text inside the latest dialog's view tree.
                return member.avatarUrl.length() > 0 && ShadowDialog.getLatestDialog() != null && TestSupport.findText(
                        ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.avatar_upload_success)) != null;
            }
        }, 10000));
        assertTrue(member.avatarUrl.startsWith(server.getBaseUrl() + "/files/"));

        final RecyclerView list = (RecyclerView) profilePage(activity).getView().findViewById(R.id.profile_topic);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        }, 10000));
        // layOut gives the list real child views, so getChildAt(0) does not return null.
        TestSupport.layOut(list);
        list.getChildAt(0).findViewById(R.id.profile_rv_avatar).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // The avatar's dialog offers exactly three entries.
        assertEquals(3, choose.getListView().getAdapter().getCount());
        // Clicks position 2, the last of the three entries. The wait below expects this to empty
        // the member's avatarUrl on the server.
        choose.getListView().performItemClick(null, 2, 2);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return member.avatarUrl.length() == 0;
            }
        }, 10000));
    }

    @Test
    public void theAppAccountsAvatarIsUploadedToTheBackendAndKept() throws Exception {
        final TapatalkAccountSettingsActivity activity = Robolectric.buildActivity(TapatalkAccountSettingsActivity.class,
                new Intent(app, TapatalkAccountSettingsActivity.class)).setup().get();
        shadowOf(activity).callOnActivityResult(1000, Activity.RESULT_OK, picked());
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Both the account's stored avatar and some toast must be present before the toast
                // text is checked.
                return account.avatar.length() > 0 && ShadowToast.getLatestToast() != null;
            }
        }, 10000));
        assertEquals(app.getString(R.string.avatar_upload_success), ShadowToast.getTextOfLatestToast());
        // The avatar URL kept in UserInfo2 must equal the one the backend stored.
        assertEquals(account.avatar, com.syledor.tapatalkpro.bean.UserInfo2.getInstance(app).getAvatarUrl());
    }
}
