package com.bramevia.diwali.gifs.photo.frames.greetings.wishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.RainbowText.RainbowTextView;
import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.exit_adds.ExitAddsActivity;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void pointSyncAtClosedLocalPort() {
        // The trailing slash matters because the file names are appended directly.
        AdServer.pointAppAt("http://127.0.0.1:1/");
    }

    @Test
    public void startShowsRainbowTitleAndOpensGrid() {
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
        RainbowTextView title = (RainbowTextView) start.findViewById(R.id.title);
        float density = start.getResources().getDisplayMetrics().density;

        assertEquals("Diwali GIFs", title.getText().toString());
        // The expected colour space and speed are 120 and 4 density units, so each is scaled by
        // the display density.
        assertEquals(120 * density, title.getColorSpace(), 0.01f);
        assertEquals(4 * density, title.getColorSpeed(), 0.01f);

        start.findViewById(R.id.btnstart).performClick();
        assertEquals(Grid_Class.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnStartClosesOnlyWhenExitScreenAnswersOk() {
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();

        start.onBackPressed();
        // The first exit request is answered CANCELED, which must leave the start screen open. The
        // second, answered OK, must finish it.
        Intent exit = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(ExitAddsActivity.class.getName(), exit.getComponent().getClassName());
        shadowOf(start).receiveResult(exit, Activity.RESULT_CANCELED, null);
        assertFalse(start.isFinishing());

        start.onBackPressed();
        shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(start.isFinishing());
    }

    @Test
    public void gridMixesAdCellsAndOpensTappedGif() {
        Grid_Class grid = Robolectric.buildActivity(Grid_Class.class).setup().get();
        GridView recyclerView = (GridView) grid.findViewById(R.id.recyclerView);
        ListAdapter adapter = recyclerView.getAdapter();

        // Twelve cells: ads at 0 and 9 from Grid_Class's size check, and GIFs in the other ten.
        assertEquals(12, adapter.getCount());
        for (int position : new int[] {0, 9}) {
            ViewGroup cell = (ViewGroup) adapter.getView(position, null, recyclerView);
            // An ad cell holds the ad view as its first child.
            assertTrue(cell.getChildAt(0) instanceof NativeExpressAdView);
        }
        View image = adapter.getView(10, null, recyclerView).findViewById(R.id.imageee);
        // An image cell is half the screen width in pixels.
        assertEquals(grid.getResources().getDisplayMetrics().widthPixels / 2, image.getLayoutParams().width);

        // Position 10 follows the ads at 0 and 9, so it is GIF index 8. The grid passes that index
        // as grid_num and finishes itself.
        image.performClick();
        Intent opened = shadowOf(grid).getNextStartedActivity();
        assertEquals(Main2.class.getName(), opened.getComponent().getClassName());
        assertEquals(8, opened.getIntExtra("grid_num", -1));
        assertTrue(grid.isFinishing());
    }

    @Test
    public void previewSetsChosenGifAsWallpaperAndBackReturnsToGrid() throws Exception {
        Intent intent = new Intent().putExtra("grid_num", 2);
        Main2 main2 = Robolectric.buildActivity(Main2.class, intent).setup().get();
        ImageView preview = (ImageView) main2.findViewById(R.id.preview);
        // Glide sets the drawable later, so the wait idles the main looper until the preview has
        // one.
        AdSyncTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return preview.getDrawable() != null;
        });
        // The drawable is drawn into a 90 by 90 bitmap so that its centre pixel can be compared.
        Bitmap shown = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        preview.getDrawable().setBounds(0, 0, 90, 90);
        preview.getDrawable().draw(new Canvas(shown));
        assertEquals("diwali1's green disc", 0xff00c800, shown.getPixel(45, 45));
        GridView gifGrid = (GridView) main2.findViewById(R.id.gifGrid);
        View cell = gifGrid.getAdapter().getView(5, null, gifGrid);
        assertEquals(main2.getResources().getDisplayMetrics().widthPixels / 2, cell.findViewById(R.id.gif).getLayoutParams().width);

        // Choosing cell 5 and then pressing set saves 5, the grid position, under bg_type.
        gifGrid.performItemClick(cell, 5, 0);
        main2.findViewById(R.id.btnset).performClick();

        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(main2).getInt("bg_type", -1));
        Intent chooser = shadowOf(main2).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(main2, Wallpaper_Service_CustomWallpaper.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Back from the preview starts a new grid and finishes the preview.
        main2.onBackPressed();
        assertEquals(Grid_Class.class.getName(), shadowOf(main2).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main2.isFinishing());
    }
}
