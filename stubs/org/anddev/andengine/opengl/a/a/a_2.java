package org.anddev.andengine.opengl.a.a;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the game engine's texture region factory: a region has the size of its asset image,
 * read from the asset. Nothing is drawn, so the atlas and the place in it are not used.
 */
public final class a_2 {
	public static d a(org.anddev.andengine.opengl.a.a_2 texture, Context context, String asset, int x, int y) {
		BitmapFactory.Options size = readSize(context, asset);
		return new d(size.outWidth, size.outHeight);
	}

	public static c a(org.anddev.andengine.opengl.a.a_2 texture, Context context, String asset, int x, int y, int columns, int rows) {
		BitmapFactory.Options size = readSize(context, asset);
		return new c(size.outWidth, size.outHeight, columns, rows);
	}

	private static BitmapFactory.Options readSize(Context context, String asset) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = context.getAssets().open(asset)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			// Throws here; the engine logs a missing asset and goes on with a zero-size region.
			throw new IllegalArgumentException("Cannot read the image " + asset, e);
		}
		return options;
	}
}
