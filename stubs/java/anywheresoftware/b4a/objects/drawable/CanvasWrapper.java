// Stand-in for the runtime class anywheresoftware.b4a.objects.drawable.CanvasWrapper: only its BitmapWrapper is used.
package anywheresoftware.b4a.objects.drawable;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CanvasWrapper {
	public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
		public void Initialize(String dir, String fileName) throws IOException {
			try (InputStream in = open(dir, fileName)) {
				setObject(BitmapFactory.decodeStream(in));
			}
		}

		/** Decoded at the largest power-of-two reduction that stays at least width x height. */
		public void InitializeSample(String dir, String fileName, int width, int height) throws IOException {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			try (InputStream in = open(dir, fileName)) {
				BitmapFactory.decodeStream(in, null, o);
			}
			int sample = 1;
			while (o.outWidth / (sample * 2) >= width && o.outHeight / (sample * 2) >= height)
				sample *= 2;
			o = new BitmapFactory.Options();
			o.inSampleSize = sample;
			try (InputStream in = open(dir, fileName)) {
				setObject(BitmapFactory.decodeStream(in, null, o));
			}
		}

		/** File.getDirAssets() means the APK assets: the name as given, else lower-cased. */
		private static InputStream open(String dir, String fileName) throws IOException {
			if (!File.getDirAssets().equals(dir))
				return new FileInputStream(new java.io.File(dir, fileName));
			AssetManager assets = BA.applicationContext.getAssets();
			try {
				return assets.open(fileName);
			} catch (IOException e) {
				return assets.open(fileName.toLowerCase(BA.cul));
			}
		}
	}
}
