/*
 * Converts dp to whole pixels by multiplying by the system display density and rounding; for
 * example, 150 dp at density 2 gives 300.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes.RainbowText;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DpConverter {
    public static int dpToPx(float dp) {
        return Math.round(getDisplayMetrics().density * dp);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
