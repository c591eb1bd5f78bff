// Stand-in for the library's ResourceReader: the app's string resources by name, and a few system resources.
package com.dorravia.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import java.util.Calendar;

public class ResourceReader {
	//	The string resource named key (the key itself when there is none).
	public String String(String key) {
		Context c = BA.applicationContext;
		// getIdentifier gives 0 when the app has no string of that name, so a missing key comes
		// back as the text itself.
		int id = c.getResources().getIdentifier(key, "string", c.getPackageName());
		return id == 0 ? key : c.getString(id);
	}

	public String FormatString(String key, Object... args) {
		// The looked-up resource text is the format, so a missing key is used as the format
		// string.
		return String.format(String(key), args);
	}

	public String Format(String fmt, Object... args) {
		return String.format(fmt, args);
	}

	public String Strings(String s, int n) {
		StringBuilder b = new StringBuilder();
		// n copies of s; n of zero or less gives "".
		for (int i = 0; i < n; i++) b.append(s);
		return b.toString();
	}

	//	"(c) <year>-<this year> <app label>"
	public String Copyright(String year) {
		// The start year is used as given; the end year is the current calendar year.
		return "(c) " + year + "-" + Calendar.getInstance().get(Calendar.YEAR) + " " + ApplicationLabel();
	}

	public String ApplicationLabel() {
		Context c = BA.applicationContext;
		return c.getPackageManager().getApplicationLabel(c.getApplicationInfo()).toString();
	}

	//	android.R.drawable.<name> drawn into a Bitmap.
	public CanvasWrapper.BitmapWrapper getSystemDrawableBitmap(String name) {
		Resources r = Resources.getSystem();
		Drawable d = r.getDrawable(r.getIdentifier(name, "drawable", "android"), null);
		// Math.max(1, ...) is needed because a drawable without an intrinsic size reports -1, and
		// createBitmap rejects a width or height below 1.
		Bitmap b = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, b.getWidth(), b.getHeight());
		d.draw(new Canvas(b));
		// The bitmap goes back inside a BitmapWrapper so the B4A side can use it.
		return AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), b);
	}

	public String getTXT_CANCEL() {
		// The platform's cancel caption in the current locale.
		return BA.applicationContext.getString(android.R.string.cancel);
	}
}
