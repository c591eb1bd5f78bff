// Stand-in for the runtime class anywheresoftware.b4a.keywords.Common: the language keywords, all static.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.IOException;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static final String CRLF = "\n";
	/** The device scale, set by BALayout.setDeviceScale. */
	public static float Density = 1f;
	// Holders of static members only: they stay null.
	public static Colors Colors;
	public static Gravity Gravity;
	public static TypefaceWrapper Typeface;
	public static File File;
	public static Regex Regex;

	public static void Log(String s) {
		BA.Log(s);
	}

	/** Runs the main-thread messages that are due now; does nothing on other threads. */
	public static void DoEvents() {
		if (Looper.myLooper() == Looper.getMainLooper())
			anywheresoftware.b4a.Msgbox.waitWhile(null);
	}

	/** Ends the process (under Robolectric the kill is only recorded: ShadowProcess.wasKilled). */
	public static void ExitApplication() {
		Process.killProcess(Process.myPid());
	}

	/** Modal: returns when the box is closed (or Msgbox.dismiss is called). */
	public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
		Activity a = ba.activity != null ? ba.activity : ba.sharedProcessBA.activityBA.get().activity;
		AlertDialog d = new AlertDialog.Builder(a).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
		anywheresoftware.b4a.Msgbox.waitWhile(d::isShowing);
		d.dismiss();
	}

	public static void ToastMessageShow(CharSequence text, boolean longDuration) {
		Toast.makeText(BA.applicationContext, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * The BA whose subs a call reaches: "" is ba's own module; a Class, a module name, an instance or a
	 * view of an activity names another module.
	 */
	private static BA target(BA ba, Object component) {
		if ("".equals(component))
			return ba;
		if (component instanceof View)
			component = ((View) component).getContext();
		Class<?> c = module(component);
		return new BA(ba, component instanceof Class || component instanceof String ? null : component, null, c.getName());
	}

	private static Class<?> module(Object component) {
		if (component instanceof Class)
			return (Class<?>) component;
		if (!(component instanceof String))
			return component.getClass();
		try {
			return Class.forName(BA.packageName + "." + ((String) component).toLowerCase(BA.cul));
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Queued on the main thread: runs after the current event. Callable from any thread. */
	public static void CallSubDelayed(BA ba, Object component, String sub) {
		BA t = target(ba, component);
		BA.handler.post(() -> t.raiseEvent(null, sub));
	}

	public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg) {
		BA t = target(ba, component);
		BA.handler.post(() -> t.raiseEvent(null, sub, arg));
	}

	public static void CallSubDelayed3(BA ba, Object component, String sub, Object arg1, Object arg2) {
		BA t = target(ba, component);
		BA.handler.post(() -> t.raiseEvent(null, sub, arg1, arg2));
	}

	public static Object CallSubNew(BA ba, Object component, String sub) {
		return target(ba, component).raiseEvent(null, sub);
	}

	public static Object CallSubNew2(BA ba, Object component, String sub, Object arg) {
		return target(ba, component).raiseEvent(null, sub, arg);
	}

	public static boolean SubExists(BA ba, Object component, String sub) {
		return target(ba, component).subExists(sub);
	}

	/** target: the module's Class, an instance, or its name ("props"). */
	public static void StartActivity(BA ba, Object target) {
		Context c = ba.activity != null ? ba.activity : BA.applicationContext;
		Intent i = new Intent(c, module(target));
		if (!(c instanceof Activity))
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(i);
	}

	public static void StartService(BA ba, Object service) {
		BA.applicationContext.startService(new Intent(BA.applicationContext, module(service)));
	}

	public static int DipToCurrent(int dip) {
		return Math.round(dip * Density);
	}

	/** percent of the activity's width. */
	public static int PerXToCurrent(float percent, BA ba) {
		return Math.round(ba.activity.findViewById(android.R.id.content).getWidth() * percent / 100f);
	}

	/** percent of the activity's height. */
	public static int PerYToCurrent(float percent, BA ba) {
		return Math.round(ba.activity.findViewById(android.R.id.content).getHeight() * percent / 100f);
	}

	public static long Round(double value) {
		return Math.round(value);
	}

	public static char Chr(int code) {
		return (char) code;
	}

	public static boolean Not(boolean value) {
		return !value;
	}

	public static List ArrayToList(Object[] array) {
		List l = new List();
		l.Initialize();
		for (Object o : array)
			l.Add(o);
		return l;
	}

	public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws IOException {
		CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
		b.Initialize(dir, fileName);
		return b;
	}

	/** The exception last stored with setLastException (kept on the process BA). */
	public static Exception LastException(BA ba) {
		return (ba.processBA == null ? ba : ba.processBA).lastException;
	}
}
