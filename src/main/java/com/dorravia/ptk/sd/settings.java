/*
 * Builds its list in _filllist, which clears the list view and adds one row per setting key
 * through _addrow. Each row's text is the localized label plus an on or off word, and its hidden
 * value is the key itself. _isset reads a key from utils._settingsstore with a per-key default. A
 * tap in _listview1_itemclick stores the negation and rebuilds the whole list, so the rows always
 * come from the store. The lifecycle code matches the other screens but also collects menu items.
 */
package com.dorravia.ptk.sd;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Settings screen (main menu "settings"). One row per setting that the code reads and nothing
 * else writes, showing its current value; tapping a row toggles it in utils' settings store as
 * "true"/"false". The code that reads a setting picks the change up on its next use.
 */
public class settings extends Activity implements B4AActivity{
	/**
	 * Current instance for the static subs; it is null while the screen is paused.
	 */
	public static settings mostCurrent;
	static boolean afterFirstLayout;
	/**
	 * processBA is built only while this holds, and it is cleared after the first activity_create.
	 */
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    /**
     * addMenuItem collects items here, creating the list on first use.
     */
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Set when the screen pauses without finishing, so a later onCreate can finish that instance;
     * onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);       
        if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.dorravia.ptk.sd", "com.dorravia.ptk.sd.settings");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (settings).");
				p.finish();
			}
		}
		mostCurrent = this;
        // No activity BA is published until afterFirstLayout sets this instance's own.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // Only a true result from the starter helper posts the layout wait here.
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
			// Until the layout is measured, its width is 0 and the check is retried every 5 ms.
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
        // A stale instance that is no longer current stops here.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.dorravia.ptk.sd", "com.dorravia.ptk.sd.settings");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        initializeProcessGlobals();		
        initializeGlobals();
        BA.LogInfo("** Activity (settings) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may replace the screen, so resume follows only if this instance is still
		// current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (settings) Resume **");
        processBA.raiseEvent(null, "activity_resume");
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	public static Class<?> getObject() {
		return settings.class;
	}
	@Override 
	public void onPause() {
		super.onPause();
		if (_activity == null)
			return;
		Msgbox.dismiss(true);
		BA.LogInfo("** Activity (settings) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
		processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
		processBA.setActivityPaused(true);
		mostCurrent = null;
		// Only an instance paused without finishing is kept for a later onCreate to finish.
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
		// Before the first layout activityBA is null, and afterFirstLayout raises the first resume
		// itself.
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
			// Skipped when the screen paused or was replaced before the posted message ran.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
			BA.LogInfo("** Activity (settings) Resume **");
			processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
public static void initializeProcessGlobals() {
             try {
                // Runs main's process globals by reflection; any failure is rethrown unchecked.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
}
public ListViewWrapper _listview1 = null;

public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("settings",mostCurrent.activityBA);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(utils._resources.String("st_menu_settings")));
_filllist();
return "";
}
/**
 * One row per setting; the row value is the settings key.
 */
public static String  _filllist() throws Exception{
// Cleared first, so that a refill after a tap replaces the rows instead of adding to them.
mostCurrent._listview1.Clear();
_addrow("usegzip","set_usegzip");
_addrow("scan_asroot","set_scan_asroot");
_addrow("sysrwmount","set_sysrwmount");
return "";
}
public static String  _addrow(String _key,String _label) throws Exception{
String _state = utils._resources.String("set_off");
// The word shown comes from _isset, so the row reflects the stored value or, failing that, the
// key's default.
if (_isset(_key)) { 
_state = utils._resources.String("set_on");};
// The key travels as the row value and comes back as _value in _listview1_itemclick.
mostCurrent._listview1.AddSingleLine2(BA.ObjectToCharSequence(utils._resources.String(_label)+": "+_state),(Object)(_key));
return "";
}
/**
 * The defaults are those of the readers: scan_asroot is true as main reads it (dlist reads false
 * until it is stored), usegzip and sysrwmount are false.
 */
public static boolean  _isset(String _key) throws Exception{
// Only scan_asroot defaults to true; every other key defaults to false.
boolean _default = _key.equals("scan_asroot");
// The stored string is compared with the string of true, so any other stored text reads as off.
return utils._settingsstore.GetSettings(_key,BA.ObjectToString(_default)).equals(BA.ObjectToString(Common.True));
}
public static String  _listview1_itemclick(int _position,Object _value) throws Exception{
String _key = BA.ObjectToString(_value);
// Example: with scan_asroot never stored, _isset gives true, so false is stored; a second tap
// stores true.
utils._settingsstore.SetSettings(_key,BA.ObjectToString(Common.Not(_isset(_key))));
// Rebuilds all rows so that the tapped one shows its new state.
_filllist();
return "";
}
public static String  _globals() throws Exception{
// Created before activity_create, which fills it through _filllist.
mostCurrent._listview1 = new ListViewWrapper();
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
