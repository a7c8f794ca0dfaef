/*
 * Drives the conversation screens in Robolectric against a local forum server and checks that
 * conversations can be listed, replied to, quoted, marked unread, joined by an invitee and
 * started. setUp gives each test a fresh server whose forum has its conversation config set to 1,
 * a signed-in account with the forum added, three users, and one conversation that bob starts with
 * alice. tearDown stops the server. Server answers arrive on other threads, so the tests poll with
 * TestSupport.assertWaitFor. When a click starts another screen, follow builds that screen from
 * the recorded intent so the flow can go on.
 */
package com.syledor.tapatalkpro.forum.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.action.forum.ConversationRequests;
import com.syledor.tapatalkpro.action.forum.MessageRequest;
import com.syledor.tapatalkpro.action.forum.SendResult;
import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.util.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import localserver.ForumData;
import localserver.LocalServer;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/** Conversations between alice (the app's login), bob and carol, on a local forum that uses them. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
    /**
     * Started fresh for each test and stopped in tearDown, so no forum data carries over between
     * tests.
     */
    private LocalServer server;
    private Application app;
    private TapatalkForum forum;
    private ForumData.User alice;
    private ForumData.User bob;
    /**
     * The conversation that open() shows; after acting, the tests read its messages, read map and
     * participants to see what reached the server.
     */
    private ForumData.Conversation talk;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        server.forum().setConfig("conversation", "1");
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, server, "alice");
        // Adds forum 1 with alice's credentials, so the screens act as alice; bob and carol are
        // added to the same forum afterwards.
        forum = TestSupport.addForum(server, 1, "alice", "secret1");
        alice = server.forum().getUser("alice");
        bob = server.forum().addUser("bob", "secret2");
        server.forum().addUser("carol", "secret3");
        // bob starts it with alice as the only other participant, so it begins with one message;
        // that is why most tests call open(1).
        talk = server.forum().startConversation(bob, "Trip", "Where shall we go?", alice);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the conversation screen on talk by id and title, then waits up to 10 seconds for its
     * list to hold exactly the given count; for example, open(1) matches bob's single opening
     * message.
     */
    private TkConversationActivity open(final int messages) throws Exception {
        Intent intent = TestSupport.forumIntent(app, forum, TkConversationActivity.class);
        intent.putExtra("conv_id", talk.id);
        intent.putExtra("conv_title", "Trip");
        final TkConversationActivity activity = Robolectric.buildActivity(TkConversationActivity.class, intent)
                .setup().get();
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Equality rather than at-least, so a load that shows too many messages keeps the
                // wait from passing.
                return activity.messages.size() == messages;
            }
        }, 10000);
        return activity;
    }

    /** Starts the screen the activity asked for, as the system would. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen, Intent extra) throws Exception {
        // Takes the next recorded start from the shadow, which removes it from the queue, so each
        // call follows exactly one start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The extras in extra are merged over those of the started intent, so a key with the same
        // name is replaced; null keeps the intent as it was started.
        if (extra != null) {
            intent.putExtras(extra);
        }
        final T next = Robolectric.buildActivity(screen, intent).setup().get();
        // Gives the new screen 1.5 seconds for its startup work, since there is no condition here
        // to wait on.
        TestSupport.pause(1500);
        return next;
    }

    /**
     * Presses menu item 1 on a compose screen and waits until the screen is finishing, which the
     * callers take as the send being done.
     */
    private static void send(final CreateMessageActivity compose) throws Exception {
        shadowOf(compose).clickMenuItem(1);
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return compose.isFinishing();
            }
        }, 10000);
    }

    @Test
    public void theForumsConversationPageListsTheConversation() throws Exception {
        Intent intent = TestSupport.forumIntent(app, forum, ForumMenuActivity.class);
        intent.putExtra("page_type", 2333);
        final ForumMenuActivity activity = Robolectric.buildActivity(ForumMenuActivity.class, intent).setup().get();
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // All three checks are needed: the current fragment may be another type or may
                // have no view yet, and the adapter is read only once both hold; one item means
                // setUp's single conversation.
                return activity.currentFragment instanceof ConversationFragment && activity.currentFragment.getView() != null
                        && TestSupport.firstOf(activity.currentFragment.getView(), RecyclerView.class).getAdapter().getItemCount() == 1;
            }
        }, 10000);
        RecyclerView list = TestSupport.firstOf(activity.currentFragment.getView(), RecyclerView.class);
        // Lays the list out so that a row view exists for getChildAt(0) to return.
        TestSupport.layOut(list);
        View row = list.getChildAt(0);
        assertEquals("Trip", ((android.widget.TextView) row.findViewById(
                com.tapatalk.fiatforumcom.R.id.notificationmessage_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(com.tapatalk.fiatforumcom.R.id.notificationmessage_point).getVisibility());
        String time = ((android.widget.TextView) row.findViewById(com.tapatalk.fiatforumcom.R.id.notificationmessage_time)).getText().toString();
        // The time text must contain the current year, taken from the device calendar when the
        // assertion runs; the text itself is the failure message.
        assertTrue(time, time.contains(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR))));
        row.performClick();
        // Clicking the row must start the conversation screen with the conversation's id under
        // conv_id.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TkConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(talk.id, opened.getStringExtra("conv_id"));
    }

    @Test
    public void aReplyIsSentAndShowsOnceInTheConversation() throws Exception {
        TkConversationActivity activity = open(1);
        assertEquals("Where shall we go?", activity.messages.get(0).getMsg_content());
        // Menu item 1 on the conversation screen starts the compose screen, as follow asserts.
        shadowOf(activity).clickMenuItem(1);
        CreateMessageActivity reply = follow(activity, CreateMessageActivity.class,
                TestSupport.forumIntent(app, forum, CreateMessageActivity.class));
        reply.contentEdit.setText("The mountains");
        send(reply);
        // Hands back the RESULT_OK that the compose screen would return, which the wait below
        // expects to make the list reload.
        shadowOf(activity).receiveResult(new Intent(app, CreateMessageActivity.class), Activity.RESULT_OK, null);
        final TkConversationActivity shown = activity;
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Waits for at least two messages with no load running, then asserts exactly two,
                // so a reply that shows twice still fails.
                return shown.messages.size() >= 2 && !shown.loading;
            }
        }, 10000);
        assertEquals(2, activity.messages.size());
        assertEquals("The mountains", activity.messages.get(1).getMsg_content());
        // The server must also hold exactly two messages: the opening one and the reply.
        assertEquals(2, talk.messages.size());
    }

    @Test
    public void aReplysResultCarriesTheIdOfTheStoredMessage() throws Exception {
        TkConversationActivity activity = open(1);
        shadowOf(activity).clickMenuItem(1);
        final CreateMessageActivity reply = follow(activity, CreateMessageActivity.class,
                TestSupport.forumIntent(app, forum, CreateMessageActivity.class));
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // forumStatus is set once the compose screen has its forum; reply() needs it to
                // build the request.
                return reply.forumStatus != null;
            }
        }, 10000);
        // The screen keeps no SendResult, so the request its send() makes for a reply is made here.
        SendResult result = reply(reply, reply.forumStatus, "The sea");
        assertEquals(2, talk.messages.size());
        // resultId must equal the id the server gave the stored reply, which is the second message
        // in talk.
        assertEquals(talk.messages.get(1).id, result.resultId);
    }

    /** Replies to the conversation with the app's own request, as alice. */
    private SendResult reply(Context context, ForumStatus status, String text) throws Exception {
        // An empty parts array and an empty subject leave the text as the only content, sent to
        // the conversation named by objectId.
        MessageRequest request = new MessageRequest();
        request.contentParts = new byte[0][];
        request.subject = StringUtils.toBytes("");
        request.content = StringUtils.toBytes(text);
        request.objectId = talk.id;
        // A one-element array lets the callback, which runs on an io thread, pass its result out
        // to the wait below.
        final SendResult[] result = new SendResult[1];
        // subscribeOn(Schedulers.io()) keeps the request off the test thread, so this method polls
        // for the result instead of blocking on it.
        new ConversationRequests(context, status).replyToConversation(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<SendResult>() {
                    @Override
                    public void call(SendResult sent) {
                        result[0] = sent;
                    }
                });
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return result[0] != null;
            }
        }, 10000);
        // The result must report success before callers use its id; a failed send stops the test
        // here.
        assertTrue(result[0].success);
        return result[0];
    }

    @Test
    public void aNextPageCutShortByOpeningTheReplyDoesNotStopTheReloadAfterTheReply() throws Exception {
        // Opens the forum without a screen, so replies can be posted before the conversation
        // screen exists.
        ForumStatus status = TestSupport.openForum(app, forum);
        // PAGE_SIZE replies plus the opening message make one message more than a page; if
        // PAGE_SIZE were 10, there would be eleven messages, and the first load would show ten.
        for (int i = 1; i <= TkConversationActivity.PAGE_SIZE; i++) {
            reply(app, status, "Answer " + i);
        }
        Intent intent = TestSupport.forumIntent(app, forum, TkConversationActivity.class);
        intent.putExtra("conv_id", talk.id);
        intent.putExtra("conv_title", "Trip");
        // The controller is kept so the test can pause and resume the screen the way going to the
        // reply screen and back would.
        ActivityController<TkConversationActivity> controller =
                Robolectric.buildActivity(TkConversationActivity.class, intent).setup();
        final TkConversationActivity activity = controller.get();
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return activity.messages.size() == TkConversationActivity.PAGE_SIZE;
            }
        }, 10000);
        // Scrolling to the end asks for the second page, and the reply screen opens before it is answered.
        RecyclerView list = TestSupport.firstOf(activity.getWindow().getDecorView(), RecyclerView.class);
        list.scrollToPosition(TkConversationActivity.PAGE_SIZE - 1);
        TestSupport.layOut(list);
        // loading must be true here, which shows the second page request is still unanswered when
        // the reply screen opens.
        assertTrue(activity.loading);
        shadowOf(activity).clickMenuItem(1);
        // The screen pauses for a second and resumes while the page request is still pending, as
        // when the user leaves for the reply screen and comes back.
        controller.pause();
        TestSupport.pause(1000);
        controller.resume();
        // The reply's RESULT_OK must still start a full reload, even though the earlier page load
        // was cut short.
        shadowOf(activity).receiveResult(new Intent(app, CreateMessageActivity.class), Activity.RESULT_OK, null);
        TestSupport.assertWaitFor("the conversation loads again after the reply", new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The reload starts again from the first page, so the count returns to PAGE_SIZE
                // with loading false, and the first message is the opening one.
                return activity.messages.size() == TkConversationActivity.PAGE_SIZE && !activity.loading;
            }
        }, 10000);
        assertEquals("Where shall we go?", activity.messages.get(0).getMsg_content());
    }

    @Test
    public void aLongPressQuotesAMessageAndTheConversationCanBeMarkedUnread() throws Exception {
        final TkConversationActivity activity = open(1);
        RecyclerView list = TestSupport.firstOf(activity.getWindow().getDecorView(), RecyclerView.class);
        TestSupport.layOut(list);
        // A long press on the only row starts the compose screen with that message quoted.
        list.getChildAt(0).performLongClick();
        final CreateMessageActivity quote = follow(activity, CreateMessageActivity.class,
                TestSupport.forumIntent(app, forum, CreateMessageActivity.class));
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The quote names bob as the message's author and wraps his text.
                return quote.contentEdit.getText().toString().contains("[quote=bob]Where shall we go?[/quote]");
            }
        }, 10000);

        // Menu item 3 marks the conversation unread and closes the screen; the test waits for
        // finishing and then checks the read state.
        shadowOf(activity).clickMenuItem(3);
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return activity.isFinishing();
            }
        }, 10000);
        // Boxed so the value is compared as an object with the map's Integer; a missing entry for
        // alice would be null and fail.
        assertEquals(Integer.valueOf(0), talk.read.get(alice.id));
    }

    @Test
    public void theParticipantsAreShownAndTheStarterInvitesAnother() throws Exception {
        // Replaces setUp's conversation with one that alice starts, because the test needs her as
        // the starter who invites; open() uses talk, so it shows this one.
        talk = server.forum().startConversation(alice, "Party", "Who comes?", bob);
        TkConversationActivity activity = open(1);
        // Menu item 2 opens the participants screen; follow adds no extras.
        shadowOf(activity).clickMenuItem(2);
        ParticipatesActivity people = follow(activity, ParticipatesActivity.class, null);
        // The list is the content frame's first child; its two rows are alice and bob.
        android.widget.ListView list = (android.widget.ListView) ((ViewGroup) people.findViewById(
                com.tapatalk.fiatforumcom.R.id.content_frame)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        // Menu item 1 on the participants screen asks for a name in a dialog.
        shadowOf(people).clickMenuItem(1);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        TestSupport.firstOf(ask.getWindow().getDecorView(), EditText.class).setText("carol");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work queued by the button click before the test starts waiting.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        final ParticipatesActivity shown = people;
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return shown.isFinishing();
            }
        }, 10000);
        // After carol is invited there are three participants, and the screen finishes with
        // RESULT_OK.
        assertEquals(3, talk.participants.size());
        assertEquals(Activity.RESULT_OK, shadowOf(people).getResultCode());
    }

    @Test
    public void aNewConversationReachesItsParticipant() throws Exception {
        // The recipient is passed as a UserBean extra, so the compose screen opens with bob
        // already chosen.
        UserBean to = new UserBean();
        to.setForumUsername("bob");
        to.setForumUserDisplayName("bob");
        Intent intent = TestSupport.forumIntent(app, forum, CreateMessageActivity.class);
        intent.putExtra("draft_type", CreateMessageActivity.TYPE_NEW_CONVERSATION);
        intent.putExtra("recipient", to);
        final CreateMessageActivity compose = Robolectric.buildActivity(CreateMessageActivity.class, intent).setup().get();
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Waits both for the forum to be ready and for the recipient from the intent to
                // appear in recipientNames.
                return compose.forumStatus != null && compose.recipientNames.contains("bob");
            }
        }, 10000);
        compose.subjectEdit.setText("Books");
        compose.contentEdit.setText("Read anything good?");
        send(compose);
        // bob is also in setUp's conversation, so it is the title check that shows index 0 is the
        // new one.
        ForumData.Conversation made = server.forum().conversationsOf(bob).get(0);
        assertEquals("Books", made.title);
        assertTrue(made.participants.contains(alice.id));
    }


}
