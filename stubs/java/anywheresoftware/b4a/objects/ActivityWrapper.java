// Stand-in for the runtime class anywheresoftware.b4a.objects.ActivityWrapper: the activity's root panel.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Field;

public class ActivityWrapper extends PanelWrapper {
	public ActivityWrapper() {
	}

	/** Wraps the BALayout that the activity passed to setContentView. */
	public ActivityWrapper(BA ba, String eventName) {
		innerInitialize(ba, eventName, (ViewGroup) ((ViewGroup) ba.activity.findViewById(android.R.id.content)).getChildAt(0));
	}

	/**
	 * Inflates res/layout/(name lower-cased) into the root, then sets each public activity field
	 * "_" + (android:id name lower-cased) of a wrapper type to its view, with that name as event name.
	 */
	public void LoadLayout(String name, BA ba) throws Exception {
		ViewGroup root = getObject();
		Activity a = ba.activity;
		int first = root.getChildCount();
		LayoutInflater.from(a).inflate(a.getResources().getIdentifier(name.toLowerCase(BA.cul), "layout", a.getPackageName()), root, true);
		// One layout pass, so that sizes given as match_parent or wrap_content can be read at once.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
		for (int i = first; i < root.getChildCount(); i++)
			bind(root.getChildAt(i), ba);
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private static void bind(View v, BA ba) throws Exception {
		if (v.getId() != View.NO_ID) {
			String id = v.getResources().getResourceEntryName(v.getId()).toLowerCase(BA.cul);
			Field f = null;
			try {
				f = ba.activity.getClass().getField("_" + id);
			} catch (NoSuchFieldException e) {
				// a view the code does not name
			}
			if (f != null && ViewWrapper.class.isAssignableFrom(f.getType())) {
				ViewWrapper w = (ViewWrapper) f.get(ba.activity);
				if (w == null)
					f.set(ba.activity, w = (ViewWrapper) f.getType().getDeclaredConstructor().newInstance());
				w.innerInitialize(ba, id, v);
			}
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				bind(((ViewGroup) v).getChildAt(i), ba);
	}

	public void setTitle(CharSequence title) {
		ba.activity.setTitle(title);
	}

	public void AddMenuItem(CharSequence title, String eventName) {
		AddMenuItem3(title, eventName, null, false);
	}

	/** The item reaches the activity's menu through B4AActivity.addMenuItem. */
	public void AddMenuItem3(CharSequence title, String eventName, Bitmap icon, boolean addToBar) {
		B4AMenuItem item = new B4AMenuItem();
		item.title = title;
		item.eventName = eventName;
		item.addToBar = addToBar;
		item.drawable = icon == null ? null : new BitmapDrawable(ba.activity.getResources(), icon);
		((B4AActivity) ba.activity).addMenuItem(item);
	}

	public void CloseMenu() {
		ba.activity.closeOptionsMenu();
	}

	public void Finish() {
		ba.activity.finish();
	}

	public void reinitializeForShell(BA ba, String eventName) {
	}
}
