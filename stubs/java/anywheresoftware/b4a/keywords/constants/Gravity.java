// Stand-in for the runtime class anywheresoftware.b4a.keywords.constants.Gravity: android.view.Gravity values.
package anywheresoftware.b4a.keywords.constants;

public class Gravity {
	public static final int CENTER = android.view.Gravity.CENTER;
	public static final int FILL = android.view.Gravity.FILL;
	public static final int TOP = android.view.Gravity.TOP;
}
