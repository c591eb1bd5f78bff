// Stand-in for the runtime class anywheresoftware.b4a.B4AClass: base of class modules.
package anywheresoftware.b4a;

public class B4AClass {
	public static class ImplB4AClass {
		/** Set by the class module's innerInitialize. */
		protected BA ba;

		public boolean IsInitialized() {
			return ba != null;
		}
	}
}
