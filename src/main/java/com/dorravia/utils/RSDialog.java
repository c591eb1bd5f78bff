// Stand-in for the dialog library's RSDialog: message, alert and list boxes built on android.app.AlertDialog.
package com.dorravia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.collections.List;
import java.lang.reflect.Method;

public class RSDialog {
	private AlertDialog dlg;
	private Object evModule;
	private String evSub;
	private Integer listBg, listFg, listGravity, gravity;
	private int width = -2, height = -2;

	//	Buttons b1/b2/b3 give -1/-2/-3; a null or empty b2/b3 is not shown, an empty b1 gets the OK caption.
	public int MessageBox(BA ba, String msg, String title, String b1, Object b2, Object b3, Bitmap icon) {
		return box(ba, msg, title, b1, b2, b3, icon, 0);
	}

	//	As MessageBox, with the system alert icon when none is given.
	public int AlertBox(BA ba, String msg, String title, String b1, Object b2, Object b3, Bitmap icon) {
		return box(ba, msg, title, b1, b2, b3, icon, android.R.drawable.ic_dialog_alert);
	}

	public void MsgBox(BA ba, String msg, String title) {
		box(ba, msg, title, "", null, null, null, 0);
	}

	private int box(BA ba, String msg, String title, String b1, Object b2, Object b3, Bitmap icon, int iconId) {
		Context c = ctx(ba);
		Wait w = new Wait();
		AlertDialog.Builder b = new AlertDialog.Builder(c).setMessage(msg).setTitle(title).setOnDismissListener(w)
				.setPositiveButton(b1 == null || b1.length() == 0 ? c.getString(android.R.string.ok) : b1, w);
		if (b2 != null && b2.toString().length() > 0) b.setNegativeButton(b2.toString(), w);
		if (b3 != null && b3.toString().length() > 0) b.setNeutralButton(b3.toString(), w);
		if (icon != null) b.setIcon(new BitmapDrawable(c.getResources(), icon));
		else if (iconId != 0) b.setIcon(iconId);
		return result(w.run(this, b));
	}

	//	The next result (or ListBox row) is raised once as sub(int) on module (a module Class or an Activity).
	public void SetEventName(BA ba, Object module, String sub) {
		evModule = module;
		evSub = sub;
	}

	//	Non-modal list; a row closes it and raises the event with the row index, cancel raises nothing.
	//	The meaning of the unused argument and of w, h (called with null, -2, 0) is not known; they are not used.
	public void ListBox(BA ba, String title, Object unused, String cancelText, List items, int w, int h) {
		Context c = ctx(ba);
		java.util.List<String> rows = new java.util.ArrayList<String>();
		for (int i = 0; i < items.getSize(); i++) rows.add(String.valueOf(items.Get(i)));
		final Object m = evModule;
		final String s = evSub;
		evSub = null;
		AlertDialog.Builder b = new AlertDialog.Builder(c).setTitle(title)
				.setAdapter(rows(c, rows, rows.size(), listFg, listBg, null, listGravity), (d, which) -> {
					d.dismiss();
					raise(m, s, which);
				});
		if (cancelText != null && cancelText.length() > 0) b.setNegativeButton(cancelText, null);
		dlg = b.create();
		show(dlg, width, height);
	}

	public void setListBoxTextBackgroundcolor(int color) { listBg = color; }
	public void setListBoxTextColor(int color) { listFg = color; }
	public void setListBoxGravity(int g) { listGravity = g; }
	public void setGravity(int g) { gravity = g; }
	public int FLAG_FILL_PARENT() { return ViewGroup.LayoutParams.MATCH_PARENT; }
	public void setDialogWidth(int w) { width = w; }
	public void setDialogHeight(int h) { height = h; }

	public boolean getVisible() {
		return dlg != null && dlg.isShowing();
	}

	private int result(int r) {
		Object m = evModule;
		String s = evSub;
		evSub = null;
		raise(m, s, r);
		return r;
	}

	private void show(AlertDialog d, int w, int h) {
		d.show();
		if (gravity != null) d.getWindow().setGravity(gravity);
		if (w != -2 || h != -2) d.getWindow().setLayout(w, h);
	}

	//	Shared by the dialogs of this package.

	static Context ctx(BA ba) {
		return ba != null && ba.activity != null ? ba.activity : BA.applicationContext;
	}

	//	Calls _<sub>(int) of the module: static for a module Class or an Activity, else on the instance.
	static void raise(Object module, String sub, int value) {
		if (sub == null || module == null) return;
		Class<?> cls = module instanceof Class ? (Class<?>) module : module.getClass();
		if (module instanceof View && ((View) module).getContext() instanceof Activity) cls = ((View) module).getContext().getClass();
		try {
			for (Method m : cls.getDeclaredMethods()) {
				if (m.getName().equals("_" + sub.toLowerCase(java.util.Locale.ROOT)) && m.getParameterTypes().length == 1) {
					m.setAccessible(true);
					m.invoke(java.lang.reflect.Modifier.isStatic(m.getModifiers()) ? null : module, value);
					return;
				}
			}
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	//	Rows of a list dialog: the first dirs rows get fg/bg, the others fileFg.
	static ArrayAdapter<String> rows(Context c, java.util.List<String> items, final int dirs, final Integer fg, final Integer bg,
			final Integer fileFg, final Integer gravity) {
		return new ArrayAdapter<String>(c, android.R.layout.select_dialog_item, items) {
			@Override
			public View getView(int i, View v, ViewGroup p) {
				TextView t = (TextView) super.getView(i, null, p);
				Integer f = i < dirs ? fg : fileFg;
				if (f != null) t.setTextColor(f);
				if (i < dirs && bg != null) t.setBackgroundColor(bg);
				if (gravity != null) t.setGravity(gravity);
				return t;
			}
		};
	}

	//	Modal wait: the chosen button (-1/-2/-3) or row (>= 0); -2 when the dialog or the wait ends otherwise.
	static final class Wait implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
		private Integer r;

		public void onClick(DialogInterface d, int which) {
			if (r == null) r = which;
		}

		public void onDismiss(DialogInterface d) {
			if (r == null) r = -2;
		}

		int run(RSDialog owner, AlertDialog.Builder b) {
			AlertDialog d = b.create();
			if (owner != null) {
				owner.dlg = d;
				owner.show(d, owner.width, owner.height);
			} else d.show();
			return waitFor(d);
		}

		int run(AlertDialog.Builder b, int w, int h) {
			AlertDialog d = b.create();
			d.show();
			d.getWindow().setLayout(w, h);
			return waitFor(d);
		}

		private int waitFor(AlertDialog d) {
			Msgbox.waitWhile(() -> r == null);
			d.dismiss();
			return r == null ? -2 : r;	// the wait also ends on Msgbox.dismiss
		}
	}
}
