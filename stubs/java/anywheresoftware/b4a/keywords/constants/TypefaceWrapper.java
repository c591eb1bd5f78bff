// Stand-in for the runtime class anywheresoftware.b4a.keywords.constants.TypefaceWrapper: typeface constants.
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Typeface;

public class TypefaceWrapper {
	public static final Typeface MONOSPACE = Typeface.MONOSPACE;
}
