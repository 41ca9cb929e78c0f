/*
 * Checks that analytics reports go to the test server one at a time and that a failed report is
 * sent again before the next. The 500 makes the startup SdkBegin report fail, so its resend must
 * come before the report the test adds.
 */
package org.cynovia.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportAnalyticsTest {
    @Test
    public void reportsGoOutOneAtATimeAndAFailedOneIsSentAgain() throws Exception {
        final TestServer server = new TestServer();
        try {
            // Queued before launch so it answers the SdkBegin report sent at startup.
            server.statuses.add(500);
            App.launch();
            GameSdkShell.Analytics("type=report&name=level up&body=5 stars");
            App.runPosted();

            // Three requests: the failed SdkBegin, its identical resend, then the queued report.
            App.waitFor(() -> server.requests.size() >= 3);
            String prefix = "GET /report?platform=baijin&deviceid=null&gameid=jsxz&name=";
            assertTrue(server.requests.get(0), server.requests.get(0).startsWith(prefix + "SdkBegin&body="));
            assertEquals(server.requests.get(0), server.requests.get(1));
            // Spaces in name and body are encoded as %20.
            assertEquals(prefix + "level%20up&body=5%20stars ", server.requests.get(2));
        } finally {
            server.stop();
        }
    }
}
