/*
 * Reads the display size once at construction and derives from it the scale and centring offset
 * for drawing a movie of a given size, plus a background fill. computeScale and computeOffset work
 * as a pair: the scale returned by the first is an input to the second.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.Display;
import android.view.WindowManager;

public class ScaleHelper {

	private Point screenSize = new Point();
	private Point offset = new Point(0, 0);
	private Bitmap background;
	private Resources resources;
	private Context context;

	public ScaleHelper(Context context, Resources resources) {
		this.context = context;
		this.resources = resources;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenSize.x = display.getWidth();
		screenSize.y = display.getHeight();
	}

	public int getScreenWidth() {
		return screenSize.x;
	}

	public Point computeOffset(PointF scale, int width, int height) {
		Point offset = new Point();
		// Centres the scaled content: with a 1080 px screen, width 540 and scale 2, x is (1080 -
		// 1080) / 2 = 0; content wider than the screen gives a negative offset.
		offset.x = (int) (screenSize.x - width * scale.x) / 2;
		offset.y = (int) (screenSize.y - height * scale.y) / 2;

		return offset;
	}

	public PointF computeScale(String scaleModeKey, int movieWidth,
			int movieHeight) {
		PointF scale = new PointF(1f, 1f);
		// Only these two exact strings change the scale, and any other key leaves 1 on both axes.
		// Stretch scales each axis independently to fill the screen.
		if (scaleModeKey.equals("Stretch to screen")) {
			scale.x = getScreenWidth() / (movieWidth * 1f);
			scale.y = getScreenHeight() / (movieHeight * 1f);
		}
		if (scaleModeKey.equals("Fit to screen")) {
			// Fit uses the width ratio on both axes, keeping the aspect ratio: a 540 px wide movie
			// on a 1080 px screen gets 2 x 2.
			scale.x = getScreenWidth() / (movieWidth * 1f);
			scale.y = getScreenWidth() / (movieWidth * 1f);
			 System.out.println(""+(getScreenWidth() / (movieWidth * 1f)));
		}

		return scale;
	}

	public void drawBackground(Canvas canvas) {
		// With no background bitmap the whole canvas is filled black, which also clears the
		// previous frame.
		if (background != null)
			canvas.drawBitmap(background, offset.x, offset.y, null);
		else
			canvas.drawColor(Color.BLACK);
	}

	public int getScreenHeight() {
		return screenSize.y;
	}
}
