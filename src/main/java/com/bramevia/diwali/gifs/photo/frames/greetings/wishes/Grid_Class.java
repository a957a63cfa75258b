/*
 * Builds the GIF grid screen: it walks GifResources.resourceIds, puts an ad view in front of some
 * of them, and hands the mixed list and the screen width to MixedRecyclerAdapter.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of GIFs, with an ad cell at every position that is a multiple of 9.
 */
public class Grid_Class extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_layout);

        List<Object> items = new ArrayList<Object>();
        for (int resourceId : GifResources.resourceIds) {
            // The size is checked before each id is added, so ads land at positions 0, 9, 18 and
            // on. For example, ten ids give twelve items, with GIF 8 at position 10.
            if (items.size() % 9 == 0) {
                items.add(new NativeExpressAdView(this));
            }
            items.add(resourceId);
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setAdapter(new MixedRecyclerAdapter(this, items, getResources().getDisplayMetrics().widthPixels));
    }
}
