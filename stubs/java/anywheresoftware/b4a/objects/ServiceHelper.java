// Stand-in for the runtime class anywheresoftware.b4a.objects.ServiceHelper: the starter-service check.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	public static class StarterHelper {
		/** No starter service here: the activity goes on at once (true), posting its layout wait itself. */
		public static boolean startFromActivity(BA processBA, Runnable afterStart, boolean b) {
			return true;
		}
	}
}
