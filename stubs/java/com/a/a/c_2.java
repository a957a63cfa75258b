/*
 * Stand-in for the image loader the app was built with. Glide is served only as an AAR (4.x), or
 * needs the support library's FragmentActivity at run time (3.x), so this does the work with the
 * platform: c_2.a(Activity) or c_2.b(Context) starts a request, a(Integer) names the resource,
 * a(float) the size multiplier, and a(ImageView) decodes the resource at that size and shows it.
 */
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class c_2 {
    private final Context context;
    private int resourceId;
    private float sizeMultiplier = 1f;

    private c_2(Context context) {
        this.context = context;
    }

    public static c_2 a(Activity activity) {
        return new c_2(activity);
    }

    public static c_2 b(Context context) {
        return new c_2(context);
    }

    public c_2 a(Integer resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public c_2 a(float sizeMultiplier) {
        this.sizeMultiplier = sizeMultiplier;
        return this;
    }

    public void a(ImageView imageView) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        if (bitmap != null && sizeMultiplier != 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * sizeMultiplier)),
                    Math.max(1, Math.round(bitmap.getHeight() * sizeMultiplier)), true);
        }
        imageView.setImageBitmap(bitmap);
    }
}
