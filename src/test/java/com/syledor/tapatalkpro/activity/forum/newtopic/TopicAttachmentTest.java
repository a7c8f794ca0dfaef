/*
 * Tests how the new-topic screen handles attachments while a topic is being written. Pictures go
 * through the upload chooser and photo picker, other files through a file chooser, and each
 * finished upload leaves a tag in the body. It reuses CreateTopicTest's open, chooseSubforum,
 * write and sendAndWait, and answers the pickers itself with receiveResult instead of running
 * them. The cases are two copies of one file with one removed, a stream of unknown size, a picture
 * that no longer exists, and an image the host flags.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.Backend;
import localserver.ForumData;
import localserver.LocalServer;

/** Attachments of a new topic: images to the image host ([IMG]), other files to the forum ([ATTACH]). */
@RunWith(RobolectricTestRunner.class)
public class TopicAttachmentTest {
    private LocalServer server;
    private Application app;
    private TapatalkForum forum;
    private ForumData.Subforum general;
    /**
     * The signed-in account. One test marks its images as adult content on the backend.
     */
    private Backend.Account writer;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        writer = TestSupport.signIn(app, server, "writer");
        forum = TestSupport.addForum(server, 1, "writer", "secret1");
        general = server.forum().addSubforum(server.forum().addSubforum(null, "Main").id, "General");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes a 32x32 PNG filled with one colour, giving each test a readable picture file of its
     * own.
     */
    private static java.io.File picture(int colour) throws Exception {
        java.io.File file = java.io.File.createTempFile("photo", ".png");
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Picks the picture through the screen's upload chooser and the photo picker's answer. */
    private static void attachPicture(CreateTopicActivity activity, java.io.File file) {
        activity.findViewById(R.id.create_topic_attach_image).performClick();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 0, 0);
        // Idling lets the click's posted work start the picker, which is read back next.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        com.syledor.tapatalkpro.photo_selector.bean.Image image = new com.syledor.tapatalkpro.photo_selector.bean.Image(
                file.getPath(), file.getName(), 0, "image/png");
        // Answers the picker's own intent with an Image extra, the same shape as
        // AvatarUploadTest.picked.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("image", image));
    }

    /** Picks the file through the screen's file chooser and the chooser's answer. */
    private static void attachFile(CreateTopicActivity activity, android.net.Uri uri) {
        activity.findViewById(R.id.create_topic_attach_file).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chosen file's Uri is sent back as the result intent's data.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void anImageGoesToTheImageHostAndAFileToTheForumAndARemovedFileLeavesBoth() throws Exception {
        final CreateTopicActivity activity = CreateTopicTest.open(app, forum);
        CreateTopicTest.chooseSubforum(activity, "General");
        CreateTopicTest.write(activity, "Holiday", "Look:");
        attachPicture(activity, picture(android.graphics.Color.BLUE));
        java.io.File notes = java.io.File.createTempFile("notes", ".txt");
        java.nio.file.Files.write(notes.toPath(), "packing list".getBytes("UTF-8"));
        // The same file is attached twice, so two uploads finish and the body gains two [/ATTACH]
        // tags.
        for (int i = 0; i < 2; i++) {
            attachFile(activity, android.net.Uri.fromFile(notes));
        }
        final EditText body = (EditText) activity.findViewById(R.id.create_topic_content);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                String text = body.getText().toString();
                // split with limit -1 keeps the trailing empty part. So two closing tags give 3
                // parts, for example "a[/ATTACH]b[/ATTACH]" splits into "a", "b" and "".
                return text.contains("[/IMG]") && text.split("\\[/ATTACH\\]", -1).length == 3;
            }
        }, 10000));
        android.view.ViewGroup rows = (android.view.ViewGroup) activity.findViewById(R.id.create_topic_attachments);
        // Clicks the third row (index 2) and confirms the dialog. The row count drops from three
        // to two.
        rows.getChildAt(2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, rows.getChildCount());
        CreateTopicTest.sendAndWait(activity);
        ForumData.Post post = server.forum().getPosts(server.forum().getTopics(general.id).get(0).id).get(0);
        // (?s) lets . match across line breaks. The image URL has to point to the local server's
        // /files/ path.
        assertTrue(post.content.matches("(?s).*\\[IMG\\]http://127\\.0\\.0\\.1:\\d+/files/\\d+/.*\\[/IMG\\].*"));
        // Two copies were uploaded but one row was removed, so the post references only one
        // attachment id.
        assertEquals(1, post.attachmentIds.size());
        assertTrue(post.content.contains("[ATTACH]" + post.attachmentIds.get(0) + "[/ATTACH]"));
        // Counts opening tags as parts minus one. One tag gives 2 parts, so the result is 1.
        assertEquals(1, post.content.split("\\[ATTACH\\]", -1).length - 1);
    }

    @Test
    public void aFileAProviderStreamsWithoutAKnownSizeIsAttached() throws Exception {
        final CreateTopicActivity activity = CreateTopicTest.open(app, forum);
        CreateTopicTest.chooseSubforum(activity, "General");
        CreateTopicTest.write(activity, "Packing", "See:");
        android.net.Uri uri = android.net.Uri.parse("content://downloads.test/notes.txt");
        // A provider's pipe: the bytes come, though available() reports none of them.
        shadowOf(app.getContentResolver()).registerInputStream(uri, java.nio.channels.Channels.newInputStream(
                java.nio.channels.Channels.newChannel(new java.io.ByteArrayInputStream("packing list".getBytes("UTF-8")))));
        attachFile(activity, uri);
        final EditText body = (EditText) activity.findViewById(R.id.create_topic_content);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return body.getText().toString().contains("[/ATTACH]");
            }
        }, 10000));
        CreateTopicTest.sendAndWait(activity);
        ForumData.Post post = server.forum().getPosts(server.forum().getTopics(general.id).get(0).id).get(0);
        assertEquals(1, post.attachmentIds.size());
    }

    @Test
    public void aPictureThatCannotBeReadIsMarkedFailedAndTheTopicIsStillSent() throws Exception {
        final CreateTopicActivity activity = CreateTopicTest.open(app, forum);
        CreateTopicTest.chooseSubforum(activity, "General");
        CreateTopicTest.write(activity, "Holiday", "Look:");
        java.io.File gone = picture(android.graphics.Color.GREEN);
        // The file is deleted before it is attached. The assert makes sure the deletion happened.
        assertTrue(gone.delete());
        attachPicture(activity, gone);
        // The first row already ends with the failure text when attachPicture returns, without any
        // wait.
        android.widget.TextView row = (android.widget.TextView) ((android.view.ViewGroup) activity.findViewById(R.id.create_topic_attachments)).getChildAt(0);
        assertTrue(row.getText().toString().endsWith(app.getString(R.string.upload_failed)));
        CreateTopicTest.sendAndWait(activity);
        // The failed picture does not stop the send; the screen still finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anImageTheHostRefusesAsAdultContentIsReportedAsSuch() throws Exception {
        java.io.File file = picture(android.graphics.Color.RED);
        // Flagging happens before the screen opens and the picture is attached.
        server.backend().flagAdultImagesOf(writer);
        final CreateTopicActivity activity = CreateTopicTest.open(app, forum);
        CreateTopicTest.chooseSubforum(activity, "General");
        attachPicture(activity, file);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Any toast ends the wait. Its text is checked afterwards.
                return ShadowToast.getLatestToast() != null;
            }
        }, 10000));
        assertEquals(app.getString(R.string.uploading_censorship_image_tip), ShadowToast.getTextOfLatestToast());
        // A refused image leaves no [IMG] tag in the body.
        assertTrue(!((EditText) activity.findViewById(R.id.create_topic_content)).getText().toString().contains("[IMG]"));
    }
}
