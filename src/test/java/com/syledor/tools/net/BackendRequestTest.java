/*
 * Runs Robolectric tests with a local server in place of the backend. One test checks the query a
 * logged reply carries and the https form of a URL that holds the token; the other checks how
 * HttpRequest and DirectoryNameChecker report a 404 and an unreachable server. Requests are
 * asynchronous, so callbacks store their results in arrays or lists that the test polls with
 * TestSupport.assertWaitFor. Each test gets a fresh server in setUp, which is stopped in tearDown.
 */
package com.syledor.tools.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.action.directory.DirectoryNameChecker;
import com.syledor.tapatalkpro.action.tracking.PostLogger;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.api.AppConfig;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import localserver.Backend;
import localserver.LocalServer;
import okhttp3.Call;
import rx.functions.Action1;

/** Backend calls built by UrlBuilder and sent by HttpRequest, with the backend setting on the local server. */
@RunWith(RobolectricTestRunner.class)
public class BackendRequestTest {
    private LocalServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void backendHostReachesTheLocalServerWithTheCommonQuery() throws Exception {
        // Signing carol in gives the au_id and token the request must carry; forum 7 is registered
        // on the server with her credentials.
        Backend.Account me = TestSupport.signIn(context, server, "carol");
        TapatalkForum forum = TestSupport.addForum(server, 7, "carol", "pw");
        Topic topic = new Topic();
        topic.setId("42");
        topic.setPostId("99");
        topic.setTitle("Hi");
        // logReply is not awaited here; the test later finds its request among the server's
        // recorded events, with 3 as the sfid.
        new PostLogger(context).logReply(ForumStatus.initialForumStatus(context, forum, ""), topic, "3");

        // An event is the host and path, a question mark, then the query as JSON text; the loop
        // keeps the last event with this prefix.
        final String sent = "apis.forumapp.example/api/log/post?";
        final String[] event = new String[1];
        TestSupport.assertWaitFor("no answer", new TestSupport.Condition() {
            @Override
            public boolean done() {
                for (String e : server.backend().getEvents()) {
                    if (e.startsWith(sent)) event[0] = e;
                }
                return event[0] != null;
            }
        }, 10000);
        // Cutting off the prefix leaves the JSON query; fid 7, tid 42 and pid 99 come from the
        // forum and topic above, and au_id and token come from the sign-in.
        JSONObject query = new JSONObject(event[0].substring(sent.length()));
        assertEquals("7", query.getString("fid"));
        assertEquals("3", query.getString("sfid"));
        assertEquals("42", query.getString("tid"));
        assertEquals("99", query.getString("pid"));
        assertEquals(String.valueOf(me.auId), query.getString("au_id"));
        assertEquals(me.token, query.getString("token"));
        // For device_type, app_id and version only their presence is checked, not their values.
        assertTrue(query.has("device_type") && query.has("app_id") && query.has("version"));

        // The backend's own paths are written with http://; a URL that carries the token is sent over https.
        String promote = ApiUrls.getPromoteUserUrl(context, "room1", String.valueOf(me.auId));
        assertTrue(promote, promote.startsWith("https://apis.forumapp.example/api/firebase/promote_user?"));
        assertTrue(promote, promote.contains("token=" + me.token));
    }

    @Test
    public void failedRequestsReachTheErrorCallback() throws Exception {
        // A path the backend does not serve answers 404: onError hears of it, onResult does not.
        final Object[] seen = new Object[2];
        // seen holds the exception at index 0 and a marker at index 1, so each callback can report
        // back to the test.
        new HttpRequest(context).request(UrlBuilder.build(context, "https://apis.forumapp.example/api/no_such_path"),
                new HttpCallback() {
                    @Override
                    public void onError(Call call, Exception ex) {
                        seen[0] = ex;
                    }

                    @Override
                    public void onResult(Object result) {
                        seen[1] = "result";
                    }
                });
        TestSupport.assertWaitFor("no answer", new TestSupport.Condition() {
            @Override
            public boolean done() {
                return seen[0] != null;
            }
        }, 10000);
        // Once onError has run for the 404, onResult must not have run as well.
        assertNull(seen[1]);

        // A caller that only reads results gets the answer, and null once the server can't be reached.
        final List<Object> emitted = new ArrayList<Object>();
        // A null response is stored as the string "null" so assertEquals can match it later; any
        // entry makes the answered condition true.
        Action1<JsonResponse> collect = new Action1<JsonResponse>() {
            @Override
            public void call(JsonResponse response) {
                emitted.add(response == null ? "null" : response);
            }
        };
        TestSupport.Condition answered = new TestSupport.Condition() {
            @Override
            public boolean done() {
                return !emitted.isEmpty();
            }
        };
        new DirectoryNameChecker(context).checkName("newgroup").subscribe(collect);
        TestSupport.assertWaitFor("no answer", answered, 10000);
        // Removing the answer empties the list, so the next wait on answered holds until the
        // second check emits and does not pass at once.
        JsonResponse response = (JsonResponse) emitted.remove(0);
        assertNotNull(response.getData());
        // The answer's data must hold a result field that is true.
        assertTrue(response.getData().getBoolean("result"));

        // Starting and then stopping a server gives a base URL with nothing listening on it; the
        // backend override points there, so the next check cannot connect.
        LocalServer gone = LocalServer.start();
        gone.stop();
        AppConfig.setBackendOverride(gone.getBaseUrl());
        new DirectoryNameChecker(context).checkName("newgroup").subscribe(collect);
        TestSupport.assertWaitFor("no answer", answered, 10000);
        // The failed connection reaches this subscriber as a null response, not as an error.
        assertEquals("null", emitted.get(0));
    }
}
