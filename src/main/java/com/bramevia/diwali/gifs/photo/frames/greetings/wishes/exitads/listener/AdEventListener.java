/*
 * Declares three no-argument callbacks, one each for main, share and exit ads.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.listener;

public interface AdEventListener {
    void onMainAdsSaved();

    void onShareAdsSaved();

    void onExitAdsSaved();
}
