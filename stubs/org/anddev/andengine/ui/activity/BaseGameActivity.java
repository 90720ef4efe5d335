package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.b.b_2;

/**
 * Stand-in for the game engine's activity: onCreate makes the engine with j() and shows a plain view
 * that hands its touches to the engine. The first resume loads the resources with k(), builds the
 * scene with f() and finishes with l(); every resume runs the engine, every pause stops it and
 * pauses the music, and a later resume resumes the music.
 */
public abstract class BaseGameActivity extends Activity {
	protected b_2 a;
	private boolean loaded;

	public b_2 a() {
		return a;
	}

	public abstract b_2 j();

	public abstract void k();

	public abstract org.anddev.andengine.c.a.f f();

	public abstract void l();

	public void pauseMusic() {}

	public void resumeMusic() {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a = j();
		// Nothing is drawn here, since this view has no renderer, whereas the engine's own
		// activity shows a GL surface that the engine renders its scene onto.
		setContentView(new View(this) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return a.onTouch(event, getWidth(), getHeight());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!loaded) {
			loaded = true;
			k();
			a.setScene(f());
			l();
		} else {
			resumeMusic();
		}
		a.b();
	}

	@Override
	protected void onPause() {
		super.onPause();
		a.c();
		pauseMusic();
	}
}
