/*
 * Index table for the RainbowTextView styleable. The array lists two attribute ids, and each index
 * constant gives that attribute's slot in the array.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes.RainbowText;

import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.R;

public final class AttrIds {
    public static final class Styleable {
        public static final int[] RainbowTextView = {
            R.attr.colorSpeed, R.attr.colorSpace
        };

        public static final int RainbowTextView_colorSpace = 1;
        public static final int RainbowTextView_colorSpeed = 0;
    }
}
