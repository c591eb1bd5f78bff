// Stand-in for the runtime interface anywheresoftware.b4a.B4AActivity: activities collect menu items.
package anywheresoftware.b4a;

public interface B4AActivity {
	/** Called by ActivityWrapper.AddMenuItem/AddMenuItem3; the activity adds them in onCreateOptionsMenu. */
	void addMenuItem(B4AMenuItem item);
}
