/*
 * Stand-in for the ad network's NativeExpressAdView. The ad network is outside the app and is not
 * rebuilt: this is a plain, empty view that lets the grid's ad cells hold it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
