/*
 * Binds a list of ExitAd items to grid cells, each showing the ad's title centred and an icon. The
 * icon comes from the ad's local path when one is set. Otherwise it comes from a built-in drawable
 * chosen by position and by the mode passed to the constructor, which can be 0, 1 or 2. Mode 0
 * also attaches the rtilt animation. Cells are inflated from grid_item only when no recycled view
 * is offered.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.R;
import com.bramevia.diwali.gifs.photo.frames.greetings.wishes.exitads.model.ExitAd;

import java.util.ArrayList;

public class ExitAdsAdapter extends BaseAdapter {
    Context context;
    ArrayList<ExitAd> items;
    /**
     * Selects which drawable set getView uses. Any value other than 0, 1 or 2 sets only the title
     * and leaves the image untouched.
     */
    int mode;
    private Animation animation;

    public ExitAdsAdapter(Context context, ArrayList<ExitAd> items, int mode) {

        this.context = context;
        this.items = items;
        this.mode = mode;

    }

    @Override
    public int getCount() {

        // The row count is read from the live list on every call, so the list must not be null.
        // Changes to it appear once notifyDataSetChanged runs.
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The animation is loaded again on every call, so each mode-0 icon gets its own Animation
        // instance. The field always holds the most recent one.
        animation = AnimationUtils.loadAnimation(context, R.anim.rtilt);

        View gridView;

        // Recycled cells are reused as they are, so any view a branch below does not overwrite
        // keeps the values from the row it showed before.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridView = inflater.inflate(R.layout.grid_item, parent, false);

        } else {
            gridView = convertView;
        }

        TextView textView = (TextView) gridView
                .findViewById(R.id.grid_text);
        ImageView imageView = (ImageView) gridView
                .findViewById(R.id.grid_image);
        textView.setText(items.get(position).getTitle());
        textView.setGravity(Gravity.CENTER);
        if (mode == 0) {

            imageView.setAnimation(animation);

            // A null local path means there is no stored icon. Positions 0 to 8 map to drawables
            // e1 to e9, and no image is set for any later position.
            if (items.get(position).getLocalIconPath() == null) {
                if (position == 0) {
                    imageView.setImageResource(R.drawable.e1);
                } else if (position == 1) {
                    imageView.setImageResource(R.drawable.e2);

                } else if (position == 2) {
                    imageView.setImageResource(R.drawable.e3);

                } else if (position == 3) {
                    imageView.setImageResource(R.drawable.e4);

                } else if (position == 4) {
                    imageView.setImageResource(R.drawable.e5);

                } else if (position == 5) {
                    imageView.setImageResource(R.drawable.e6);
                } else if (position == 6) {
                    imageView.setImageResource(R.drawable.e7);
                } else if (position == 7) {
                    imageView.setImageResource(R.drawable.e8);
                } else if (position == 8) {
                    imageView.setImageResource(R.drawable.e9);
                }
            } else {
                // The stored path string is handed to the ImageView as a Uri.
                imageView.setImageURI(Uri.parse(items.get(position).getLocalIconPath()));
            }

        } else if (mode == 1) {
            // Mode 1 has six fallback drawables, ll1 to ll6, for positions 0 to 5, and adds no
            // animation.
            if (items.get(position).getLocalIconPath() == null) {
                if (position == 0) {
                    imageView.setImageResource(R.drawable.ll1);
                } else if (position == 1) {
                    imageView.setImageResource(R.drawable.ll2);

                } else if (position == 2) {
                    imageView.setImageResource(R.drawable.ll3);

                } else if (position == 3) {
                    imageView.setImageResource(R.drawable.ll4);

                } else if (position == 4) {
                    imageView.setImageResource(R.drawable.ll5);

                } else if (position == 5) {
                    imageView.setImageResource(R.drawable.ll6);
                }
            } else {
                imageView.setImageURI(Uri.parse(items.get(position).getLocalIconPath()));
            }


        } else if (mode == 2) {

            // Mode 2 uses the e1 drawable for every position from 0 to 5 and adds no animation.
            if (items.get(position).getLocalIconPath() == null) {
                if (position == 0) {
                    imageView.setImageResource(R.drawable.e1);

                } else if (position == 1) {
                    imageView.setImageResource(R.drawable.e1);
                } else if (position == 2) {
                    imageView.setImageResource(R.drawable.e1);
                } else if (position == 3) {
                    imageView.setImageResource(R.drawable.e1);
                } else if (position == 4) {
                    imageView.setImageResource(R.drawable.e1);
                } else if (position == 5) {
                    imageView.setImageResource(R.drawable.e1);
                }

            } else {
                imageView.setImageURI(Uri.parse(items.get(position).getLocalIconPath()));
            }


        }
        return gridView;
    }


}
