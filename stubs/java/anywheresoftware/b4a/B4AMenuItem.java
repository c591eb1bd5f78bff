// Stand-in for the runtime class anywheresoftware.b4a.B4AMenuItem: one options-menu entry.
package anywheresoftware.b4a;

public class B4AMenuItem {
	public CharSequence title;
	public android.graphics.drawable.Drawable drawable;
	public boolean addToBar;
	/** A click raises eventName + "_click". */
	public String eventName;
}
