/*
 * Shows a grid of other apps as an exit screen and finishes when the user answers. Entries come
 * from a JSON file on external storage, which parseAds turns into ExitAd objects that
 * ExitAdsAdapter shows in mode 0. If the file yields nothing, a built-in list of nine entries is
 * shown instead. A background scheduler then polls Start_Activity until ad data is reported saved,
 * reloads the grid from the file, and stops itself. Tapping a cell opens its store link, while the
 * yes and no buttons and back all finish the activity and shut the scheduler down.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.exit_adds;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.R;
import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.Start_Activity;
import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.adapter.ExitAdsAdapter;
import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.model.ExitAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitAddsActivity extends Activity {
    /**
     * These are the JSON field names read from each entry of the exit_ads array.
     */
    String appNameKey = "app_name";
    String cachedJson;
    String playStoreLinkKey = "app_play_store_link";
    String iconLinkKey = "app_icon_link";
    String versionKey = "version_number";
    String localIconPathKey = "local_path_for_app_icon";
    private ArrayList<ExitAd> exitAds;
    /**
     * The path is resolved once when the activity instance is created. Both the first load and the
     * polling reload read this same file.
     */
    String exitAdsFilePath = Environment.getExternalStorageDirectory() + "/.SampleStudio/exitAds.txt";
    /**
     * Created in onCreate. The reload, both buttons, back and onDestroy all call shutdownNow on
     * it, guarded by null checks.
     */
    ScheduledExecutorService scheduler;

    /**
     * Builds one ExitAd per object in the exit_ads array. The result is never null, and it is
     * empty when the text is not valid JSON.
     */
    private ArrayList<ExitAd> parseAds(String response) {
        ArrayList<ExitAd> adSets = new ArrayList<ExitAd>();
        try {
            JSONObject obj = new JSONObject(response);
            if (obj != JSONObject.NULL) {
                // getJSONArray throws when the key is missing or is not an array. That lands in
                // the outer catch and returns an empty list.
                JSONArray list = obj.getJSONArray("exit_ads");
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject object = list.getJSONObject(i);
                        if (object != JSONObject.NULL) {
                            ExitAd exitAd = new ExitAd();
                            exitAd.setTitle(object.getString(appNameKey));
                            exitAd.setIconUrl(object.getString(iconLinkKey));
                            // The local icon path is optional. A missing key throws here and is
                            // swallowed, leaving the path null so the adapter falls back to a
                            // built-in drawable.
                            try {
                                String filePath = object.getString(localIconPathKey);
                                if (filePath != null) {
                                    exitAd.setLocalIconPath(filePath);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // These calls throw JSONException on a missing or mistyped key, which
                            // ends the whole loop. Ads parsed before the bad entry are still
                            // returned.
                            exitAd.setStoreLink(object.getString(playStoreLinkKey));
                            exitAd.setVersion(object.getInt(versionKey));
                            adSets.add(exitAd);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adSets;
    }

    private void showAds(GridView gridView, ArrayList<ExitAd> exitAds) {
        // Mode 0 selects the animated e1 to e9 fallbacks. A new adapter is built on every call and
        // replaces whatever the grid showed.
        ExitAdsAdapter adapter = new ExitAdsAdapter(getApplicationContext(), exitAds, 0);
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
    }

    /**
     * Returns the file's lines joined without separators, or an empty string when the file is
     * absent or a read fails. It never returns null.
     */
    public String readCachedJson() {
        StringBuilder builder = new StringBuilder();
        File file = new File(exitAdsFilePath);
        if (file.exists()) {
            String line;
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A partial read is discarded, so callers never parse truncated text.
                if (builder.length() > 0)
                    builder.delete(0, builder.length());
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return builder.toString();
    }

    @Override
    public void onBackPressed() {


        // Back behaves like the yes button: it returns RESULT_OK, finishes, and then stops
        // polling.
        setResult(Activity.RESULT_OK);
        finish();
        if (scheduler!=null)
        scheduler.shutdownNow();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scheduler!=null)
        scheduler.shutdownNow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_adds_layout);

        final GridView gridView = (GridView) findViewById(R.id.gridView);
        exitAds = new ArrayList<ExitAd>();
        // The file is read only if either storage permission is granted. Otherwise cachedJson
        // stays null and the built-in list is used.
        if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            cachedJson = readCachedJson();
        }
        // An empty string from a missing or unreadable file also takes the fallback branch.
        if (cachedJson != null && cachedJson.length() > 0) {
            exitAds = parseAds(cachedJson);
            showAds(gridView, exitAds);
        } else {

            // Built-in fallback list when no cached ad data is available.
            for (int i = 6; i < 15; i++) {
                ExitAd exitAd = new ExitAd();
                if (i == 6) {
                    exitAd.setStoreLink("market://details?id=com.example.all_photo_frames");

                    exitAd.setTitle("All Photo Frames");
                }
                else if (i==7) {
                    exitAd.setStoreLink("market://details?id=com.example.collage_photo_editor");

                exitAd.setTitle("Collage Photo Editor");
                }
                else if (i==8) {
                    exitAd.setStoreLink("market://details?id=com.example.face_projector_photo_editor");

                    exitAd.setTitle("Face Projector Photo Editor");
                }

                else if (i==9) {
                    exitAd.setStoreLink("market://details?id=com.example.face_changer_photo_editor");

                    exitAd.setTitle("Face Changer Photo Editor");
                }

                else if (i==10) {
                    exitAd.setStoreLink("market://details?id=com.example.photo_art_editor");

                    exitAd.setTitle("Photo Art Editor");
                }
                else if (i==11) {
                    exitAd.setStoreLink("market://details?id=com.example.cell_phone_location_tracker");

                   exitAd.setTitle("Cell Phone Location Tracker");
                }

                else if (i==12) {
                    exitAd.setStoreLink("market://details?id=com.example.my_mobile_information");

                    exitAd.setTitle("My Mobile Information");
                }
                else if (i==13) {
                    exitAd.setStoreLink("market://details?id=com.example.hindu_clock_live_wallpaper");

                    exitAd.setTitle("Hindu Clock photo editor Live Wallpaper");
                }
                else if (i==14) {
                    exitAd.setStoreLink("market://details?id=com.example.clock_photo_editor");

                    exitAd.setTitle("Clock Photo Editor");
                }




                exitAds.add(exitAd);
            }

            showAds(gridView, exitAds);
        }

        // Periodically checks whether fresh ad data is available and reloads the grid once it is.
        scheduler = Executors.newScheduledThreadPool(5);
        // The check runs at once and then every 2 seconds. When it succeeds, the UI thread waits
        // 500 ms, rereads and reparses the file, rebuilds the grid, and shuts the scheduler down.
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    @Override
                    public void run() {

                        // Exceptions are caught so that a failing check cannot cancel the
                        // repeating task, which a thrown exception would otherwise do.
                        try {
                            if (Start_Activity.isExitAdsSaved()) {
                                System.out.println("AAAA loaded exit");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The Handler is created on the UI thread, so the delayed
                                        // reload also runs there, where the GridView may be
                                        // touched.
                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                String exitJson = readCachedJson();
                                                System.out.println("AAAA  length=" + exitJson.length());
                                                // An empty reread keeps the current grid, but
                                                // polling still stops below.
                                                if (exitJson.length() > 0) {
                                                    System.out.println("AAAA  length>0");
                                                    exitAds = parseAds(exitJson);
                                                    showAds(gridView, exitAds);
                                                }
                                                scheduler.shutdownNow();
                                            }
                                        }, 500);
                                    }
                                });

                            } else {
                                System.out.println("AAAA  run exit");
                            }
                        }catch (Exception e){
                            e.printStackTrace();}
                    }
                }, 0, 2, TimeUnit.SECONDS);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The exitAds field is read at click time, so after a reload each position maps
                // into the newly parsed list that the grid shows.
                Uri uri = Uri.parse(exitAds.get(position).getStoreLink());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }

        });
        Button yes = (Button) findViewById(R.id.btnyes);
        Button no = (Button) findViewById(R.id.btnno);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Yes hands RESULT_OK back to the caller before finishing.
                setResult(Activity.RESULT_OK);
                finish();
                 if(scheduler!=null)
                 scheduler.shutdownNow();


            }

        });

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // No result is set here, so the caller receives the Activity default,
                // RESULT_CANCELED.
                finish();
                if (scheduler!=null)
                scheduler.shutdownNow();

            }

        });

    }
}
