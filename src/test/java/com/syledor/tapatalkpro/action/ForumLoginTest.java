/*
 * Checks ForumLogin against the local forum. Each test adds a member and a followed forum with its
 * own id, logs in with login(true, ...) and inspects the ForumStatus passed to onSuccess. A right
 * password gives a signed-in status with the member's id; a wrong one gives a guest status.
 */
package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** The forum side: get_config and login through the XML-RPC engine against the local forum. */
@RunWith(RobolectricTestRunner.class)
public class ForumLoginTest {

    private LocalServer server;

    /**
     * Runs before each test, so each starts with the singletons dropped by startServer and a new
     * server.
     */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits up to 10 seconds for onSuccess; onError throws AssertionError instead of handing back
     * the message.
     */
    private ForumStatus login(TapatalkForum forum) throws Exception {
        final ForumStatus[] result = new ForumStatus[1];
        new ForumLogin(RuntimeEnvironment.getApplication(), forum).login(true, new ForumCallback() {
            @Override
            public void onSuccess(ForumStatus status) {
                result[0] = status;
            }

            @Override
            public void onError(int errorcode, String errorMessage) {
                throw new AssertionError("config not loaded: " + errorMessage);
            }
        });
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return result[0] != null;
            }
        }, 10000));
        return result[0];
    }

    @Test
    public void storedAccountLogsIn() throws Exception {
        TapatalkForum forum = TestSupport.addForum(server, 7, "anna", "pass1");
        ForumStatus status = login(forum);
        assertTrue(status.isLogin());
        // Compares the status's user id with the member's numeric id on the server, in string
        // form.
        assertEquals(String.valueOf(server.forum().getUser("anna").id), status.getUserId());
    }

    @Test
    public void wrongPasswordStaysGuest() throws Exception {
        TapatalkForum forum = TestSupport.addForum(server, 8, "bob", "pass1");
        // Changed on the returned record after addForum, so the member exists with its real
        // password but login sends another one.
        forum.setRawPassword("wrong");
        ForumStatus status = login(forum);
        // The test only gets here through onSuccess, so a refused login is expected to give a
        // guest status, not onError.
        assertFalse(status.isLogin());
    }
}
