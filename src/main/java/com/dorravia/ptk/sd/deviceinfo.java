/*
 * Shows facts about the phone and its storage as single-line rows of a list view. After the first
 * layout pass, activity_create loads the layout and appends rows in a fixed order. The rows are
 * maker and model, Android release with API level, CPU architecture, whether root is usable, the
 * busybox path, and free and total space for the app data folder and the external path. Each row
 * is a localized label, ": " and the value, and nothing is refreshed after creation.
 */
package com.dorravia.ptk.sd;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;

import com.dorravia.utils.RSDos;
import com.dorravia.utils.SysInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Device info screen (main menu "deviceinfo", through open_Info): the phone and its storage as
 * RSDos and SysInfo report them, one row each.
 */
public class deviceinfo extends Activity implements B4AActivity{
	public static deviceinfo mostCurrent;
	static boolean afterFirstLayout;
	/**
	 * True until the first afterFirstLayout in the process; it decides whether processBA is built
	 * and is passed to activity_create as the first-time flag.
	 */
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    /**
     * Filled lazily by addMenuItem; stays null when no item is added.
     */
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * A paused, not finishing instance; the next onCreate finishes it if it is still alive, and
     * onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);       
        if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.dorravia.ptk.sd", "com.dorravia.ptk.sd.deviceinfo");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (deviceinfo).");
				p.finish();
			}
		}
		mostCurrent = this;
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // wl waits for the first layout before the create and resume events are raised.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);
	}
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout)
				return;
            if (mostCurrent == null)
                return;
			// Polls every 5 ms until the layout has a width.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // Ignored when another instance became current meanwhile.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.dorravia.ptk.sd", "com.dorravia.ptk.sd.deviceinfo");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // Process globals before globals, and both before activity_create, which uses the
        // _listview1 made in _globals.
        initializeProcessGlobals();		
        initializeGlobals();
        BA.LogInfo("** Activity (deviceinfo) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If activity_create moved focus elsewhere, resume is not raised.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (deviceinfo) Resume **");
        processBA.raiseEvent(null, "activity_resume");
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	public static Class<?> getObject() {
		return deviceinfo.class;
	}
	@Override 
	public void onPause() {
		super.onPause();
		// Null if afterFirstLayout never ran; then no pause event is raised.
		if (_activity == null)
			return;
		Msgbox.dismiss(true);
		BA.LogInfo("** Activity (deviceinfo) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
		processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
		processBA.setActivityPaused(true);
		mostCurrent = null;
		if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
		Msgbox.isDismissing = false;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		previousOne = null;
	}
	@Override 
	public void onResume() {
		super.onResume();
		mostCurrent = this;
		Msgbox.isDismissing = false;
		// activityBA is null before the first layout, when afterFirstLayout raises resume itself.
		if (activityBA != null) {
			ResumeMessage rm = new ResumeMessage(mostCurrent);
			BA.handler.post(rm);
		}
	}
	private static class ResumeMessage implements Runnable {
		private final WeakReference<Activity> activity;
		public ResumeMessage(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}
		@Override
		public void run() {
			// Dropped if this instance is no longer the current one.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
			BA.LogInfo("** Activity (deviceinfo) Resume **");
			processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
}
/**
 * Created empty by _globals on every create, before activity_create loads the layout that holds
 * the list.
 */
public ListViewWrapper _listview1 = null;

public static String  _activity_create(boolean _firsttime) throws Exception{
// The list must be loaded before the first _addrow.
mostCurrent._activity.LoadLayout("deviceinfo",mostCurrent.activityBA);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(utils._resources.String("st_deviceinfo")));
_addrow("di_model",android.os.Build.MANUFACTURER+" "+android.os.Build.MODEL);
// Example: release R and SDK level N give "R (API N)".
_addrow("di_android",android.os.Build.VERSION.RELEASE+" (API "+BA.NumberToString(RSDos.Android_SDK_Version())+")");
_addrow("di_arch",utils._sysinfo.getARCH());
// Starts as the "no" text and becomes "yes" only when DeviceRootUsable returns true.
String _root = utils._resources.String("st_no");
if (utils._shell.DeviceRootUsable()) { 
_root = utils._resources.String("st_yes");};
_addrow("di_root",_root);
_addrow("di_busybox",utils._shell.BBoxPath);
// Each _space call asks the shell for the free and total size of that path.
_addrow("di_internal",_space(utils._shell.getAppDataDir()));
_addrow("di_external",_space(utils._shell.getExternalPath()));
return "";
}
public static String  _addrow(String _label,String _text) throws Exception{
// The label is a resource key looked up here, so "di_model" shows its localized text before ": ".
mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence(utils._resources.String(_label)+": "+_text));
return "";
}
/**
 * Free and total size of the file system holding the path, e.g. "1.2 GB free of 8 GB (/data/...)".
 */
public static String  _space(String _path) throws Exception{
// Both byte counts go through SizeToHumanReadable into the "di_space" format, and the path follows
// in parentheses.
return utils._resources.FormatString("di_space",new String[]{SysInfo.SizeToHumanReadable(utils._shell.DiskFree(_path)),SysInfo.SizeToHumanReadable(utils._shell.DiskSize(_path))})+" ("+_path+")";
}
public static String  _globals() throws Exception{
mostCurrent._listview1 = new ListViewWrapper();
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
