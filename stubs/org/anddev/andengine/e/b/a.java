package org.anddev.andengine.e.b;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Stand-in for the game engine's music factory: a(basePath) sets the assets folder, and a music is
 * a prepared MediaPlayer on one asset there.
 */
public final class a {
	private static String basePath = "";

	public static void a(String path) {
		basePath = path;
	}

	public static c a(MusicManager manager, Context context, String file) throws IOException {
		MediaPlayer player = new MediaPlayer();
		try (AssetFileDescriptor asset = context.getAssets().openFd(basePath + file)) {
			player.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
		}
		player.prepare();
		// Not added to the manager here; the engine's factory adds each music.
		return new c(player);
	}
}
