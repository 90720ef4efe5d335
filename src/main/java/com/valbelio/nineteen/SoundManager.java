/*
 * Holds audio and vibration as a lazily created singleton. loadSounds must run first: it fetches
 * the vibrator and audio services, registers six SoundPool effects under keys 0–5, and stores
 * three entries made by a.a at list indices 0–2. playSound, getSound and the vibrate methods read
 * that state by those numeric ids.
 */
package com.valbelio.nineteen;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.anddev.andengine.b.b_2;
import org.anddev.andengine.e.b.a;
import org.anddev.andengine.e.b.c;

public final class SoundManager {
	
	private static SoundManager instance;
	private Vibrator vibrator;
	/**
	 * Vibrator patterns alternate off and on milliseconds starting with a delay: wait 50, buzz 50,
	 * three times, then 25 ms steps.
	 */
	private static long[] vibrationLong = new long[] {50,50,50,50,50,50,25,25,25};
	/**
	 * Zero entries join neighbours: after a 50 ms wait this gives three 75 ms buzzes (25+0+50)
	 * separated by 75 ms gaps.
	 */
	private static long[] vibrationPulse = new long[] {50,25,0,50,25,0,50,25,0,50,25,0,50,25,0,50,25,0};
	/**
	 * Entries are inserted by position, so the add calls in loadSounds must stay in ascending
	 * index order.
	 */
	private ArrayList sounds = new ArrayList();
	private HashMap soundIds = new HashMap();
	private SoundPool soundPool;
	private AudioManager audioManager;

	public static synchronized SoundManager getInstance()	{		
		if (SoundManager.instance == null ) {
			SoundManager.instance = new SoundManager();
			} return SoundManager.instance;
	}
	
	
    public void loadSounds(Context context, b_2 engine) {
        this.vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        a.a("mfx/");

        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        // An IOException from any asset skips every load after it; the trace is printed and the
        // method returns normally.
        try {
            soundIds.put(0, soundPool.load(context.getAssets().openFd("mfx/laser.ogg"), 1));
            soundIds.put(1, soundPool.load(context.getAssets().openFd("mfx/laser2.ogg"), 1));
            soundIds.put(2, soundPool.load(context.getAssets().openFd("mfx/shoot3.ogg"), 1));
            soundIds.put(3, soundPool.load(context.getAssets().openFd("mfx/shoot5.ogg"), 1));
            soundIds.put(4, soundPool.load(context.getAssets().openFd("mfx/explosion.ogg"), 1));
            soundIds.put(5, soundPool.load(context.getAssets().openFd("mfx/shield.ogg"), 1));
            sounds.add(0, a.a(engine.f(), context, "107.ogg"));
            sounds.add(1, a.a(engine.f(), context, "108.ogg"));
            sounds.add(2, a.a(engine.f(), context, "109.ogg"));
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }
    

    public void playSound(int id) {
        float streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Scales by the user's music volume, e.g. level 6 of 15 gives 0.4 for both channels.
        streamVolume = streamVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // id must be one of the keys 0–5 registered by loadSounds.
        Integer localInteger = (Integer)soundIds.get(id);
        soundPool.play(localInteger, streamVolume, streamVolume, 1, 0, 1.0F);
    }
    
    
    public c getSound(int i) {
    	return (c) sounds.get(i); 
    }

    
	public void vibrateLong() {
		this.vibrator.vibrate(vibrationLong, -1);   	
    }
	

    public void vibratePulse() {
    	this.vibrator.vibrate(vibrationPulse, -1);   	
    }
    
}
