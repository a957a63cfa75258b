package com.bramevia.diwali.gifs.photo.frames.greetings.wishes.RainbowText;

public final class AttrIds {
    public static final class Styleable {
        public static final int[] RainbowTextView = {
            2130772160, 2130772161
        };

        public static final int RainbowTextView_colorSpace = 1;
        public static final int RainbowTextView_colorSpeed = 0;
    }
}
