package com.tellato.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Skeleton: filled by the launcher and ads issue. */
public class AnimatedSquaresView extends View {
    public AnimatedSquaresView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void runAnimation(int delay) {
    }
}
