// Stand-in for the runtime class anywheresoftware.b4a.BA: raises events on the "_name" subs of a module.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

public class BA {
	public static Handler handler = new Handler(Looper.getMainLooper());
	public static Context applicationContext;
	public static String packageName;
	public static Locale cul = Locale.US;
	public static ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();

	/** Null on a process BA; the process BA on an activity or class BA. */
	public BA processBA;
	public HashMap<String, Method> htSubs;
	public SharedProcessBA sharedProcessBA;
	public Activity activity;
	/** Stored by setLastException on the process BA, read by Common.LastException. */
	public Exception lastException;
	private final String className;
	/** Null for modules with static subs, the instance for class modules. */
	private final Object eventsTarget;
	private boolean paused;

	public static class SharedProcessBA {
		public WeakReference<BA> activityBA;
	}

	public @interface ShortName { String value(); }
	public @interface Version { float value(); }
	public @interface Author { String value(); }

	public interface SubDelegator {
		Object SubNotFound = new Object();
		Object callSub(String sub, Object sender, Object[] args) throws Exception;
	}

	/** Process BA (processBA null, ctx the application) or activity BA (ctx the activity). */
	public BA(Context ctx, BALayout layout, BA processBA, String packageName, String className) {
		applicationContext = ctx.getApplicationContext();
		BA.packageName = packageName;
		this.processBA = processBA;
		this.className = className;
		eventsTarget = null;
		if (ctx instanceof Activity)
			activity = (Activity) ctx;
		sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
		if (processBA != null)
			htSubs = processBA.htSubs;
	}

	/** Class BA: events go to eventsTarget's subs (static ones when eventsTarget is null). */
	public BA(BA parent, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
		processBA = parent.processBA == null ? parent : parent.processBA;
		activity = parent.activity;
		sharedProcessBA = parent.sharedProcessBA;
		this.eventsTarget = eventsTarget;
		this.htSubs = htSubs;
		this.className = className;
	}

	public void loadHtSubs(Class<?> c) {
		htSubs = new HashMap<String, Method>();
		for (Method m : c.getMethods())
			if (m.getName().startsWith("_"))
				htSubs.put(m.getName().toLowerCase(cul), m);
	}

	private HashMap<String, Method> subs() {
		if (htSubs == null) {
			try {
				loadHtSubs(Class.forName(className));
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		return htSubs;
	}

	public boolean subExists(String sub) {
		return subs().containsKey("_" + sub.toLowerCase(cul));
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, true, event, false, params);
	}

	/** Calls the sub now; a missing sub gives null. Errors of the sub are rethrown unchecked. */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrors, Object... params) {
		if (!allowDuringPause && (processBA == null ? this : processBA).paused)
			return null;
		senderHolder.set(sender);
		try {
			if (eventsTarget instanceof SubDelegator) {
				Object r = ((SubDelegator) eventsTarget).callSub(event, sender, params);
				if (r != SubDelegator.SubNotFound)
					return r;
			}
			Method m = subs().get("_" + event.toLowerCase(cul));
			return m == null ? null : m.invoke(Modifier.isStatic(m.getModifiers()) ? null : eventsTarget, params);
		} catch (InvocationTargetException e) {
			throw unchecked(event, e.getCause());
		} catch (Exception e) {
			throw unchecked(event, e);
		}
	}

	private static RuntimeException unchecked(String event, Throwable t) {
		LogError("Error in sub " + event + ": " + t);
		return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
	}

	public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
		handler.post(() -> raiseEvent(sender, event, params));
	}

	public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event, boolean throwErrors, Object[] params) {
		handler.post(() -> raiseEvent2(sender, true, event, throwErrors, params));
	}

	/**
	 * Always reports the hook as not handled and runs nothing, whereas the B4A runtime looks for a
	 * matching hook sub and reports whether it ran one.
	 */
	public boolean runHook(String hook, Object target, Object[] args) {
		return false;
	}

	public void setActivityPaused(boolean value) {
		paused = value;
	}

	public void setLastException(Exception e) {
		(processBA == null ? this : processBA).lastException = e;
	}

	/**
	 * Empty in this stub, so results of started activities reach no callback; the B4A runtime
	 * passes them to the callback registered when the activity was started for a result.
	 */
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
	}

	public static void Log(String s) {
		Log.i("app", s);
	}

	public static void LogError(String s) {
		Log.e("app", s);
	}

	public static void LogInfo(String s) {
		Log.i("app", s);
	}

	public static String NumberToString(int value) {
		return String.valueOf(value);
	}

	public static String NumberToString(long value) {
		return String.valueOf(value);
	}

	/** Integral values print without a fraction. */
	public static String NumberToString(double value) {
		return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
	}

	public static boolean ObjectToBoolean(Object o) {
		return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(String.valueOf(o));
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}

	public static double ObjectToNumber(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
	}

	public static String ObjectToString(Object o) {
		if (o instanceof Double || o instanceof Float)
			return NumberToString(((Number) o).doubleValue());
		return String.valueOf(o);
	}

	/** "[name=value, ...]" of the struct's public fields. */
	public static String TypeToString(Object struct, boolean isClass) {
		StringBuilder sb = new StringBuilder("[");
		for (Field f : struct.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers()))
				continue;
			try {
				sb.append(sb.length() > 1 ? ", " : "").append(f.getName()).append('=').append(f.get(struct));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return sb.append(']').toString();
	}

	public static boolean fastSubCompare(String sub, String name) {
		return sub.equalsIgnoreCase(name);
	}

	public static <T extends Enum<T>> T getEnumFromString(Class<T> cls, String name) {
		return Enum.valueOf(cls, name);
	}

	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	public static int switchObjectToInt(Object value, Object... cases) {
		for (int i = 0; i < cases.length; i++)
			if (Objects.equals(value, cases[i]))
				return i;
		return -1;
	}

	public static void submitRunnable(Runnable r, Object container, int taskId) {
		// Starts a new thread for each task and ignores container and taskId, whereas the B4A
		// runtime hands tasks to a shared thread pool.
		new Thread(r).start();
	}

	/** Runs task on a worker thread, then raises eventName on the main thread with its result (errorResult on failure). */
	public static void runAsync(BA ba, Object sender, String eventName, Object[] errorResult, Callable<Object[]> task) {
		submitRunnable(() -> {
			Object[] result = errorResult;
			try {
				result = task.call();
			} catch (Exception e) {
				LogError(String.valueOf(e));
			}
			ba.raiseEventFromUI(sender, eventName, result);
		}, null, 0);
	}
}
