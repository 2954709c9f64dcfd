/*
 * One short example of the library, with Robolectric as its host: an Activity shows a
 * MeshGradientView and one frame is saved as a PNG, CheckNetwork is asked, and each order id in
 * -Dorders (comma separated) is checked against the stand-in server from stubs/, the first polled.
 * Run: mvn -B -q test -Dtest=LibraryExample -Dorders=A17,B42
 */
package com.dratalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryExample {

    /**
     * Listeners handed out whose callback has not come yet. The wait loop at the end stops only
     * when this is back to zero.
     */
    private int unanswered;

    /**
     * Each call counts one awaited answer. The listener takes it back on either callback, so it
     * expects exactly one call, result or error.
     */
    private UpiPaymentChecker.PaymentStatusListener printer(final String label) {
        unanswered++;
        return new UpiPaymentChecker.PaymentStatusListener() {
            @Override
            public void onStatusResult(String status, double amount) {
                System.out.println(label + ": " + status + " " + amount);
                unanswered--;
            }

            @Override
            public void onError(String message) {
                System.out.println(label + ": error: " + message);
                unanswered--;
            }
        };
    }

    @Test
    public void run() throws Exception {
        // Frames come as the clock advances, one every 16 ms, as on a display.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MeshGradientView view = new MeshGradientView(activity);
        activity.setContentView(view);
        // 3000 / 16 gives 188 steps of 16 ms, so the clock ends at 3008 ms.
        for (int elapsed = 0; elapsed < 3000; elapsed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // The view must be laid out by now. Bitmap.createBitmap throws on a width or height of 0.
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        // target/ must already exist, as it does under Maven. Otherwise FileOutputStream throws
        // FileNotFoundException.
        File png = new File("target/mesh-gradient.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Frame after 3 s: " + png.getAbsolutePath());

        System.out.println("Internet available: " + CheckNetwork.isInternetAvailable(activity));

        // Port 0 picks a free port, so the URL has to be published through the property before any
        // check runs.
        PaymentStatusServer server = PaymentStatusServer.start(0);
        System.setProperty("upi.status.url", server.statusUrl());
        // The limit -1 keeps empty entries. With no -Dorders this gives [""], one empty id, which
        // the server answers with 400. "A17," gives ["A17", ""]. orders[0] always exists.
        String[] orders = System.getProperty("orders", "").split(",", -1);
        UpiPaymentChecker checker = new UpiPaymentChecker();
        for (String orderId : orders) {
            checker.checkStatus(orderId, printer("order '" + orderId + "'"));
        }
        checker.startPolling(orders[0], 500, 3, printer("polling order '" + orders[0] + "'"));
        // There is no time limit. This ends only when every listener above has been called.
        while (unanswered > 0) {
            // Results come through the main looper, so it must be idled here or the count never
            // drops.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
    }
}
