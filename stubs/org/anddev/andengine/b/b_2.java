package org.anddev.andengine.b;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.anddev.andengine.b.a.a_2;
import org.anddev.andengine.c.a.f;
import org.anddev.andengine.e.b.MusicManager;
import org.anddev.andengine.opengl.a.TextureManager;
import org.anddev.andengine.opengl.c.FontManager;

/**
 * Stand-in for the game engine (the engine is not rebuilt and nothing is drawn). While it runs, a
 * frame loop on the main thread's Handler passes the seconds since the last frame to the engine's
 * update handlers, then to the camera's HUD and the scene. A touch on the view is mapped onto the
 * camera and offered to the HUD while shown, then to the scene.
 */
public class b_2 {
	private static final long FRAME_MILLIS = 16;

	private final org.anddev.andengine.b.c.c options;
	private final ArrayList<a_2> updateHandlers = new ArrayList<a_2>();
	private final TextureManager textureManager = new TextureManager();
	private final FontManager fontManager = new FontManager();
	private final MusicManager musicManager = new MusicManager();
	/**
	 * Frames run here on the main thread about every 16 ms, while the engine runs updates on its
	 * own update thread; here update handlers, scene updates and touches never overlap.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			onFrame();
		}
	};
	private f scene;
	private boolean running;
	private long lastFrameMillis;

	public b_2(org.anddev.andengine.b.c.c options) {
		this.options = options;
	}

	public void a(a_2 updateHandler) {
		updateHandlers.add(updateHandler);
	}

	public boolean a() {
		return running;
	}

	public void b() {
		if (running) return;
		running = true;
		lastFrameMillis = SystemClock.uptimeMillis();
		handler.removeCallbacks(frame);
		handler.postDelayed(frame, FRAME_MILLIS);
	}

	public void c() {
		running = false;
		handler.removeCallbacks(frame);
	}

	public MusicManager f() {
		return musicManager;
	}

	public TextureManager g() {
		return textureManager;
	}

	public FontManager h() {
		return fontManager;
	}

	public void setScene(f scene) {
		this.scene = scene;
	}

	public org.anddev.andengine.b.b.a_2 getCamera() {
		return options.getCamera();
	}

	public boolean onTouch(MotionEvent event, int viewWidth, int viewHeight) {
		org.anddev.andengine.b.b.a_2 camera = getCamera();
		float x = event.getX() * camera.getWidth() / viewWidth;
		float y = event.getY() * camera.g() / viewHeight;
		org.anddev.andengine.f.a.a_2 touch = new org.anddev.andengine.f.a.a_2(event.getActionMasked());
		org.anddev.andengine.b.b.a.a hud = camera.getHUD();
		if (hud != null && hud.isVisible() && hud.onTouch(touch, x, y, camera)) return true;
		return scene != null && scene.onTouch(touch, x, y, camera);
	}

	private void onFrame() {
		long now = SystemClock.uptimeMillis();
		float seconds = (now - lastFrameMillis) / 1000f;
		lastFrameMillis = now;
		for (a_2 updateHandler : new ArrayList<a_2>(updateHandlers)) updateHandler.a(seconds);
		org.anddev.andengine.b.b.a.a hud = getCamera().getHUD();
		if (hud != null) hud.onUpdate(seconds);
		if (scene != null) scene.onUpdate(seconds);
		if (running) {
			handler.removeCallbacks(frame);
			handler.postDelayed(frame, FRAME_MILLIS);
		}
	}
}
