package com.bramevia.diwali.gifs.photo.frames.greetings.wishes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.exit_adds.ExitAddsActivity;
import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.listener.AdEventListener;
import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.sync.AdSyncThread;

/**
 * The launcher: shows the title, opens the GIF grid and starts the ad list sync. Back asks the exit
 * screen, and RESULT_OK from it closes the app.
 */
public class Start_Activity extends Activity implements AdEventListener {
    /* The ad list server's addresses. A run or a test points them at another host. */
    public static String imagesUrl = "https://cdn.samplestudio.example/ads/";
    public static String allAppsUrl = imagesUrl + "allapps.txt";
    public static String appNumbersUrl = imagesUrl + "appsnumbers.txt";

    private static final int EXIT_REQUEST = 1;
    private static volatile boolean exitAdsSaved = false;

    /**
     * True once the sync has saved the exit ads, so the exit screen can reload them.
     */
    public static boolean isExitAdsSaved() {
        return exitAdsSaved;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_layout);

        findViewById(R.id.btnstart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Start_Activity.this, Grid_Class.class));
            }
        });

        new AdSyncThread(getApplicationContext(), this).start();
    }

    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(this, ExitAddsActivity.class), EXIT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EXIT_REQUEST && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onMainAdsSaved() {
        System.out.println("AAAA main ads saved");
    }

    @Override
    public void onShareAdsSaved() {
        System.out.println("AAAA share ads saved");
    }

    @Override
    public void onExitAdsSaved() {
        System.out.println("AAAA exit ads saved");
        exitAdsSaved = true;
    }
}
