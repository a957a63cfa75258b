/*
 * Previews one GIF large and sets it as the live wallpaper. The first GIF comes from the
 * "grid_num" extra, and taps on a grid of all GIFs change it. The field selected is the one index
 * into GifResources.resourceIds that the preview, the grid listener and the set button all share.
 * showGif reads both fields, so preview must be found before its first call. Setting saves the
 * index under "bg_type" before the system's live wallpaper picker opens for
 * Wallpaper_Service_CustomWallpaper.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Previews the chosen GIF, lets another be chosen from the grid below it, and sets the chosen one
 * as the live wallpaper.
 */
public class Main2 extends Activity {
    int selected;
    ImageView preview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main2_layout);

        // With no extra the index is 0; any value passed must still fit resourceIds, since showGif
        // indexes it directly.
        selected = getIntent().getIntExtra("grid_num", 0);
        preview = (ImageView) findViewById(R.id.preview);
        showGif();

        GridView gridView = (GridView) findViewById(R.id.gifGrid);
        gridView.setAdapter(new GifGridAdapter(this, GifResources.resourceIds, getResources()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is stored as is, because the grid's adapter was built from
                // the same resourceIds array. For example, tapping cell 5 later saves 5.
                selected = position;
                showGif();
            }
        });

        findViewById(R.id.btnset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wallpaper reads "bg_type" from the default preferences.
                PreferenceManager.getDefaultSharedPreferences(Main2.this).edit().putInt("bg_type", selected).apply();
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(Main2.this, Wallpaper_Service_CustomWallpaper.class));
                startActivity(intent);
            }
        });
    }

    /**
     * Glide takes the boxed resource id as its model and replaces whatever the preview showed
     * before.
     */
    void showGif() {
        Glide
                .with(this)
                .load(Integer.valueOf(GifResources.resourceIds[selected]))
                .into(preview);
    }

    @Override
    public void onBackPressed() {
        // The grid finished itself when it opened this screen.
        startActivity(new Intent(this, Grid_Class.class));
        // Finishing keeps this preview from staying under the grid that was just opened.
        finish();
    }
}
