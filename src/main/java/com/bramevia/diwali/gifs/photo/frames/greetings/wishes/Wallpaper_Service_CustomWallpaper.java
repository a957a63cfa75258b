/*
 * Runs a live wallpaper that plays one of the bundled GIFs as a looping animation. The engine
 * decodes the GIF picked by the bg_type preference into a Movie when it is built, and again
 * whenever that preference changes. drawFrame advances the movie time from the uptime clock and
 * draws through ScaleHelper's scale with a height-dependent offset. While visible, it reposts
 * itself on a shared handler every 40 ms. Surface, offset and visibility callbacks restart the
 * loop, and onDestroy detaches the preference listener and the pending draw.
 */
package com.bramevia.diwali.gifs.photo.frames.greetings.wishes;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Wallpaper_Service_CustomWallpaper extends
		WallpaperService {
	/**
	 * Index into GifResources.resourceIds, set by the engine from the bg_type preference.
	 */
	int backgroundType;

	public Wallpaper_Service_CustomWallpaper() {
	}

	public WallpaperService.Engine onCreateEngine() {
		// If the GIF cannot be opened or closed, the constructor throws and no engine is returned.
		try {
			return new GifWallpaperEngine();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * One handler serves the whole service class; drawFrame removes before reposting, so each
	 * engine keeps at most one pending draw of its own runnable.
	 */
	static final Handler uiHandler = new Handler();

	class GifWallpaperEngine extends WallpaperService.Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener,
			GestureDetector.OnGestureListener {
		private int flowerType;
		private int flowerSpeed;
		private int flowerCount;

		private int pendingReset;
		private Paint paint;
		private Random random;
		private long lastFrameTime;
		private GestureDetector gestureDetector;
		private float touchX;
		private float touchY;
		private Runnable drawRunnable;
		boolean ready=true;
		InputStream gifStream=null;
		public GifWallpaperEngine() throws IOException {
		
 Display display=((WindowManager)getBaseContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		  
		 screenWidth=display.getWidth();
		 screenHeight=display.getHeight();
		    // Field initializers such as prefs and layout run before this constructor body, so
		    // prefs is already usable here.
		    backgroundType=prefs.getInt("bg_type", 0);
		    System.out.println("bgtype value "+backgroundType);
		    gifStream = getResources().openRawResource(GifResources.resourceIds[backgroundType]);
		    
		    System.out.println("Input Stream "+gifStream);
	
		
    		
			if (gifStream == null) {
				
			    throw new IOException("Unable to open R.raw.anim_gif");

			}
			try {
				// decodeStream reads the whole stream, so it can be closed right after; duration
				// is in milliseconds and becomes the modulus for playback time.
				movie = Movie.decodeStream(gifStream);
				duration = movie.duration();
			} finally {
				gifStream.close();
			}
			movieWidth = movie.width();
			movieHeight = movie.height();
			// -1 marks that playback has not started; the first updateFrameTime call turns it into
			// 0.
			currentTime = -1;
			// A single runnable instance is kept so removeCallbacks can cancel exactly the draw
			// that was posted.
			drawRunnable = new Runnable() {
				@Override
				public void run() {
					drawFrame();
				}
			};
		}

		void updateFrameTime() {
			if (currentTime == -1L) {
				currentTime = 0;
				lastFrameTime = SystemClock.uptimeMillis();
			} else {
				// Elapsed time since the first frame, wrapped to the movie length: with duration
				// 2000 and 4500 ms elapsed, the frame time is 500.
				currentTime = (int) ((SystemClock.uptimeMillis() - lastFrameTime) % duration);
			}
		}

		void drawMovie(Canvas canvas) {

			layout.drawBackground(canvas);
			canvas.save();
			PointF scale = layout
					.computeScale(scaleMode, movieWidth, movieHeight);
			// The scale is applied to the canvas, so the offsets passed to movie.draw below are in
			// scaled units.
			canvas.scale(scale.x, scale.y);

			movie.setTime(currentTime);
			Point offset = layout.computeOffset(scale, movieWidth, movieHeight);
			
			// The canvas height picks a vertical offset with x fixed at 0: 1920 px gives 1920 / 10
			// = 192, 1280 gives 182 and 1100 gives 183. Heights of 960 or less fall through to the
			// centring offset from ScaleHelper.
			if(canvas.getHeight()<1280&&canvas.getHeight()>960)
			    movie.draw(canvas, 0, canvas.getHeight()/6);
			else if(canvas.getHeight()==1280)
			    movie.draw(canvas, 0, canvas.getHeight()/7);
			else if(canvas.getHeight()>1280&&canvas.getHeight()<=1920)
			    movie.draw(canvas, 0, canvas.getHeight()/10);
			else if(canvas.getHeight()>1920)
			 movie.draw(canvas, 0, canvas.getHeight()/15);
			    
			 else
			movie.draw(canvas, offset.x, offset.y);
			// Restores the state saved before scaling, so the next frame's background is drawn
			// unscaled.
			canvas.restore();
		}

		void drawFrame() {
			updateFrameTime();
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {
				// lockCanvas can return null when the surface is not ready; the frame is then
				// skipped, but the loop still continues.
				canvas = holder.lockCanvas();
				if (canvas != null) {
					drawMovie(canvas);
				}
			} finally {
				if (canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}
			// Removing first stops the surface, offset and visibility callbacks from stacking
			// extra draw chains; 40 ms gives about 25 frames per second.
			uiHandler.removeCallbacks(drawRunnable);
			if (isVisible()) {
				uiHandler.postDelayed(drawRunnable, 40);
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			paint = new Paint();
			paint.setAntiAlias(true);

			pendingReset = -1;
			random = new Random();
			gestureDetector = new GestureDetector(this);
			// -1 means no touch has been recorded yet; onDown overwrites both values.
			touchX = -1;
			touchY = -1;
			

			// The engine listens so that a new bg_type swaps the GIF while it is running.
			prefs.registerOnSharedPreferenceChangeListener(this);
			flowerSpeed = prefs.getInt("flower_speed", 1);
			// The stored speed is shifted by 5, so the default 1 becomes 6.
			flowerSpeed += 5;
			flowerCount = prefs.getInt("flower_count", 50);
			flowerType = prefs.getInt("flower_type", 1);
			selectedFlag=prefs.getBoolean("selected", false);
			touchSelected=prefs.getBoolean("touchselected", false);
			backgroundType=prefs.getInt("bg_type", 0);

			setTouchEventsEnabled(true);
			surfaceHolder.setFormat(PixelFormat.RGBA_8888);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Unregistering and cancelling the pending draw keep a destroyed engine from being
			// notified or redrawn.
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			uiHandler.removeCallbacks(drawRunnable);
		}

		@Override
		public boolean onDown(MotionEvent arg0) {
			touchX = arg0.getX();
			touchY = arg0.getY();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
				float arg3) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {

		}

		@Override
		public void onOffsetsChanged(float x, float y, float z, float w,
				int xpixel, int ypixel) {
			super.onOffsetsChanged(x, y, z, w, xpixel, ypixel);
			// Offset changes redraw at once instead of waiting for the next posted frame.
			drawFrame();

		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
				float arg3) {
			return false;
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
			
			// Only bg_type reloads the movie; currentTime is kept, so the next frame takes the
			// elapsed time modulo the new duration.
			if (key.equals("bg_type")) {
				
				System.out.println("bgtype value222: "+backgroundType);
			    backgroundType=prefs.getInt("bg_type", 0);
			    System.out.println("bgtype value "+backgroundType);
		   gifStream = getResources().openRawResource(GifResources.resourceIds[backgroundType]);
		    
		    System.out.println("Input Stream "+gifStream);
	
		
if(gifStream!=null){
				// Any exception during decoding is swallowed, leaving whatever movie fields were
				// set before it, and the stream is closed either way.
				try {
					movie = Movie.decodeStream(gifStream);
					duration = movie.duration();
					movieWidth = movie.width();
					movieHeight = movie.height();
				} catch (Exception e) {
				} finally {
					try {
						gifStream.close();
					} catch (IOException e) {
					}
				}}
			}
		}

		@Override
		public void onShowPress(MotionEvent arg0) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			return false;
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder surfaceholder,
				int format, int width, int height) {
			super.onSurfaceChanged(surfaceholder, format, width, height);
			// A resized surface is redrawn at once with the new canvas height.
			drawFrame();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// Becoming visible restarts the loop, while hiding cancels the pending draw; drawFrame
			// itself also stops reposting when not visible.
			if (visible) {
				drawFrame();
			} else {
				uiHandler.removeCallbacks(drawRunnable);
			}
		}

		Movie movie;
		private String scaleMode = "Fit to screen";
		private int movieHeight;
		private int movieWidth;
		private int duration;
		private int currentTime;
		/**
		 * Initialized before the constructor body runs, which reads from it.
		 */
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(Wallpaper_Service_CustomWallpaper.this);
		private Bitmap[] bitmaps = new Bitmap[4];
		/**
		 * Built when the engine is constructed, so it holds the display size measured at that
		 * time.
		 */
		private ScaleHelper layout = new ScaleHelper(
				getApplicationContext(),
				getResources());
		boolean selectedFlag;
		boolean touchSelected;
		int screenWidth,screenHeight;
		
	}

}
