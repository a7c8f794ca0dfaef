/*
 * Exercises the private-message compose screen in Robolectric against a local forum. It covers
 * choosing a recipient, pictures that upload to the server and appear in the text as image tags,
 * deleting attachments, a refused recipient, and keeping and restoring drafts. Screens are opened
 * and sent through PrivateMessageTest's compose and send helpers; the tests then check the editor,
 * the attachment panel, the latest toast or bob's inbox on the server. setUp signs in, adds the
 * forum and bob; tearDown stops the server.
 */
package com.syledor.tapatalkpro.forum.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import localserver.ForumData;
import localserver.LocalServer;

/** Writing a private message (alice, the app's login, to bob): recipients, attachments, refusals and drafts. */
@RunWith(RobolectricTestRunner.class)
public class ComposeMessageTest {
    private LocalServer server;
    private Application app;
    private TapatalkForum forum;
    private ForumData.User bob;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, server, "alice");
        forum = TestSupport.addForum(server, 1, "alice", "secret1");
        bob = server.forum().addUser("bob", "secret2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Picks a picture through the attach menu and the photo picker, and waits until it is in the text. */
    private static void attachPicture(final CreateMessageActivity activity) throws Exception {
        pickPicture(activity);
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The closing image tag is taken as the sign that the upload has finished and its
                // code is in the text.
                return activity.contentEdit.getText().toString().contains("[/IMG]");
            }
        }, 10000);
    }

    /** Picks a picture through the attach menu and the photo picker; its upload starts. */
    private static void pickPicture(final CreateMessageActivity activity) throws Exception {
        // Menu item 2 opens the attach dialog; clicking its first list item starts the picker for
        // a result.
        shadowOf(activity).clickMenuItem(2);
        ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Runs the work that the click queued on the main thread, so the picker start is recorded
        // before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Writes a real 20 by 20 PNG to a temp file, so the upload sends actual image bytes.
        java.io.File file = java.io.File.createTempFile("photo", ".png");
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Returns the file as the picker would, as an Image extra named "image" with type
        // image/png.
        shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra("image",
                new com.syledor.tapatalkpro.photo_selector.bean.Image(file.getPath(), file.getName(), 0, "image/png")));
    }

    @Test
    public void anAttachmentDeletedFromItsPreviewLeavesTheText() throws Exception {
        final CreateMessageActivity activity = PrivateMessageTest.compose(app, forum, PrivateMessageTest.user("bob"));
        activity.contentEdit.setText("Hello");
        attachPicture(activity);
        // Tapping the first attachment row opens its action dialog; its Preview item starts the
        // preview for a result.
        activity.attachmentPanel.view.getChildAt(0).performClick();
        assertTrue(TestSupport.clickDialogItem(org.robolectric.shadows.ShadowDialog.getLatestDialog(),
                app.getString(com.tapatalk.fiatforumcom.R.string.action_preview)));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A preview that returns action_delete must take the picture's tag out of the text and its
        // row out of the panel.
        shadowOf(activity).receiveResult(preview, android.app.Activity.RESULT_OK, new Intent().putExtra("action", "action_delete"));
        // Trimmed, so whitespace left where the tag was does not matter; only "Hello" may remain.
        assertEquals("Hello", activity.contentEdit.getText().toString().trim());
        assertEquals(0, activity.attachmentPanel.view.getChildCount());
    }

    @Test
    public void aPictureStillUploadingGetsItsCodeWhenTheRowAboveItIsDeleted() throws Exception {
        final CreateMessageActivity activity = PrivateMessageTest.compose(app, forum, PrivateMessageTest.user("bob"));
        attachPicture(activity);
        // After the first upload, the text holds only the first picture's code.
        String firstCode = activity.contentEdit.getText().toString();
        // A second picture is picked and, while it uploads, the first is deleted from its row's actions.
        pickPicture(activity);
        String uploading = app.getString(com.tapatalk.fiatforumcom.R.string.uploading);
        // The second row shows the uploading text while its upload is still running.
        assertTrue(((android.widget.TextView) activity.attachmentPanel.view.getChildAt(1)).getText().toString()
                .contains(uploading));
        activity.attachmentPanel.view.getChildAt(0).performClick();
        assertTrue(TestSupport.clickDialogItem(org.robolectric.shadows.ShadowDialog.getLatestDialog(),
                app.getString(com.tapatalk.fiatforumcom.R.string.action_delete)));
        // Deleting the first row while the second one uploads must leave exactly one row.
        assertEquals(1, activity.attachmentPanel.view.getChildCount());
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return activity.contentEdit.getText().toString().contains("[/IMG]");
            }
        }, 10000);
        String text = activity.contentEdit.getText().toString();
        // The text must then begin with the second picture's tag and contain none of the first's
        // code, so the late upload is placed correctly after the row above it is gone.
        assertTrue(text, text.startsWith("[IMG]" + server.getBaseUrl() + "/files/") && !text.contains(firstCode));
        String row = ((android.widget.TextView) activity.attachmentPanel.view.getChildAt(0)).getText().toString();
        // The remaining row, now the first, must no longer show the uploading text.
        assertTrue(row, !row.contains(uploading));
    }

    @Test
    public void aNewMessageFindsItsRecipientAndArrivesInTheirInbox() throws Exception {
        final CreateMessageActivity activity = PrivateMessageTest.compose(app, forum, null);
        // Typing the name starts a lookup, and exactly one suggestion must come back.
        activity.recipientView.setText("bob");
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return activity.suggestionAdapter.getCount() == 1;
            }
        }, 10000);
        assertEquals("bob", ((UserBean) activity.suggestionAdapter.getItem(0)).getForumUsername());
        // Enter accepts the suggestion, and recipientNames must then be exactly ["bob"].
        activity.recipientView.onKeyDown(android.view.KeyEvent.KEYCODE_ENTER,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        assertEquals(java.util.Arrays.asList("bob"), activity.recipientNames);
        activity.subjectEdit.setText("Hello Bob");
        activity.contentEdit.setText("Welcome to the forum");
        // A picture from the gallery goes to the image host and into the text.
        attachPicture(activity);
        PrivateMessageTest.send(activity);
        assertTrue(activity.isFinishing());
        // bob's first inbox item must hold both the typed text and an image tag with the server's
        // file address.
        String body = server.forum().inbox(bob).get(0).body;
        assertTrue(body.contains("Welcome to the forum"));
        assertTrue(body.contains("[IMG]" + server.getBaseUrl() + "/files/"));
    }

    @Test
    public void anUnknownRecipientGetsTheForumsAnswerAndTheTextIsKeptAsADraft() throws Exception {
        // "nobody" is a user name that the forum does not have.
        CreateMessageActivity activity = PrivateMessageTest.compose(app, forum, PrivateMessageTest.user("nobody"));
        activity.subjectEdit.setText("Hello");
        activity.contentEdit.setText("Anyone there?");
        PrivateMessageTest.send(activity);
        // The toast must show the forum's own refusal text, and nothing may reach bob.
        assertEquals("A recipient is not a member of this forum.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.forum().inbox(bob).isEmpty());
        // Opening the screen again with no recipient brings up the draft offer; its positive
        // button restores the kept text.
        CreateMessageActivity again = PrivateMessageTest.compose(app, forum, null);
        AlertDialog offer = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("Anyone there?", again.contentEdit.getText().toString());
    }

    @Test
    public void aDraftKeptOnLeavingIsRestoredWhenTheScreenOpensAgain() throws Exception {
        CreateMessageActivity first = PrivateMessageTest.compose(app, forum, PrivateMessageTest.user("bob"));
        first.subjectEdit.setText("Unfinished");
        first.contentEdit.setText("Half a thought");
        // Going back with unsent text asks whether to keep it; the positive button keeps it as a
        // draft, and the screen finishes.
        first.onBackPressed();
        AlertDialog ask = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(first.isFinishing());

        CreateMessageActivity again = PrivateMessageTest.compose(app, forum, null);
        AlertDialog offer = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The offer must already be showing when the screen opens, before it is accepted.
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("Unfinished", again.subjectEdit.getText().toString());
        assertEquals("Half a thought", again.contentEdit.getText().toString());
    }
}
