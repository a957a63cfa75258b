/*
 * Supplies a grid of animated images from an array of raw resource ids, one cell per id. getView
 * inflates a cell only when no recycled view is given. It sizes the cell's image as a square half
 * the screen width and keeps the ImageView in a holder stored as the view's tag, so recycled views
 * skip the lookup. Glide then loads the id at that position into the image. getItem returns the
 * same id, boxed.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GifGridAdapter extends BaseAdapter {
    
    int[] resourceIds;
    DisplayMetrics displayMetrics;
    private Context context;
    private Resources resources;
    public GifGridAdapter(Context context,int[] resourceIds,Resources resources) {
        this.context = context;
        this.resourceIds=resourceIds;
        this.resources=resources;
    }

    public Integer getResourceId(int position) {
        return resourceIds[position];
    }

    public int getCount() {
        return resourceIds.length;
    }

    public Object getItem(int position) {
        return getResourceId(position);
    }

    /**
     * Every position reports id 0, so ids do not tell items apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final GridViewHolder holder;
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = inflator.inflate(R.layout.gridgifitem, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.gif);
            displayMetrics = context.getResources().getDisplayMetrics();
            // Half the display width, so on a 1080 px wide screen each cell is a 540 x 540 square.
            int w = displayMetrics.widthPixels / 2;
            holder.imageView
                    .getLayoutParams().width = w;
            holder.imageView
                    .getLayoutParams().height = w;
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        // Loading runs for both new and recycled views, so a recycled cell is repointed at the id
        // for its new position.
        Glide
                .with(context)
                .load(Integer.valueOf(resourceIds[position]))
                .into(holder.imageView);
        return convertView;
    }
    public static class GridViewHolder {
        public ImageView imageView;
    }
}
