/*
 * Loads images from assets and wraps them as plain, resized or nine-patch drawables. Each public
 * method goes through getAssertBitmap and returns null when the asset cannot be opened or decoded.
 */
package com.rensara.smartsystem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;

/**
 * 从 assets 读取图片资源
 */
public class ResourceManager {

	private static Bitmap getAssertBitmap(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			// decodeStream returns null for data it cannot decode, which the callers turn into a
			// null drawable.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Drawable getAssertDrawable(Context context, String fileName) {
		Bitmap bitmap = getAssertBitmap(context, fileName);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static Drawable getAssertDrawable(Context context, String fileName, int width, int height) {
		Bitmap bitmap = getAssertBitmap(context, fileName);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(context.getResources(),
				Bitmap.createScaledBitmap(bitmap, width, height, true));
	}

	public static Drawable getAssertNinePatch(Context context, String fileName) {
		Bitmap bitmap = getAssertBitmap(context, fileName);
		if (bitmap == null) {
			return null;
		}
		// A chunk exists only if the decoded image carries nine-patch data. Otherwise the image is
		// returned as an ordinary bitmap drawable that stretches as a whole.
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			// The empty Rect gives the drawable zero padding.
			return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
