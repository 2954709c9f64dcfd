/*
 * Checks MeshGradientView under Robolectric's native graphics: the colours of one frame, that
 * frames change only while the view is attached, and that an unsized view draws nothing. setUp
 * pauses the Choreographer and attaches a fresh view to an Activity. runFor then releases frames
 * one 16 ms step at a time, and frame renders the view's current state into a bitmap for pixel
 * checks.
 */
package com.dratalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Tall enough that the top-left corner lies outside every blob in every phase.
@Config(qualifiers = "w320dp-h800dp")
public class MeshGradientViewTest {

    private Activity activity;
    private MeshGradientView view;

    @Before
    public void setUp() {
        // Frames then come only as the test advances the clock, not all at once.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new MeshGradientView(activity);
        activity.setContentView(view);
        // Lets the attached view run through a few frames before any test draws it.
        runFor(Duration.ofMillis(100));
    }

    private static Bitmap frame(MeshGradientView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Advances the clock one 16 ms frame at a time, as a display would. */
    private static void runFor(Duration duration) {
        // Rounds up to whole steps: 100 ms runs seven steps (0 through 96, 112 ms in all), and 3 s
        // runs 188 steps.
        for (long elapsed = 0; elapsed < duration.toMillis(); elapsed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void drawsDarkBaseAndGreenBlobs() {
        Bitmap bitmap = frame(view);

        // The corner must be exactly the base colour, with no blending, which rests on the tall
        // qualifier above.
        assertEquals(Color.parseColor("#000D03"), bitmap.getPixel(0, 0));
        // The top-right blob starts near (0.86 w, 0.2 h).
        int centre = bitmap.getPixel((int) (view.getWidth() * 0.86), (int) (view.getHeight() * 0.2));
        // The pixel's hex value is the failure message, so a miss shows the actual colour against
        // these loose green-dominant bounds.
        assertTrue(Integer.toHexString(centre),
                Color.green(centre) > 0x60 && Color.red(centre) < 0x10 && Color.blue(centre) < 0x30);
    }

    @Test
    public void animatesOnlyWhileAttached() {
        Bitmap first = frame(view);
        runFor(Duration.ofSeconds(3));
        Bitmap later = frame(view);
        assertFalse(first.sameAs(later));

        ((ViewGroup) view.getParent()).removeView(view);
        // Once detached, two frames drawn 3 s of frames apart must be identical, so removing the
        // view has to stop whatever advances the animation.
        Bitmap detached = frame(view);
        runFor(Duration.ofSeconds(3));
        assertTrue(detached.sameAs(frame(view)));
    }

    @Test
    public void drawsNothingAtSizeZero() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A view never attached or measured has zero size. Drawing it must leave the 8x8 bitmap
        // equal to a fresh, fully transparent one.
        new MeshGradientView(activity).draw(new Canvas(bitmap));
        assertTrue(bitmap.sameAs(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }
}
