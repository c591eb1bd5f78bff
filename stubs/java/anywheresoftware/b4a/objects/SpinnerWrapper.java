// Stand-in for the runtime class anywheresoftware.b4a.objects.SpinnerWrapper: only named as a parameter type.
package anywheresoftware.b4a.objects;

public class SpinnerWrapper {
}
