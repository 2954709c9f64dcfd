/*
 * Asks a payment-status endpoint about an order and passes the JSON "status" and "amount" back
 * through PaymentStatusListener on the main thread. checkStatus makes one request. startPolling
 * repeats requests until a SUCCESS or FAILED status, stopPolling, an interrupt, or maxAttempts
 * runs out, and in that last case reports TIMEOUT. Both use one background thread, so jobs run one
 * at a time in the order they are submitted, and a running poll delays any later checkStatus. The
 * volatile isPolling flag is shared between the caller's thread and the polling loop.
 */
package com.dratalor;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class UpiPaymentChecker {

    /**
     * The endpoint is read once, when the class loads, from the "upi.status.url" system property,
     * falling back to the default.
     */
    private static final String BASE_URL = System.getProperty("upi.status.url", "https://payments.example/api_check_status.php");
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posting through a main-looper Handler lets listener callbacks update the UI directly.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean isPolling = false;

    // Single check
    public void checkStatus(final String orderId, final PaymentStatusListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // String.valueOf turns a null orderId into the text "null" before encoding, so
                    // a null id still sends a request.
                    String urlString = BASE_URL + "?order_id=" + URLEncoder.encode(String.valueOf(orderId), "UTF-8");
                    URL url = new URL(urlString);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(10000); // 10 Sec
                    conn.setReadTimeout(10000);

                    int responseCode = conn.getResponseCode();
                    // Any code other than 200, including other 2xx codes, is reported through
                    // onError with that code.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        String inputLine;

                        while ((inputLine = in.readLine()) != null) {
                            // Lines are joined without separators, which a JSON body tolerates.
                            response.append(inputLine);
                        }
                        in.close();

                        // Parse JSON Response
                        JSONObject json = new JSONObject(response.toString());
                        // A missing status becomes PENDING and a missing or non-numeric amount
                        // becomes 0.0. An empty object therefore yields PENDING, 0.0, while a body
                        // that is not a JSON object throws and goes to onError.
                        final String status = json.optString("status", "PENDING");
                        final double amount = json.optDouble("amount", 0.0);

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onStatusResult(status, amount);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError("HTTP error code: " + responseCode);
                            }
                        });
                    }
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The exception message can be null, which gives the text "Exception:
                            // null".
                            listener.onError("Exception: " + e.getMessage());
                        }
                    });
                } finally {
                    // Runs after success, HTTP error and exception alike.
                    if (conn != null) conn.disconnect();
                }
            }
        });
    }

    // Auto-polling
    public void startPolling(final String orderId, final int intervalMillis, final int maxAttempts, final PaymentStatusListener listener) {
        // The flag is set before the job is queued, so a stopPolling call before the loop starts
        // means no request and no callback at all.
        isPolling = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int attempts = 0;
                // The flag is checked only here, so stopPolling takes effect after the current
                // request and sleep. With maxAttempts 0 the loop never runs, and TIMEOUT is posted
                // at once.
                while (isPolling && attempts < maxAttempts) {
                    attempts++;
                    HttpURLConnection conn = null;
                    try {
                        // Same logic as above
                        String urlString = BASE_URL + "?order_id=" + URLEncoder.encode(String.valueOf(orderId), "UTF-8");
                        URL url = new URL(urlString);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("GET");
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);

                        // Non-200 replies and exceptions both count as an attempt and fall through
                        // to the sleep, so polling never calls onError.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            StringBuilder response = new StringBuilder();
                            String inputLine;
                            while ((inputLine = in.readLine()) != null) response.append(inputLine);
                            in.close();

                            JSONObject json = new JSONObject(response.toString());
                            final String status = json.optString("status", "PENDING");
                            final double amount = json.optDouble("amount", 0.0);

                            // Check Condition: If Success or Failed, STOP polling
                            if ("SUCCESS".equalsIgnoreCase(status) || "FAILED".equalsIgnoreCase(status)) {
                                // Clearing the flag here keeps the TIMEOUT block below from
                                // firing.
                                isPolling = false;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onStatusResult(status, amount);
                                    }
                                });
                                break; // Stop loop
                            }
                        }
                    } catch (Exception e) {
                        // Ignore error, keep polling
                    } finally {
                        if (conn != null) conn.disconnect();
                    }

                    try {
                        // Every attempt sleeps, including the last. With maxAttempts 3 and
                        // intervalMillis 2000 that is three requests and about 6 s of waiting
                        // before TIMEOUT.
                        Thread.sleep(intervalMillis); // Wait before the next attempt
                    } catch (InterruptedException e) {
                        // An interrupt clears the flag, so the loop ends and no TIMEOUT is sent.
                        isPolling = false;
                    }
                }

                // If loop finishes without success
                if (isPolling) {
                    // The flag is still true only when the attempts ran out, so TIMEOUT is
                    // reported with amount 0.0.
                    isPolling = false;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStatusResult("TIMEOUT", 0.0);
                        }
                    });
                }
            }
        });
    }

    public void stopPolling() {
        // Only clears the flag; a request already in flight still completes.
        isPolling = false;
    }

    /**
     * Both callbacks run on the main thread; only checkStatus ever calls onError.
     */
    public interface PaymentStatusListener {
        void onStatusResult(String status, double amount);
        void onError(String message);
    }
}
