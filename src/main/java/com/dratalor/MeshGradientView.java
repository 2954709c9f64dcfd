/*
 * Fills the view with a dark rectangle, then draws four radial-gradient circles whose centres and
 * radii drift along sine and cosine curves, giving an animated glowing background. A looping
 * animator, built in init for every constructor, writes a 0–1 progress into animationProgress and
 * invalidates the view. onDraw turns that progress into an angle and recomputes every blob from
 * the current width and height. The animator runs only while the view is attached to a window.
 */
package com.dratalor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class MeshGradientView extends View {
    /**
     * Painted over the whole view before the blobs, so the blobs' transparent rims fade into this
     * colour.
     */
    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blobPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blobPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blobPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blobPaint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Created once in init, then started on attach and cancelled on detach.
     */
    private ValueAnimator timeAnimator;
    /**
     * Holds the last animated value, from 0 to 1; it stays 0 until the first update and is read
     * only by onDraw.
     */
    private float animationProgress = 0f;

    public MeshGradientView(Context context) {
        super(context);
        init();
    }

    public MeshGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MeshGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Renders the view into an off-screen hardware layer, where the overlapping translucent
        // circles are composited.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        
        basePaint.setColor(Color.parseColor("#000D03"));

        timeAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Each sweep from 0 to 1 takes 12 s at constant speed, then restarts at 0 forever, so the
        // blob motion repeats about every 12 s.
        timeAnimator.setDuration(12000);
        timeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        timeAnimator.setRepeatMode(ValueAnimator.RESTART);
        timeAnimator.setInterpolator(new LinearInterpolator());
        timeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationProgress = (float) animation.getAnimatedValue();
                // Requests a redraw, so onDraw runs with the new progress.
                invalidate();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard avoids restarting an animator that is already running when the view is
        // attached again.
        if (timeAnimator != null && !timeAnimator.isRunning()) {
            timeAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timeAnimator != null) {
            // Cancelling stops the updates and redraws while the view is detached. A later start
            // begins the sweep again from 0.
            timeAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0, and drawing is skipped. This also keeps every radius above
        // zero, which RadialGradient requires.
        if (width <= 0 || height <= 0) return;

        // Draw base
        canvas.drawRect(0, 0, width, height, basePaint);

        // Maps progress to one full turn, so progress 0.25 gives an angle of π/2.
        double angle = 2 * Math.PI * animationProgress;

        // Green Blob
        float x1 = (float) (width * (0.86 + 0.08 * Math.sin(angle)));
        // With width 1000 and progress 0, sin 0 is 0, so x1 is 860. x1 stays between 780 and 940;
        // at progress 0, cos 0 is 1, so y1 is 0.20 of the height.
        float y1 = (float) (height * (0.14 + 0.06 * Math.cos(angle * 1.1)));
        // The radius scales with width only, so it stays between 0.55 and 0.65 of the width
        // whatever the height.
        float r1 = (float) (width * (0.60 + 0.05 * Math.sin(angle * 0.8)));
        // The gradient has a solid colour at the centre and a weaker one at 40% of the radius. The
        // last stop has zero alpha, so the circle's edge is invisible. The shader is rebuilt each
        // frame because the centre and radius move.
        blobPaint1.setShader(new RadialGradient(x1, y1, r1, 
                new int[]{Color.parseColor("#B000C836"), Color.parseColor("#3300701C"), Color.parseColor("#00000D03")},
                new float[]{0f, 0.4f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(x1, y1, r1, blobPaint1);

        // Left green blob
        float x2 = (float) (width * (0.06 + 0.06 * Math.cos(angle * 0.9)));
        float y2 = (float) (height * (0.44 + 0.07 * Math.sin(angle * 1.2)));
        float r2 = (float) (width * (0.62 + 0.06 * Math.cos(angle * 0.7)));
        blobPaint2.setShader(new RadialGradient(x2, y2, r2, 
                new int[]{Color.parseColor("#A800D63A"), Color.parseColor("#30006B1A"), Color.parseColor("#00000D03")},
                new float[]{0f, 0.42f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(x2, y2, r2, blobPaint2);

        // Bottom-right green blob
        float x3 = (float) (width * (0.90 + 0.06 * Math.sin(angle * 1.3)));
        float y3 = (float) (height * (0.84 + 0.06 * Math.cos(angle * 0.9)));
        float r3 = (float) (width * (0.65 + 0.05 * Math.sin(angle * 1.1)));
        blobPaint3.setShader(new RadialGradient(x3, y3, r3, 
                new int[]{Color.parseColor("#B800E640"), Color.parseColor("#35007A20"), Color.parseColor("#00000D03")},
                new float[]{0f, 0.4f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(x3, y3, r3, blobPaint3);

        // Bottom-left green blob
        float x4 = (float) (width * (0.12 + 0.06 * Math.cos(angle * 1.4)));
        float y4 = (float) (height * (0.88 + 0.05 * Math.sin(angle * 0.8)));
        float r4 = (float) (width * (0.55 + 0.05 * Math.cos(angle * 1.2)));
        blobPaint4.setShader(new RadialGradient(x4, y4, r4, 
                new int[]{Color.parseColor("#9900B830"), Color.parseColor("#25004D14"), Color.parseColor("#00000D03")},
                new float[]{0f, 0.38f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(x4, y4, r4, blobPaint4);
    }
}
