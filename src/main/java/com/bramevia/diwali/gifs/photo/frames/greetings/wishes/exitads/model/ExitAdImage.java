/*
 * Serializable holder for a single image path string, exposed through one getter and one setter.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.model;

import java.io.Serializable;

public class ExitAdImage implements Serializable {
    String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
