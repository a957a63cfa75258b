/*
 * Abstract TextView base whose three constructors all chain to the styled one, passing null
 * attributes and style 0 as defaults. Subclasses must implement setProgress.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes.RainbowText;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public abstract class ProgressTextView extends TextView {
    public ProgressTextView(Context context) {
        this(context, null);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only this constructor reaches TextView, so every subclass construction goes through a single
     * path.
     */
    public ProgressTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the new progress from this {@link ProgressTextView}.
     * @param progress New progress.
     */
    public abstract void setProgress(float progress);
}
