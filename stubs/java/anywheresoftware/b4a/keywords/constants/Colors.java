// Stand-in for the runtime class anywheresoftware.b4a.keywords.constants.Colors: ARGB colour values.
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Color;

/**
 * The library class has more, such as Green and ARGB.
 */
public class Colors {
	public static final int Black = Color.BLACK;
	public static final int White = Color.WHITE;
	public static final int Blue = Color.BLUE;
	public static final int Yellow = Color.YELLOW;
	public static final int Red = Color.RED;
	public static final int Magenta = Color.MAGENTA;
	public static final int Transparent = Color.TRANSPARENT;
	public static final int DarkGray = Color.DKGRAY;
	public static final int Cyan = Color.CYAN;

	public static int RGB(int r, int g, int b) {
		return Color.rgb(r, g, b);
	}
}
