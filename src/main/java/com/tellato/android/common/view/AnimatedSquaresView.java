/*
 * Draws four squares in a row: one in orange, the rest in blue. runAnimation starts a Runnable
 * that reposts itself, moving the orange square one place every 150 ms while running is true.
 * Detaching the view from its window stops the chain.
 */
package com.tellato.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of squares whose highlight moves from one to the next while the animation runs.
 */
public class AnimatedSquaresView extends View {
    private static final int SQUARES = 4;
    private static final long STEP_MS = 150;
    private final Paint paint = new Paint();
    private int highlighted = 0;
    private boolean running = false;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (running) {
                // The index wraps around: with 4 squares the highlight goes 0, 1, 2, 3, 0.
                highlighted = (highlighted + 1) % SQUARES;
                invalidate();
                postDelayed(this, STEP_MS);
            }
        }
    };

    public AnimatedSquaresView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getHighlighted() {
        return highlighted;
    }

    /**
     * Starts moving the highlight after the given delay in milliseconds.
     */
    public void runAnimation(int delay) {
        running = true;
        // Any pending step is removed first, so repeated calls never run two chains at once at
        // double speed.
        removeCallbacks(step);
        // The first move comes one step after the delay. For example, a delay of 300 moves the
        // highlight at 450 ms.
        postDelayed(step, delay + STEP_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each side is the smaller of the height and a quarter of the width, so the row fits both
        // ways. For example, a 400x60 view gives 60.
        float size = Math.min(getHeight(), getWidth() / (float) SQUARES);
        for (int i = 0; i < SQUARES; i++) {
            paint.setColor(i == highlighted ? Color.rgb(255, 160, 0) : Color.rgb(33, 150, 243));
            // Each square is inset by 10% of its side on every edge, leaving gaps between squares.
            canvas.drawRect(i * size + size * 0.1f, size * 0.1f, (i + 1) * size - size * 0.1f, size * 0.9f, paint);
        }
    }
}
