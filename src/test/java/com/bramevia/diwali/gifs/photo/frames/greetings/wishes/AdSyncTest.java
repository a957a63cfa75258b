/*
 * Robolectric tests of AdSyncThread against AdServer. Each test runs syncs, changes the served
 * files between them, and then polls the saved files in the sync folder until each JSON list has
 * the expected size. It then checks titles, icon files and pixel colours, saved version numbers,
 * and the order of listener events. Each test starts a fresh server and clears Start_Activity's
 * static exitAdsSaved flag, so a flag left over from an earlier test cannot satisfy a wait.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.listener.AdEventListener;
import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.sync.AdSyncThread;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdSyncTest {
    /**
     * The five files the sync keeps. They are compared before and after a sync in
     * silentServerChangesNoFile.
     */
    private static final String[] FILES = {"allapps.txt", "appsnumbers.txt", "mainAds.txt", "shareAds.txt", "exitAds.txt"};
    private AdServer server;
    private final List<Integer> events = new ArrayList<>();
    /**
     * Records each callback as a number (1 main, 2 share, 0 exit), so the firing order can be
     * checked as one list such as [1, 2, 0].
     */
    private final AdEventListener listener = new AdEventListener() {
        public void onMainAdsSaved() { events.add(1); }
        public void onShareAdsSaved() { events.add(2); }
        public void onExitAdsSaved() { events.add(0); }
    };

    @Before
    public void startAdServer() throws Exception {
        server = new AdServer();
        ReflectionHelpers.setStaticField(Start_Activity.class, "exitAdsSaved", false);
    }

    @After
    public void stopAdServer() {
        server.stop();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Order per loop: call the condition, then assert the ten second deadline, then sleep 50
        // ms. A condition that throws ends the test at once rather than being retried.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    static String read(String name) throws Exception {
        File file = new File(AdServer.syncDir(), name);
        // A missing file reads as empty, so a wait can poll before the sync has written anything.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    /** The titles of a saved list, once its file holds the given number of entries. */
    static List<String> titles(String file, String key, int count) throws Exception {
        List<String> titles = new ArrayList<>();
        // The contains check keeps a missing or empty file away from the JSON parser, which would
        // throw. The count check waits out an older version of the same list.
        await(() -> read(file).contains("\"" + key + "\"") && new JSONObject(read(file)).getJSONArray(key).length() == count);
        JSONArray ads = new JSONObject(read(file)).getJSONArray(key);
        for (int i = 0; i < ads.length(); i++) {
            titles.add(ads.getJSONObject(i).getString("app_name"));
        }
        return titles;
    }

    static void firstSync(AdEventListener listener) throws Exception {
        // run() executes the sync body on this thread instead of starting a new one.
        new AdSyncThread(RuntimeEnvironment.getApplication(), listener).run();
        // The counts the served lists hold on a first sync: three exit, two main and two share.
        titles("exitAds.txt", "exit_ads", 3);
        titles("mainAds.txt", "main_ads", 2);
        titles("shareAds.txt", "share_ads", 2);
        await(() -> read("appsnumbers.txt").length() > 0 && read("allapps.txt").length() > 0);
    }

    private static int iconColour(String name) throws Exception {
        try (FileInputStream in = new FileInputStream(new File(AdServer.syncDir(), "apps/" + name))) {
            // One pixel of the decoded icon file, at (24, 24), is compared with the expected
            // colour.
            return BitmapFactory.decodeStream(in).getPixel(24, 24);
        }
    }

    @Test
    public void startSyncsListsAndIconsFromServer() throws Exception {
        // setup runs onCreate, which starts the sync on its own thread, so every check below
        // polls.
        Robolectric.buildActivity(Start_Activity.class).setup();

        // Waits for the flag that onExitAdsSaved sets.
        await(Start_Activity::isExitAdsSaved);
        assertEquals(List.of("Photo Frames", "Collage Maker", "Greeting Cards"), titles("exitAds.txt", "exit_ads", 3));
        assertEquals(List.of("Rangoli Designs", "Festival Stickers"), titles("mainAds.txt", "main_ads", 2));
        assertEquals(List.of("Diya Live Wallpaper", "Photo Frames"), titles("shareAds.txt", "share_ads", 2));
        await(() -> read("appsnumbers.txt").contains("a1,a2,a3") && read("allapps.txt").contains("a6.webp"));
        for (int i = 1; i <= 6; i++) {
            assertTrue(new File(AdServer.syncDir(), "apps/a" + i + ".webp").isFile());
        }
        assertEquals(Color.rgb(255, 87, 34), iconColour("a1.webp"));
    }

    @Test
    public void laterSyncGrowsShrinksAndUpdatesEachList() throws Exception {
        firstSync(listener);
        // Against the first sync, main grows from two to three, share shrinks from two to one, and
        // exit's third app changes from a3 to a4.
        server.write("appsnumbers.txt", "{\"exit_ads\":{\"app_numbers\":\"a1,a2,a4\"},"
                + "\"main_ads\":{\"app_numbers\":\"a4,a5,a2\"},\"share_ads\":{\"app_numbers\":\"a6\"}}");
        events.clear();

        new AdSyncThread(RuntimeEnvironment.getApplication(), listener).run();

        assertEquals(List.of("Rangoli Designs", "Festival Stickers", "Collage Maker"), titles("mainAds.txt", "main_ads", 3));
        assertEquals(List.of("Diya Live Wallpaper"), titles("shareAds.txt", "share_ads", 1));
        await(() -> read("exitAds.txt").contains("Rangoli Designs"));
        assertEquals(List.of("Photo Frames", "Collage Maker", "Rangoli Designs"), titles("exitAds.txt", "exit_ads", 3));
        JSONObject relinked = new JSONObject(read("exitAds.txt")).getJSONArray("exit_ads").getJSONObject(2);
        // The replaced exit entry must point at a4's icon file instead of keeping a3's path.
        assertEquals(new File(AdServer.syncDir(), "apps/a4.webp").getPath(), relinked.getString("local_path_for_app_icon"));
        await(() -> read("appsnumbers.txt").contains("a4,a5,a2"));
        // Each list's callback fires once, in the order main, share, exit.
        assertEquals(List.of(1, 2, 0), events);
    }

    @Test
    public void laterSyncSavesMainListWithAnAdRemoved() throws Exception {
        firstSync(listener);
        // Main shrinks to the single app a4, so the saved list must drop its second entry.
        server.write("appsnumbers.txt", "{\"exit_ads\":{\"app_numbers\":\"a1,a2,a3\"},"
                + "\"main_ads\":{\"app_numbers\":\"a4\"},\"share_ads\":{\"app_numbers\":\"a6,a1\"}}");

        new AdSyncThread(RuntimeEnvironment.getApplication(), listener).run();

        assertEquals(List.of("Rangoli Designs"), titles("mainAds.txt", "main_ads", 1));
    }

    @Test
    public void appMissingFromAllAppsListGetsNoAd() throws Exception {
        // a9 is not among the served apps, so its slot gets no ad. Main keeps only a4 and a5.
        server.write("appsnumbers.txt", "{\"exit_ads\":{\"app_numbers\":\"a1,a2,a3\"},"
                + "\"main_ads\":{\"app_numbers\":\"a4,a9,a5\"},\"share_ads\":{\"app_numbers\":\"a6,a1\"}}");

        firstSync(listener);

        assertEquals(List.of("Rangoli Designs", "Festival Stickers"), titles("mainAds.txt", "main_ads", 2));
    }

    @Test
    public void newerServerVersionDownloadsIconAgain() throws Exception {
        firstSync(listener);
        // With a1's served icon deleted, the download that a newer version triggers will fail.
        Files.delete(server.root.resolve("WebpImages/a1.webp"));
        server.write("allapps.txt", new String(Files.readAllBytes(server.root.resolve("allapps.txt")), "UTF-8")
                .replace("\"number\":1", "\"number\":2")
                .replace("photo_frames\",\"version_number\":1", "photo_frames\",\"version_number\":2"));

        // A failed download keeps the old icon and version, so the next sync tries again.
        new AdSyncThread(RuntimeEnvironment.getApplication(), listener).run();
        // Nothing is awaited here, so a fixed pause lets any late write land before the kept
        // version 1 is checked.
        Thread.sleep(300);
        assertEquals(1, new JSONObject(read("exitAds.txt")).getJSONArray("exit_ads").getJSONObject(0).getInt("version_number"));
        // Serving a2's icon under a1's name gives the retry a file with a different colour, so a
        // successful download shows.
        Files.copy(server.root.resolve("WebpImages/a2.webp"), server.root.resolve("WebpImages/a1.webp"));
        new AdSyncThread(RuntimeEnvironment.getApplication(), listener).run();

        assertEquals(Color.rgb(76, 175, 80), iconColour("a1.webp"));
        // a3's icon was not affected by the version change and keeps its colour.
        assertEquals(Color.rgb(33, 150, 243), iconColour("a3.webp"));
        await(() -> new JSONObject(read("exitAds.txt")).getJSONArray("exit_ads").getJSONObject(0).getInt("version_number") == 2);
    }

    @Test
    public void silentServerChangesNoFile() throws Exception {
        firstSync(listener);
        String[] before = new String[FILES.length];
        for (int i = 0; i < FILES.length; i++) {
            before[i] = read(FILES[i]);
        }
        // With the server stopped, every request of the next sync fails to connect.
        server.stop();
        events.clear();

        new AdSyncThread(RuntimeEnvironment.getApplication(), listener).run();

        Thread.sleep(300);
        String[] after = new String[FILES.length];
        for (int i = 0; i < FILES.length; i++) {
            after[i] = read(FILES[i]);
        }
        assertArrayEquals(before, after);
        // No file was saved, so no listener callback may fire.
        assertTrue(events.isEmpty());
    }
}
