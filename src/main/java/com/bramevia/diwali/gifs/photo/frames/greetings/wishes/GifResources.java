/*
 * Ordered raw GIF ids; the grid adapters and the wallpaper's bg_type preference both address GIFs
 * by their index here.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes;

class GifResources {
    public static int[] resourceIds={
            R.raw.diwali8,
            R.raw.diwali0,
            R.raw.diwali1,
            R.raw.diwali6,
            R.raw.diwali2,
            R.raw.diwali3,
            R.raw.diwali4,
            R.raw.diwali5,
            R.raw.diwali7,
            R.raw.diwali9

    };
}
