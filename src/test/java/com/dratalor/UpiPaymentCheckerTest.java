/*
 * Exercises UpiPaymentChecker's single checks and its polling against a local PaymentStatusServer,
 * which is started once per class on a free port and handed over through the upi.status.url
 * property. Listener callbacks append to reports in arrival order. Results are delivered on the
 * main looper, so awaitReports idles that looper until enough reports land. awaitRequests instead
 * watches the server's per-order request counter, so a test can act once polling has really begun.
 * Tests use distinct order ids because the server and its counters outlive each test.
 */
package com.dratalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.management.UnixOperatingSystemMXBean;

@RunWith(RobolectricTestRunner.class)
public class UpiPaymentCheckerTest {

    /**
     * Shared by all tests. A test that stops it must restart it on the same port, since the
     * property keeps the old address.
     */
    private static PaymentStatusServer server;

    private final UpiPaymentChecker checker = new UpiPaymentChecker();
    /** What the listener received, in order: "STATUS amount" or the error message. */
    private final List<String> reports = new ArrayList<>();
    private final UpiPaymentChecker.PaymentStatusListener listener = new UpiPaymentChecker.PaymentStatusListener() {
        @Override
        public void onStatusResult(String status, double amount) {
            reports.add(status + " " + amount);
        }

        @Override
        public void onError(String message) {
            reports.add(message);
        }
    };

    @BeforeClass
    public static void startServer() throws IOException {
        server = PaymentStatusServer.start(0);
        System.setProperty("upi.status.url", server.statusUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where results arrive, until count reports are in or 10 s pass. */
    private List<String> awaitReports(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Returns even on timeout, so the caller's assertEquals shows what did arrive rather than
        // hanging.
        while (reports.size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return reports;
    }

    private static void awaitRequests(String orderId, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (server.requests(orderId) < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        // Fails here when the deadline passed with too few requests, before later steps act on a
        // loop that never started.
        assertTrue(server.requests(orderId) >= count);
    }

    @Test
    public void checkStatusReportsTheServersStatusAndAmount() throws Exception {
        server.setStatus("C-1", "SUCCESS", 499.5);
        checker.checkStatus("C-1", listener);
        checker.checkStatus("C-unknown", listener);
        // An order with no setStatus gets the server's default {"status":"PENDING"} with no
        // amount, which is expected to come back as amount 0.0.
        assertEquals(List.of("SUCCESS 499.5", "PENDING 0.0"), awaitReports(2));
    }

    @Test
    public void checkStatusSendsTheOrderIdWhole() throws Exception {
        // Unencoded, the space and ampersand would split the query. A match shows the server
        // decoded the id as one whole value.
        server.setStatus("A 17&amount=5", "SUCCESS", 1.0);
        checker.checkStatus("A 17&amount=5", listener);
        assertEquals(List.of("SUCCESS 1.0"), awaitReports(1));
    }

    @Test
    public void checkStatusReportsHttpErrorsAndExceptions() throws Exception {
        // An empty id makes the server answer 400.
        checker.checkStatus("", listener);
        assertEquals(List.of("HTTP error code: 400"), awaitReports(1));

        // Kept so the server can be restarted on the same port, where the property and the
        // following tests expect it.
        int port = URI.create(server.statusUrl()).getPort();
        server.stop();
        try {
            checker.checkStatus("C-2", listener);
            // With the server stopped the connection fails, and the checker is expected to report
            // it through onError with an "Exception: " prefix. The report itself serves as the
            // assertion message.
            assertTrue(awaitReports(2).get(1), reports.get(1).startsWith("Exception: "));
        } finally {
            server = PaymentStatusServer.start(port);
        }
    }

    private static long openFiles() {
        // Counts every descriptor the whole process holds, which needs a JVM whose bean implements
        // the Unix interface.
        return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }

    /** Twenty 400 replies with a body, ten to checkStatus and ten to polling, leave no connection open apiece. */
    @Test
    public void errorRepliesLeaveNoConnectionOpen() throws Exception {
        checker.checkStatus("", listener);
        // The first call absorbs one-time opens, so they fall into the baseline and not into the
        // growth being measured.
        awaitReports(1);
        long before = openFiles();
        for (int i = 0; i < 10; i++) {
            checker.checkStatus("", listener);
        }
        checker.startPolling("", 1, 10, listener);
        // One warm-up error plus ten checkStatus errors fill indexes 0 to 10, so TIMEOUT at index
        // 11 means polling reports none of its ten 400 replies.
        assertEquals("TIMEOUT 0.0", awaitReports(12).get(11));
        long deadline = System.currentTimeMillis() + 3000;
        // Closing can lag behind the reports, so this allows up to 3 s. One leaked descriptor per
        // request would reach the limit of 20.
        while (openFiles() - before >= 20 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue(openFiles() + " files open, " + before + " before", openFiles() - before < 20);
    }

    @Test
    public void pollingReportsASettledStatusOnceAndEnds() throws Exception {
        // The lowercase "failed" is expected back exactly as sent, and like SUCCESS it must end
        // polling.
        String[][] settled = {{"P-1", "SUCCESS", "120.0"}, {"P-2", "failed", "75.5"}};
        for (String[] order : settled) {
            reports.clear();
            checker.startPolling(order[0], 20, 100, listener);
            // Two requests ensure at least one PENDING answer was seen and passed over before the
            // status settles.
            awaitRequests(order[0], 2);
            server.setStatus(order[0], order[1], Double.parseDouble(order[2]));
            assertEquals(List.of(order[1] + " " + order[2]), awaitReports(1));

            int requests = server.requests(order[0]);
            // 200 ms is ten more 20 ms intervals, and with the looper idled it must bring neither
            // another report nor another request.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, reports.size());
            assertEquals(requests, server.requests(order[0]));
        }
    }

    @Test
    public void pollingTimesOutAfterMaxAttempts() throws Exception {
        // With three attempts there are exactly three requests, then one TIMEOUT report with
        // amount 0.0.
        checker.startPolling("P-3", 10, 3, listener);
        assertEquals(List.of("TIMEOUT 0.0"), awaitReports(1));
        assertEquals(3, server.requests("P-3"));

        reports.clear();
        // Zero attempts times out at once, without sending any request.
        checker.startPolling("P-4", 10, 0, listener);
        assertEquals(List.of("TIMEOUT 0.0"), awaitReports(1));
        assertEquals(0, server.requests("P-4"));
    }

    @Test
    public void stopPollingEndsTheLoopSilently() throws Exception {
        checker.startPolling("P-5", 50, 1000, listener);
        awaitRequests("P-5", 1);
        checker.stopPolling();
        // A request may still be in flight after stopPolling, so the count is read only after 300
        // ms and must then hold for another 300 ms. No report at all, not even TIMEOUT, may
        // arrive.
        Thread.sleep(300);
        int requests = server.requests("P-5");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, server.requests("P-5"));
        assertEquals(List.of(), reports);
    }
}
