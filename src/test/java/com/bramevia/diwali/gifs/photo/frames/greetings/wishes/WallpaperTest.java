package com.bramevia.diwali.gifs.photo.frames.greetings.wishes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.internal.os.HandlerCaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A 128 x 200 px screen: the 64 px GIFs fit it at scale 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w128dp-h200dp-mdpi")
public class WallpaperTest {
    private static final int ORANGE = Color.rgb(255, 120, 0); // diwali6, resourceIds[3]
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private Wallpaper_Service_CustomWallpaper.GifWallpaperEngine engineFor(int bgType) {
        prefs.edit().putInt("bg_type", bgType).commit();
        Wallpaper_Service_CustomWallpaper service = Robolectric.setupService(Wallpaper_Service_CustomWallpaper.class);
        Wallpaper_Service_CustomWallpaper.GifWallpaperEngine engine =
                (Wallpaper_Service_CustomWallpaper.GifWallpaperEngine) service.onCreateEngine();
        // The system's attach hands the engine the caller its surface holder posts to.
        ReflectionHelpers.setField(engine, "mCaller", new HandlerCaller(service, Looper.getMainLooper(), message -> { }, true));
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    private static Bitmap draw(Wallpaper_Service_CustomWallpaper.GifWallpaperEngine engine, int height) {
        Bitmap bitmap = Bitmap.createBitmap(128, height, Bitmap.Config.ARGB_8888);
        engine.drawMovie(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void engineDrawsGifThatBgTypeNamesAndFollowsItsChange() {
        Wallpaper_Service_CustomWallpaper.GifWallpaperEngine engine = engineFor(3);
        // A 900-high canvas centres the GIF: offset (0, 36) at scale 2 puts its centre at (64, 136).
        assertEquals(ORANGE, draw(engine, 900).getPixel(64, 136));

        prefs.edit().putInt("bg_type", 0).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, draw(engine, 900).getPixel(64, 136)); // diwali8
    }

    @Test
    public void tallCanvasDrawsAtFixedShareOfItsHeight() {
        Bitmap bitmap = draw(engineFor(3), 1280);
        // y = 1280 / 7 = 182 in scaled units, 364 px: the GIF spans 364..492 px.
        assertEquals(Color.BLACK, bitmap.getPixel(64, 360));
        assertEquals(ORANGE, bitmap.getPixel(64, 428));
    }

    @Test
    public void scaleHelperFitsStretchesAndCentres() {
        ScaleHelper helper = new ScaleHelper(RuntimeEnvironment.getApplication(), null);

        assertEquals(new PointF(2f, 2f), helper.computeScale("Fit to screen", 64, 32));
        assertEquals(new PointF(2f, 3.125f), helper.computeScale("Stretch to screen", 64, 64));
        assertEquals(new PointF(1f, 1f), helper.computeScale("Original", 64, 64));
        assertEquals(new Point(32, 80), helper.computeOffset(new PointF(1f, 1f), 64, 40));
    }
}
