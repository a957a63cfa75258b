/*
 * Stand-in for the host's part of android.graphics.Movie. Movie decodes GIFs in native code that
 * Robolectric, the app's host here, lacks: without this, Movie.decodeStream returns null. This
 * Robolectric shadow, registered for every run in robolectric.properties, decodes the GIF's frames
 * and their delays with the JDK's javax.imageio and draws the frame for the time set.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * decodeStream builds a Movie through its long constructor and fills that Movie's shadow. It
 * composites each GIF frame onto one shared ARGB canvas at the frame's offset, keeps a Bitmap copy
 * of the canvas after each frame, and adds up the frame delays (hundredths of a second times 10)
 * into end times in milliseconds. setTime stores the time, and draw shows the first frame whose
 * end time is past it, or else the last frame.
 */
@Implements(Movie.class)
public class ShadowMovie {
    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> frameEnds = new ArrayList<>();
    private int width;
    private int height;
    private int time;

    @Implementation
    protected static Movie decodeStream(InputStream is) {
        if (is == null) {
            return null;
        }
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream input = ImageIO.createImageInputStream(is)) {
            reader.setInput(input);
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
            ShadowMovie shadow = Shadow.extract(movie);
            IIOMetadataNode screen = child(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
            shadow.width = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
            shadow.height = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
            BufferedImage canvas = new BufferedImage(shadow.width, shadow.height, BufferedImage.TYPE_INT_ARGB);
            int end = 0;
            for (int i = 0; i < reader.getNumImages(true); i++) {
                IIOMetadataNode frame = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode descriptor = child(frame, "ImageDescriptor");
                IIOMetadataNode control = child(frame, "GraphicControlExtension");
                int left = Integer.parseInt(descriptor.getAttribute("imageLeftPosition"));
                int top = Integer.parseInt(descriptor.getAttribute("imageTopPosition"));
                BufferedImage image = reader.read(i);
                canvas.getGraphics().drawImage(image, left, top, null);
                int[] pixels = canvas.getRGB(0, 0, shadow.width, shadow.height, null, 0, shadow.width);
                shadow.frames.add(Bitmap.createBitmap(pixels, shadow.width, shadow.height, Bitmap.Config.ARGB_8888));
                end += control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10;
                shadow.frameEnds.add(end);
                if (control != null && "restoreToBackgroundColor".equals(control.getAttribute("disposalMethod"))) {
                    canvas.setRGB(left, top, image.getWidth(), image.getHeight(), new int[image.getWidth() * image.getHeight()], 0, image.getWidth());
                }
            }
            return shadow.frames.isEmpty() ? null : movie;
        } catch (IOException e) {
            return null;
        } finally {
            reader.dispose();
        }
    }

    private static IIOMetadataNode child(Object node, String name) {
        for (org.w3c.dom.Node n = ((IIOMetadataNode) node).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals(name)) {
                return (IIOMetadataNode) n;
            }
        }
        return null;
    }

    @Implementation
    protected int width() {
        return width;
    }

    @Implementation
    protected int height() {
        return height;
    }

    @Implementation
    protected int duration() {
        return frameEnds.get(frameEnds.size() - 1);
    }

    @Implementation
    protected boolean setTime(int relativeMilliseconds) {
        time = relativeMilliseconds;
        return true;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        int frame = 0;
        while (frame < frames.size() - 1 && time >= frameEnds.get(frame)) {
            frame++;
        }
        canvas.drawBitmap(frames.get(frame), x, y, null);
    }
}
