package com.bramevia.diwali.gifs.photo.frames.greetings.wishes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Looper;
import android.widget.GridView;

import com.android.internal.os.HandlerCaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A phone's 720 x 1280 px screen; the 360 px GIFs are drawn at scale 2, or 3 on 1080 x 1920. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperTest {
    private static final int ORANGE = Color.rgb(255, 120, 0); // diwali6, resourceIds[3]

    /** Chooses GIF {@code index} in the preview's grid and presses Set Wallpaper. */
    private static void setWallpaper(int index) {
        Main2 main2 = Robolectric.buildActivity(Main2.class, new Intent().putExtra("grid_num", 1)).setup().get();
        GridView gifGrid = (GridView) main2.findViewById(R.id.gifGrid);
        gifGrid.performItemClick(gifGrid.getAdapter().getView(index, null, gifGrid), index, 0);
        main2.findViewById(R.id.btnset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Wallpaper_Service_CustomWallpaper.GifWallpaperEngine startEngine() {
        Wallpaper_Service_CustomWallpaper service = Robolectric.setupService(Wallpaper_Service_CustomWallpaper.class);
        Wallpaper_Service_CustomWallpaper.GifWallpaperEngine engine =
                (Wallpaper_Service_CustomWallpaper.GifWallpaperEngine) service.onCreateEngine();
        // The system's attach hands the engine the caller its surface holder posts to.
        ReflectionHelpers.setField(engine, "mCaller", new HandlerCaller(service, Looper.getMainLooper(), message -> { }, true));
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    /** A frame at the screen's own size. */
    private static Bitmap draw(Wallpaper_Service_CustomWallpaper.GifWallpaperEngine engine) {
        ScaleHelper screen = new ScaleHelper(RuntimeEnvironment.getApplication(), null);
        Bitmap bitmap = Bitmap.createBitmap(screen.getScreenWidth(), screen.getScreenHeight(), Bitmap.Config.ARGB_8888);
        engine.drawMovie(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The first frame's disc spans 45..314 of the GIF's 360 px: at the given scale and GIF top, its
     * top edge lies at discTop px, and it shows the chosen GIF, then the one chosen after it.
     */
    private static void assertPlaysChosenGifs(int width, int height, int discTop, int centreY) {
        setWallpaper(3);
        Wallpaper_Service_CustomWallpaper.GifWallpaperEngine engine = startEngine();
        Bitmap frame = draw(engine);
        assertEquals(width, frame.getWidth());
        assertEquals(height, frame.getHeight());
        assertEquals(Color.BLACK, frame.getPixel(width / 2, discTop - 4));
        assertEquals(ORANGE, frame.getPixel(width / 2, discTop + 4));
        assertEquals(ORANGE, frame.getPixel(width / 2, centreY));

        setWallpaper(0);
        assertEquals(Color.WHITE, draw(engine).getPixel(width / 2, centreY)); // diwali8
    }

    @Test
    public void engineDrawsGifThatSetWallpaperChoseAndFollowsNewChoice() {
        // 1280 high: y = 1280 / 7 = 182 in scaled units, 364 px; the GIF spans 364..1084 px.
        assertPlaysChosenGifs(720, 1280, 364 + 45 * 2, 724);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void fullHdScreenDrawsAtTenthOfItsHeight() {
        // 1920 high: y = 1920 / 10 = 192 in scaled units, 576 px; the GIF spans 576..1656 px.
        assertPlaysChosenGifs(1080, 1920, 576 + 45 * 3, 1116);
    }

    @Test
    public void scaleHelperFitsStretchesAndCentres() {
        ScaleHelper helper = new ScaleHelper(RuntimeEnvironment.getApplication(), null);

        assertEquals(new PointF(2f, 2f), helper.computeScale("Fit to screen", 360, 180));
        assertEquals(new PointF(2f, 4f), helper.computeScale("Stretch to screen", 360, 320));
        assertEquals(new PointF(1f, 1f), helper.computeScale("Original", 360, 360));
        assertEquals(new Point(180, 620), helper.computeOffset(new PointF(1f, 1f), 360, 40));
    }
}
