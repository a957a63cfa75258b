/*
 * Feeds a RecyclerView in which every ninth slot, starting at position 0, holds a Native Express
 * ad and the other slots show GIFs. getItemViewType decides the slot kind and onCreateViewHolder
 * inflates a matching container. onBindViewHolder either loads a GIF, chosen by mapping the
 * position past the ads before it, or moves the ad view from the items list into the container.
 * The item count comes from items, so that list must hold an ad view at each multiple of 9 and be
 * sized so every content slot maps to a valid GIF index. Tapping a GIF opens Main2 with its index
 * and finishes the owning activity.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.List;

class MixedRecyclerAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private int[] resourceIds=GifResources.resourceIds;

    /* Allow differentiation between content and ads. */
    private final int CONTENT = 0;
    private final int AD = 1;

    /* This is the Android Activity that owns the Recycler View. */
    private final Grid_Class activity;

    /* A list of objects, including NativeExpressAdViews. */
    private final List<Object> items;
    /**
     * Pixel width shared by all content cells; each image side is half of it, so two images span
     * the width.
     */
    private final int gridWidth;

    MixedRecyclerAdapter(Grid_Class activity, List<Object> items, int width) {
        this.activity = activity;
        this.gridWidth = width;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 9, 18 and so on are ads; all others are content.
        return (position % 9 == 0) ? AD : CONTENT;
    }

    /* ViewHolder for a content view. */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        ItemViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageee);
            // Converts a 0 dp inset to pixels, which is 0, so each side below is exactly gridWidth
            // / 2; for example, a 1080 px grid gives 540 px squares.
            float h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, activity.getResources().getDisplayMetrics());
            imageView.setLayoutParams(new RelativeLayout.LayoutParams((int)(gridWidth / 2-h), (int)(gridWidth / 2-h)));
            // Wrap-content params let the item take the image's fixed size rather than size given
            // by the inflated layout.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

        }
    }

    /* ViewHolder for an ad view. */
    private class AdViewHolder extends RecyclerView.ViewHolder {

        AdViewHolder(View view) {
            super(view);
        }
    }

    /* Inflates different layouts for the content and ad views. */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        /* Choose the layout by view type. */
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case CONTENT:
                View menuItemLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.menu_item_container, parent, false);
                viewHolder = new ItemViewHolder(menuItemLayoutView);
                break;

            // Any type other than CONTENT, that is AD, gets the ad container.
            default:
                View nativeExpressLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_express_ad_container, parent, false);
                viewHolder = new AdViewHolder(nativeExpressLayoutView);
        }

        return viewHolder;
    }

    /**
     * Binds a GIF or an ad to the holder at the given position.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        switch (getItemViewType(position)) {
            case CONTENT:
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // The GIF index subtracts the ads at or before this position: position 1 maps to
                // 0, 8 maps to 7, and 10 maps to 10 - 2 = 8. sizeMultiplier(0.5f) asks Glide to
                // decode at half the target size.
                Glide
                        .with(activity)
                        .load(Integer.valueOf(resourceIds[position-(position / 9 + 1)]))
                        .sizeMultiplier(0.5f)
                        .into(itemHolder.imageView);
                itemHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(activity,Main2.class);
                        // Reads the position at tap time rather than the captured one, since the
                        // holder may have been rebound; the same ad-skipping formula turns it into
                        // a GIF index.
                        intent.putExtra("grid_num",itemHolder.getAdapterPosition()-(itemHolder.getAdapterPosition() / 9 + 1));
                        activity.startActivity(intent);
// The grid activity is finished after starting Main2, so it is removed from the back stack.
activity.finish();
                    }
                });

                break;
            default:
                AdViewHolder adHolder = (AdViewHolder) holder;
                // The ad view comes from items at the same adapter position, so items must hold a
                // NativeExpressAdView at each ad slot or this cast fails.
                NativeExpressAdView adView = (NativeExpressAdView) items.get(position);
                ViewGroup adCardView = (ViewGroup) adHolder.itemView;
                // A recycled container may still hold an earlier ad, and a View can have only one
                // parent, so both the container and the ad's old parent are cleared before adding.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                // Add the Native Express ad to the native express ad view.
                adCardView.addView(adView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
