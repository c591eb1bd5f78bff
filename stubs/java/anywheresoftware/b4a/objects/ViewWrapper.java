// Stand-in for the runtime class anywheresoftware.b4a.objects.ViewWrapper: base of the view wrappers.
package anywheresoftware.b4a.objects;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/**
 * Geometry is that of the view's AbsoluteLayout params, so a value set is read back at once, before
 * any layout pass; sizes below 0 (match_parent, wrap_content) and views in other containers report
 * their laid-out geometry.
 */
@SuppressWarnings("deprecation")
public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
	/** Counter for the ids of views created by Initialize. */
	public static int lastId;
	BA ba;
	/** Lower-cased event name: clicks raise event_click, touches event_touch(action, x, y). */
	String event;

	void innerInitialize(BA ba, String eventName, T view) {
		this.ba = ba;
		event = eventName.toLowerCase(BA.cul);
		setObject(view);
		if (view.getId() == View.NO_ID)
			view.setId(++lastId);
		if (view instanceof AdapterView)
			return;
		view.setOnClickListener(v -> ba.raiseEvent(v, event + "_click"));
		if (ba.subExists(event + "_touch"))
			view.setOnTouchListener((v, e) -> {
				ba.raiseEvent(v, event + "_touch", e.getAction(), e.getX(), e.getY());
				return false;
			});
	}

	private android.widget.AbsoluteLayout.LayoutParams geometry() {
		View v = getObject();
		ViewGroup.LayoutParams p = v.getLayoutParams();
		if (p instanceof android.widget.AbsoluteLayout.LayoutParams)
			return (android.widget.AbsoluteLayout.LayoutParams) p;
		return new android.widget.AbsoluteLayout.LayoutParams(p != null && p.width >= 0 ? p.width : v.getWidth(),
				p != null && p.height >= 0 ? p.height : v.getHeight(), v.getLeft(), v.getTop());
	}

	private void setGeometry(int left, int top, int width, int height) {
		View v = getObject();
		ViewGroup.LayoutParams p = v.getLayoutParams();
		if (p == null || p instanceof android.widget.AbsoluteLayout.LayoutParams || v.getParent() instanceof android.widget.AbsoluteLayout) {
			v.setLayoutParams(new android.widget.AbsoluteLayout.LayoutParams(width, height, left, top));
		} else {
			// Other containers place the view themselves: only the size is applied.
			p.width = width;
			p.height = height;
			v.setLayoutParams(p);
		}
	}

	public int getLeft() {
		return geometry().x;
	}

	public int getTop() {
		return geometry().y;
	}

	public int getWidth() {
		int w = geometry().width;
		return w >= 0 ? w : getObject().getWidth();
	}

	public int getHeight() {
		int h = geometry().height;
		return h >= 0 ? h : getObject().getHeight();
	}

	public void setLeft(int left) {
		setGeometry(left, getTop(), geometry().width, geometry().height);
	}

	public void setTop(int top) {
		setGeometry(getLeft(), top, geometry().width, geometry().height);
	}

	public void setWidth(int width) {
		setGeometry(getLeft(), getTop(), width, geometry().height);
	}

	public void setHeight(int height) {
		setGeometry(getLeft(), getTop(), geometry().width, height);
	}

	public void setBackground(Drawable d) {
		getObject().setBackground(d);
	}

	public void setColor(int color) {
		getObject().setBackgroundColor(color);
	}

	public void setTag(Object tag) {
		getObject().setTag(tag);
	}

	public void setVisible(boolean visible) {
		getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public boolean getVisible() {
		return getObject().getVisibility() == View.VISIBLE;
	}

	public void setEnabled(boolean enabled) {
		getObject().setEnabled(enabled);
	}

	public boolean RequestFocus() {
		return getObject().requestFocus();
	}

	/** Removes the view from its parent. */
	public void RemoveView() {
		if (getObject().getParent() instanceof ViewGroup)
			((ViewGroup) getObject().getParent()).removeView(getObject());
	}
}
