/*
 * Robolectric tests of ExitAddsActivity and ExitAdsAdapter. They check what the exit grid lists
 * with no synced data (nine built-in apps) and with a synced exit list (three apps with downloaded
 * icons). They also cover a screen opened after storage permission is denied, and one that is
 * already open when a sync finishes. Further checks cover the store intent a tap sends, the result
 * that Yes, No and back give, and how the adapter's mode argument picks the icon for a row without
 * a local file. Every screen a test opens is closed through its No button afterwards.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.adapter.ExitAdsAdapter;
import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.exit_adds.ExitAddsActivity;
import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.model.ExitAd;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    /**
     * The expected centre colours of the nine built-in icons, in grid order. Mode 0 draws row i in
     * colour i, and mode 2 draws every row in the first colour.
     */
    private static final int[] E_COLOURS = {Color.rgb(229, 57, 53), Color.rgb(251, 140, 0), Color.rgb(253, 216, 53),
            Color.rgb(67, 160, 71), Color.rgb(0, 172, 193), Color.rgb(30, 136, 229), Color.rgb(94, 53, 177),
            Color.rgb(216, 27, 96), Color.rgb(121, 85, 72)};
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;
    /**
     * Every screen controller a test opened, so that closeScreens can close each one.
     */
    private final ArrayList<ActivityController<ExitAddsActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        ReflectionHelpers.setStaticField(Start_Activity.class, "exitAdsSaved", false);
    }

    @After
    public void closeScreens() {
        server.stop();
        for (ActivityController<ExitAddsActivity> controller : opened) {
            // Pressing No finishes each screen before the next test.
            controller.get().findViewById(R.id.btnno).performClick();
        }
    }

    private void grantStorage() {
        // The exit screen reads the synced cache only with these permissions. Denying them makes
        // it fall back to the built-in apps.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private ExitAddsActivity open() {
        ActivityController<ExitAddsActivity> controller = Robolectric.buildActivity(ExitAddsActivity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.gridView);
    }

    private static String title(ListAdapter adapter, int position, GridView parent) {
        // Builds a fresh cell for the position and reads its title text.
        return ((TextView) adapter.getView(position, null, parent).findViewById(R.id.grid_text)).getText().toString();
    }

    private static int iconCentre(View cell) {
        // Reads one pixel of the bitmap shown in a cell's icon view. The cast fails if the icon is
        // not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.grid_image)).getDrawable()).getBitmap().getPixel(24, 24);
    }

    @Test
    public void showsSyncedAppsWithDownloadedIcons() throws Exception {
        grantStorage();
        // The Start_Activity is built but never set up, so its onCreate does not start a second
        // sync. It serves only as the listener.
        AdSyncTest.firstSync(Robolectric.buildActivity(Start_Activity.class).get());

        GridView grid = grid(open());
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Greeting Cards", title(grid.getAdapter(), 2, grid));
        // The third synced app's icon comes from the downloaded file.
        assertEquals(Color.rgb(33, 150, 243), iconCentre(grid.getAdapter().getView(2, null, grid)));
    }

    @Test
    public void showsBuiltInAppsWithoutCacheOrPermission() throws Exception {
        grantStorage();
        // Opened before any sync, so the cache is empty and the nine built-in apps show.
        GridView grid = grid(open());
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("All Photo Frames", title(grid.getAdapter(), 0, grid));
        for (int i = 0; i < 9; i++) {
            assertEquals(E_COLOURS[i], iconCentre(grid.getAdapter().getView(i, null, grid)));
        }

        AdSyncTest.firstSync(Robolectric.buildActivity(Start_Activity.class).get());
        // A sync has saved three exit ads, but without permission a newly opened screen still
        // lists the nine built-ins.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(9, grid(open()).getAdapter().getCount());
    }

    @Test
    public void reloadsOnceSyncSavedExitAds() throws Exception {
        grantStorage();
        GridView grid = grid(open());
        assertEquals(9, grid.getAdapter().getCount());

        AdSyncTest.firstSync(Robolectric.buildActivity(Start_Activity.class).get());
        AdSyncTest.await(() -> {
            // Each poll advances the main looper by 600 ms, so the open screen's delayed checks
            // run and can reload once the sync has saved exit ads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return grid.getAdapter().getCount() == 3;
        });
        assertEquals("Photo Frames", title(grid.getAdapter(), 0, grid));
    }

    @Test
    public void tappingAppOpensStoreAndButtonsAnswer() {
        ExitAddsActivity exit = open();
        GridView grid = grid(exit);
        // Tapping the third built-in app must start a view intent for its store page.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.face_projector_photo_editor", store.getDataString());

        exit.findViewById(R.id.btnyes).performClick();
        // Yes answers RESULT_OK, which Start_Activity treats as a request to close the app.
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());

        ExitAddsActivity no = open();
        no.findViewById(R.id.btnno).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
        assertTrue(no.isFinishing());

        ExitAddsActivity back = open();
        back.onBackPressed();
        // Back answers RESULT_OK, the same as Yes.
        assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
    }

    @Test
    public void adapterShowsEachRowsIconByMode() {
        ArrayList<ExitAd> items = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            ExitAd ad = new ExitAd();
            ad.setTitle("App " + i);
            items.add(ad);
        }
        // Only row 0 gets a local icon path, pointing at the a1 icon under stubs on disk.
        items.get(0).setLocalIconPath(Paths.get("stubs", "adserver", "WebpImages", "a1.webp").toAbsolutePath().toString());
        int[] llColours = {Color.rgb(198, 40, 40), Color.rgb(46, 125, 50), Color.rgb(21, 101, 192),
                Color.rgb(249, 168, 37), Color.rgb(106, 27, 154), Color.rgb(0, 131, 143)};
        GridView parent = new GridView(app);
        ExitAdsAdapter mode0 = new ExitAdsAdapter(app, items, 0);
        ExitAdsAdapter mode1 = new ExitAdsAdapter(app, items, 1);
        ExitAdsAdapter mode2 = new ExitAdsAdapter(app, items, 2);
        // Rows without a local icon get a built-in icon chosen by mode. Mode 0 uses the row's own
        // E colour, mode 1 the llColours set, and mode 2 always the first E colour.
        for (int i = 1; i < 6; i++) {
            assertEquals(E_COLOURS[i], iconCentre(mode0.getView(i, null, parent)));
            assertEquals(llColours[i], iconCentre(mode1.getView(i, null, parent)));
            assertEquals(E_COLOURS[0], iconCentre(mode2.getView(i, null, parent)));
        }
        // Row 0's local file wins over the built-in icon in every mode.
        for (ExitAdsAdapter adapter : new ExitAdsAdapter[] {mode0, mode1, mode2}) {
            assertEquals(Color.rgb(255, 87, 34), iconCentre(adapter.getView(0, null, parent)));
        }
    }
}
