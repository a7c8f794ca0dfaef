/*
 * Exercises forum calls made through the app's XML-RPC engine (TapatalkEngine) against the local
 * forum: login, loading a thread, a failed login, logging in again after an expired session, and
 * an unreachable forum. Each test starts an asynchronous call and then blocks in await on the
 * shared result array. Every callback puts its answer in result[0] and any second value in
 * result[1]. The array is an instance field and JUnit creates a new instance for each test, so it
 * always starts empty.
 */
package com.syledor.tools.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.action.ForumCallback;
import com.syledor.tapatalkpro.action.ForumLogin;
import com.syledor.tapatalkpro.action.LoginCallback;
import com.syledor.tapatalkpro.action.LoginEngine;
import com.syledor.tapatalkpro.action.topic.TopicCallback;
import com.syledor.tapatalkpro.action.topic.TopicLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import localserver.ForumData;
import localserver.LocalServer;

/** The forum side through the app's XML-RPC engine (TapatalkEngine) against the local forum. */
@RunWith(RobolectricTestRunner.class)
public class ForumEngineTest {
    private LocalServer server;
    private Context context;
    /**
     * result[0] becomes non-null once any callback fires. Depending on the test it holds a Topic,
     * an EngineResponse, a ForumStatus or an error message.
     */
    private final Object[] result = new Object[2];

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls result[0] and fails with "no answer" if nothing arrives within 10000 ms.
     */
    private void await() throws InterruptedException {
        assertTrue("no answer", TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return result[0] != null;
            }
        }, 10000));
    }

    /**
     * Loads posts 0 through 19 of the topic, with a throwaway activity as context. On error,
     * result[0] gets the message and result[1] whether a login is required.
     */
    private void loadThread(ForumStatus status, String topicId) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TopicLoader(status, activity).loadThread(topicId, 0, 19, new TopicCallback() {
            @Override
            public void onTopic(Topic topic) {
                result[0] = topic;
            }

            @Override
            public void onError(boolean loginRequired, String message) {
                result[0] = message;
                result[1] = loginRequired;
            }
        });
        await();
    }

    @Test
    public void loginThenGetThreadReturnsTheStoredPosts() throws Exception {
        // anna is the stored account of forum 7. bob writes the opening post in a new "General"
        // subforum and anna writes the reply, so the two posts can be told apart by author.
        TapatalkForum forum = TestSupport.addForum(server, 7, "anna", "pass1");
        ForumData.User bob = server.forum().addUser("bob", "pw");
        ForumData.Topic topic = server.forum().addTopic(server.forum().addSubforum(null, "General").id, bob, "Hello there", "First post");
        server.forum().addPost(topic.id, server.forum().getUser("anna"), "Second post");

        ForumStatus status = TestSupport.openForum(context, forum);
        assertTrue(status.isLogin());
        loadThread(status, topic.id);

        Topic loaded = (Topic) result[0];
        assertEquals("Hello there", loaded.getTitle());
        // The posts come back in the order they were created: bob's first, then anna's.
        assertEquals(2, loaded.getPostDatas().size());
        assertEquals("bob", loaded.getPostDatas().get(0).authorName);
        assertEquals("First post", loaded.getPostDatas().get(0).post_content);
        assertEquals("anna", loaded.getPostDatas().get(1).authorName);
        assertEquals("Second post", loaded.getPostDatas().get(1).post_content);
        // The session cookie of the login went with get_thread: only a member may reply.
        assertTrue(loaded.isCanReply());
    }

    @Test
    public void wrongPasswordGivesTheServersErrorAndKeepsTheStoredOne() throws Exception {
        TapatalkForum forum = TestSupport.addForum(server, 8, "bob", "pass1");
        ForumStatus status = ForumStatus.initialForumStatus(context, forum, "");
        // The login uses a wrong password against the stored "pass1"; the stored password must
        // stay unchanged afterwards.
        new LoginEngine(context, status).login("bob", "wrong", new LoginCallback() {
            @Override
            public void onSuccess(ForumStatus loggedIn) {
                result[0] = "logged in";
            }

            @Override
            public void onError(int errorcode, String errorMessage, String resultText) {
                result[0] = errorMessage;
                result[1] = resultText;
            }
        });
        await();
        // Both the error message and the result text carry the server's own wording.
        assertEquals("Invalid user name or password.", result[0]);
        assertEquals("Invalid user name or password.", result[1]);
        assertFalse(status.isLogin());
        // A fresh ForumManager lookup of forum "8" reads the stored account, showing that the
        // failed login did not overwrite it.
        assertEquals("pass1", new ForumManager().getForumById(context, "8").getPassword());
    }

    @Test
    public void expiredSessionLogsInAgainAndRepeatsTheCall() throws Exception {
        ForumStatus status = TestSupport.openForum(context, TestSupport.addForum(server, 12, "anna", "pass1"));
        // Replacing the session cookie with an unknown value makes the server treat the session as
        // expired.
        status.getCookies().put("mobiquo_session", "expired");
        // The callback sees only the final response. The call counts as retried if it ends in
        // success and the session cookie no longer holds "expired".
        new TapatalkEngine(new BaseForumCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                result[0] = response;
            }
        }, status, context).call("get_inbox_stat", new ArrayList<Object>());
        await();
        assertTrue(((EngineResponse) result[0]).isSuccess());
        assertFalse("expired".equals(status.getCookies().get("mobiquo_session")));
    }

    @Test
    public void unreachableForumEndsInTheConfigError() throws Exception {
        // The forum is registered while the server runs, so it gets a real URL. The server is then
        // stopped so the login cannot connect.
        LocalServer gone = LocalServer.start();
        TapatalkForum forum = TestSupport.addForum(gone, 10, "anna", "pass1");
        gone.stop();
        new ForumLogin(context, forum).login(true, new ForumCallback() {
            @Override
            public void onSuccess(ForumStatus status) {
                result[0] = status;
            }

            @Override
            public void onError(int errorcode, String errorMessage) {
                result[0] = "error: " + errorMessage;
            }
        });
        await();
        // Any non-empty text after "error: " passes; the exact message is not fixed.
        assertTrue(String.valueOf(result[0]).matches("error: .+"));
    }
}
