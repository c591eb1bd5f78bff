// Stand-in for the runtime class anywheresoftware.b4a.BALayout: a panel that places children at absolute positions.
package anywheresoftware.b4a;

import android.content.Context;

import anywheresoftware.b4a.keywords.Common;

@SuppressWarnings("deprecation")
public class BALayout extends android.widget.AbsoluteLayout {
	public BALayout(Context context) {
		super(context);
	}

	/** The scale used by Common.DipToCurrent. */
	public static void setDeviceScale(float scale) {
		Common.Density = scale;
	}
}
