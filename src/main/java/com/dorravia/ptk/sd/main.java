/*
 * Main screen of the app. It forwards Android lifecycle, menu, key and permission callbacks to
 * named event subs through the shared processBA. On first creation it builds processBA, polls
 * until the root layout has a size, then runs the process and activity globals, activity_create
 * and activity_resume in that order. Clicking a device in listview1 scans it and fills listview2
 * and the partition panel. Picking a partition or a free area copies the selection into the shared
 * utils module and arms a one-shot timer that opens the action menu. State is shared through
 * static fields such as mostCurrent, _deviceready, _mybusy and _rescanpending, and through the
 * utils instance fields.
 */
package com.dorravia.ptk.sd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.Timer;

import com.dorravia.utils.Display;
import com.dorravia.utils.RSDialog;
import com.dorravia.utils.RSDos;
import com.dorravia.utils.RSProgressDialog;
import com.dorravia.utils.ResourceReader;
import com.dorravia.utils.SysInfo;
import com.dorravia.utils.playstore;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The static subs below reach every view and helper through mostCurrent, so they can only run
 * while an instance is current. Calling them after onPause has cleared mostCurrent would throw a
 * NullPointerException.
 */
public class main extends Activity implements B4AActivity {
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Holds the instance that paused without finishing. A later non-first onCreate finishes that
     * instance if it is still alive and is not the new one, so only one main stays around. The
     * reference is weak, so a paused activity is not kept in memory by this field alone.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Set in onCreate and onResume and cleared in onPause, so it is null between a pause and the
     * next resume. WaitForLayout and ResumeMessage check it to drop work aimed at an instance that
     * is no longer current.
     */
    public static main mostCurrent;
	/**
	 * Created once, on the first onCreate, from the application context, so it outlives each
	 * activity instance. Every instance raises its events through it.
	 */
	public static BA processBA;
    BALayout layout;
	/**
	 * Per-instance runtime context, created only in afterFirstLayout. It stays null while creation
	 * waits for layout, and onResume relies on that to skip the resume message.
	 */
	BA activityBA;
    ActivityWrapper _activity;
	/**
	 * Filled by addMenuItem while activity_create runs and turned into real menu entries in
	 * onCreateOptionsMenu. It stays null when no items were added.
	 */
	ArrayList<B4AMenuItem> menuItems;
    /**
     * Three states: null means the sub lookup has not run yet. After the first key press it caches
     * whether activity_keypress exists, so the lookup runs once per instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	/**
	 * Makes initializeProcessGlobals run only once per process. Recreating the activity, for
	 * example after rotation, does not reset process-level values such as _theme or _deviceready.
	 */
	private static boolean processGlobalsRun = false;
	/**
	 * True until the first activity_create finishes, and passed to it as FirstTime. Because it is
	 * static, later instances in the same process see false.
	 */
	static boolean isFirst = true;

    /**
     * Returns true if any of the listed activity classes has a non-null mostCurrent. That field is
     * non-null from onCreate or onResume until onPause, so the result is false only when every one
     * of them is paused or not created.
     */
    public static boolean isAnyActivityVisible() {
        boolean vis = false;
        vis = vis || main.mostCurrent != null;
        vis = vis || addpart.mostCurrent != null;
        vis = vis || actmen.mostCurrent != null;
        vis = vis || props.mostCurrent != null;
        vis = vis || mounti.mostCurrent != null;
        vis = vis || settings.mostCurrent != null;
        vis = vis || deviceinfo.mostCurrent != null;
	vis = vis || pformat.mostCurrent != null;
	vis = vis || mountd.mostCurrent != null;
		return vis;}
    /**
     * Set by WaitForLayout once the first real layout pass is seen. It is reset in every onCreate
     * so each new instance waits for its own layout.
     */
    static boolean afterFirstLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first creation builds processBA. It uses the application context so the object
        // does not tie up this activity, and it sets the device scale used for dip conversions.
        if (isFirst) {
                processBA = new BA(this.getApplicationContext(), null, null, "com.dorravia.ptk.sd", "com.dorravia.ptk.sd.main");
			processBA.loadHtSubs(this.getClass());
                    float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
                    BALayout.setDeviceScale(deviceScale);
        }
        else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
                p.finish();
            }
        }
        processBA.runHook("oncreate", this, null);
        mostCurrent = this;
        // Clears the shared activity context until afterFirstLayout publishes the new one, so
        // nothing targets the half-built instance.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The 5 ms layout poll is posted here only when startFromActivity returns true. The same
        // WaitForLayout object is also handed to that helper.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
            BA.handler.postDelayed(wl, 5);

    }
	/**
	 * Re-posts itself every 5 ms until the layout has a non-zero width. It then pins the layout
	 * params to the measured height and width and runs afterFirstLayout once for the current
	 * instance.
	 */
	static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            // Stops when the layout has already been handled or no instance is current, for
            // example after a pause during the wait. This ends the polling loop.
            if (afterFirstLayout || mostCurrent == null)
                return;
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
            // Fixes the layout params to the measured size, so layouts loaded later see fixed
            // dimensions instead of wrap or match values.
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }
    /**
     * The order matters here. It builds and publishes activityBA, resets view ids, wraps the
     * activity, runs process globals, then globals, then activity_create, then resume. The guards
     * at the start and after create stop the work if another instance became current in the
     * meantime.
     */
    private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.dorravia.ptk.sd", "com.dorravia.ptk.sd.main");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Resets the id counter so views created by this instance's layout are numbered from zero
        // again.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
		    processBA.raiseEvent2(null, true, "CREATE", true, "com.dorravia.ptk.sd.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals must exist before activity_create, which writes _theme and starts
        // _startertimer. _globals must also run first, because it creates the views and helpers
        // that activity_create uses.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        // Cleared after create so every later recreation in the same process gets FirstTime =
        // false.
        isFirst = false;
		// activity_create can show dialogs or exit. If this instance is no longer current when it
		// returns, the resume step is skipped.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later, the options menu is rebuilt so the items added during
        // activity_create appear. Calling through reflection keeps the method usable on older API
        // levels.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	@Override
	public void addMenuItem(B4AMenuItem item) {
		// The list is created lazily, so menuItems stays null when nothing is added.
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when a handler sub for it exists.
            // Reflection is used because ActionBar is not present on old API levels, and any
            // failure is only printed.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class<?> c = Class.forName("android.app.ActionBar");
                Method m = c.getMethod("setHomeButtonEnabled", boolean.class);
                Object ab = this.getClass().getMethod("getActionBar").invoke(this);
                m.invoke(ab, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		// A hook that returns true takes over the menu. Otherwise the stored items are added, and
		// the method returns true only when a list exists.
		boolean res = processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu});
		if (!res && menuItems != null) {
			for (B4AMenuItem bmi : menuItems) {
				MenuItem mi = menu.add(bmi.title);
				if (bmi.drawable != null)
					mi.setIcon(bmi.drawable);
                    if (android.os.Build.VERSION.SDK_INT >= 11) {
					try {
                        if (bmi.addToBar) {
							// Passes 1 to setShowAsAction (SHOW_AS_ACTION_IF_ROOM) only for items
							// flagged for the bar. In this file that is only help.
							android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(
									mi, 1);
                        }
					} catch (Exception e) {
							e.printStackTrace();
					}
                }
                    // Lowercases the event name with BA.cul so that, for example, "settings"
                    // raises settings_click and reaches _settings_click.
                    final String eventName = bmi.eventName.toLowerCase(BA.cul);
                    mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(eventName));
            }
				res = true;
		}
			return res;
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button raises activity_actionbarhomeclick and consumes the selection. All other
        // items go to the per-item listeners set up in onCreateOptionsMenu.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }
	 @Override 
	 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		    super.onPrepareOptionsMenu(menu);
	    	processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
	    	// Always returns true, so the menu is shown whatever the hook decides.
	    	return true;
	    	
	    }
	 protected void onStart() {
		    super.onStart();
		    processBA.runHook("onstart", this, null);
		}
	 protected void onStop() {
		    super.onStop();
	    	processBA.runHook("onstop", this, null);
	    	
	    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The event is raised only when its sub exists. Here _activity_windowfocuschanged exists
       // and does nothing.
       if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
    /**
     * Gives the class object that OpenTunnel and CallSubDelayed use as their target for this
     * module.
     */
    public static Class<?> getObject() {
		return main.class;
	}
    
	/**
	 * Raises "<event>_click" with the item title as sender. For example, an item named "quit"
	 * raises quit_click, which reaches _quit_click and exits the app.
	 */
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(MenuItem item) {
            processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
    }
    /**
     * Raises one activity_permissionresult event per permission, with the name and whether the
     * result equals 0 (PackageManager.PERMISSION_GRANTED). Indexing grantResults by i requires
     * both arrays to have the same length.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }
    @Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// A hook that returns true consumes the key before any sub is asked.
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            // On API 18 and later, Back is consumed at once and its sub runs from a posted
            // Runnable after onKeyDown returns. If the sub returns false, HandleKeyDelayed
            // finishes the activity itself.
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                    android.os.Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.keyCode = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {

                // Other keys run the sub synchronously. A false result falls through to the
                // default handling.
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
                    return true;
            }
        }
		return super.onKeyDown(keyCode, event);
	}
    /**
     * Runs activity_keypress. A null or true result counts as handled. A false result for Back
     * finishes the activity, because the key was already consumed. Any other key with false
     * returns false.
     */
    private class HandleKeyDelayed implements Runnable {
        int keyCode;
        public void run() {
            runDirectly(keyCode);
        }
        public boolean runDirectly(int keyCode) {
            Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }

    }
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
			return true;
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            // Same rule as key down. A null or true result consumes the key, and there is no
            // special case for Back.
            Object res = processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || (Boolean)res == true) 
                return true;
		    	}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new one instead of the
		// launch intent.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Returns early when the pause comes before afterFirstLayout has built _activity, so no
        // pause event is raised for an unfinished creation.
        if (_activity == null)
            return;
        Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        // UserClosed is isFinishing(). _activity_pause uses true to end the whole app, while a
        // pause for recreation leaves state in place.
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // Only an instance that is not finishing is remembered, so the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // The first resume of a new instance is raised by afterFirstLayout. Posting here only when
        // activityBA exists avoids raising it twice.
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the target instance weakly. run drops the event when that instance is no longer
     * current, such as a pause before the post ran.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      Intent data) {
		// The result goes to processBA first. The hook then receives only requestCode and
		// resultCode, not the data intent.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises "globals", which reaches _globals and creates this instance's views and helpers.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Device path chosen in listview1. An empty string means nothing is selected. bcast_refresh clears
 * it, and activity_resume uses it with _lastorientation to decide whether to rescan.
 */
public static String _selecteddevicepath = "";
/**
 * Set by an orientation change, a successful probe or a declined reboot. activity_resume consumes
 * it by refilling listview2 from utils._devpath and then clearing it.
 */
public static boolean _rescanpending = false;
public static _colortheme _theme = null;
/**
 * One-shot 10 ms timer. The selection subs enable it, and _actstarter_tick disables it first and
 * then opens the action menu.
 */
public static Timer _startertimer = null;
/**
 * Orientation recorded on first create and after every ready resume. A change with a device
 * selected triggers a rescan.
 */
public static int _lastorientation = 0;
/**
 * Re-entry guard for scan_devices. It is true only while the device list is being filled.
 */
public static boolean _mybusy = false;
/**
 * False until bcast_refresh2 sets it. Until then scan_devices returns at once and activity_resume
 * only initializes utilsHelper.
 */
public static boolean _deviceready = false;
public ListViewWrapper _listview1 = null;
public ListViewWrapper _listview2 = null;
public PanelWrapper _panel1 = null;
public RSDos.RSDriveInfo _driveinfo = null;
public partview partitionView = null;
public RSDialog messageDialog = null;
public RSProgressDialog progressDialog = null;
public RSDialog alertDialog = null;
public Display display = null;
public ResourceReader resources = null;
public SysInfo sysInfo = null;
public utils2 utilsHelper = null;
public playstore playStore = null;
public dlist _dlist = null;
public addpart _addpart = null;
public amount _amount = null;
public bcaster _bcaster = null;
public utils _utilities = null;
public actmen actionMenu = null;
public props _props = null;
public mounti _mounti = null;
public settings _settings = null;
public deviceinfo _deviceinfo = null;
public pformat _pformat = null;
public mountd _mountd = null;
/**
 * Closes the menu and defers ab_out with CallSubDelayed, so the dialog opens after menu handling
 * has finished.
 */
public static String  _about_click() throws Exception{
mostCurrent._activity.CloseMenu();
anywheresoftware.b4a.keywords.Common.CallSubDelayed(mostCurrent.activityBA,"","ab_out");
return "";
}
public static String  _ab_out() throws Exception{
// The about text replaces the two-character sequences \r and \n found in the string with real line
// breaks before it is shown.
mostCurrent.messageDialog.MessageBox(mostCurrent.activityBA,(mostCurrent.resources.String("st_about_cont")+"\n\n"+mostCurrent.resources.Copyright("2016")).replace("\\r","\n").replace("\\n","\n"),mostCurrent.resources.ApplicationLabel(),"",(Object)(anywheresoftware.b4a.keywords.Common.Null),(Object)(anywheresoftware.b4a.keywords.Common.Null),anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"lo32.png").getObject());
return "";
}
public static String  _activity_create(boolean _firsttime) throws Exception{
// The partition view is initialized only once per object, since a recreated instance receives a
// new one from _globals.
if (!mostCurrent.partitionView.IsInitialized()) {
mostCurrent.partitionView._initialize(mostCurrent.activityBA,mostCurrent._activity);
 };
// Exits the app at once when this permission check fails.
if (!mostCurrent._utilities._shell.CheckPermission("com.android.vending.CHECK_LICENSE")) {
anywheresoftware.b4a.keywords.Common.ExitApplication();
 };
// The theme is rebuilt with fixed values on every create. Initialize first zeroes all fields, then
// each one is assigned.
_theme.Initialize();
_theme.ActivityBGColor = anywheresoftware.b4a.keywords.Common.Colors.RGB((int)(32),(int)(32),(int)(32));
_theme.OtherActivityBGColor = anywheresoftware.b4a.keywords.Common.Colors.RGB((int)(23),(int)(32),(int)(32));
_theme.Listview1_TextCololor = anywheresoftware.b4a.keywords.Common.Colors.RGB((int)(188),(int)(224),(int)(224));
_theme.Listview1_NormalBGolor = _theme.ActivityBGColor;
_theme.Listview1_SelectedBGColor = anywheresoftware.b4a.keywords.Common.Colors.RGB((int)(46),(int)(46),(int)(46));
_theme.Listview1_Text1Size = (float) (16);
_theme.Listview1_Text2Size = (float) (14);
_theme.MainpanelBGColor = anywheresoftware.b4a.keywords.Common.Colors.RGB((int)(128),(int)(128),(int)(128));
_theme.PartitionPrimaryVGColor = anywheresoftware.b4a.keywords.Common.Colors.Blue;
_theme.PartitionsPrimaryBGColor = anywheresoftware.b4a.keywords.Common.Colors.White;
_theme.ExtendedPartitionBGColor = anywheresoftware.b4a.keywords.Common.Colors.Yellow;
_theme.ExtendedPartitionVGColor = anywheresoftware.b4a.keywords.Common.Colors.Yellow;
_theme.PartitionUnformatedTextColor = anywheresoftware.b4a.keywords.Common.Colors.Red;
_theme.Listview2_TextColor = anywheresoftware.b4a.keywords.Common.Colors.White;
_theme.Listview2_NormalBGColor = anywheresoftware.b4a.keywords.Common.Colors.Blue;
_theme.Listview2_TextSize = (float) (12);
_theme.ActionMenuTextColor = anywheresoftware.b4a.keywords.Common.Colors.Black;
_theme.ActionMenuBGColor1 = anywheresoftware.b4a.keywords.Common.Colors.RGB((int)(222),(int)(250),(int)(254));
_theme.ActionMenuBGColor2 = anywheresoftware.b4a.keywords.Common.Colors.RGB((int)(253),(int)(253),(int)(232));
_theme.ActionBorderColor = anywheresoftware.b4a.keywords.Common.Colors.RGB((int)(22),(int)(22),(int)(80));
_theme.ActionMenuTextSize = (int) (15);
_theme.MainPanelTextSize = (float) (12);
mostCurrent._activity.LoadLayout("Main",mostCurrent.activityBA);
mostCurrent._activity.setColor(_theme.ActivityBGColor);
mostCurrent._listview1.setColor(_theme.ActivityBGColor);
mostCurrent._listview1.getTwoLinesAndBitmap().Label.setTextSize((float) (15));
mostCurrent._listview1.getTwoLinesAndBitmap().Label.setTextColor(_theme.Listview1_TextCololor);
mostCurrent._listview1.getTwoLinesAndBitmap().SecondLabel.setTextSize((float) (13));
mostCurrent._listview1.getTwoLinesAndBitmap().ImageView.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.FILL);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(mostCurrent.resources.String("st_title")));
mostCurrent._utilities._shell.ShowSUVerWARNING = 1;
// The float text size is cast to int, so 12f gives a text size of 12.
mostCurrent.partitionView._textsize = (int) (_theme.MainPanelTextSize);
// Orientation is recorded only on first create. A recreate after rotation then keeps the old
// value, and resume can detect the change.
if (_firsttime==anywheresoftware.b4a.keywords.Common.True) { 
_lastorientation = mostCurrent.display.getScreenOrientation();
 };
// The last argument of AddMenuItem3 puts the item in the action bar, and only help passes True.
// Each event name maps to a <name>_click sub below.
mostCurrent._activity.AddMenuItem3((java.lang.CharSequence)(mostCurrent.resources.String("st_menu_settings")),"settings",mostCurrent.resources.getSystemDrawableBitmap("ic_menu_preferences").getObject(),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._activity.AddMenuItem3((java.lang.CharSequence)(mostCurrent.resources.String("st_menu_ratethis")),"ratethis",mostCurrent.resources.getSystemDrawableBitmap("star_on").getObject(),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._activity.AddMenuItem3((java.lang.CharSequence)(mostCurrent.resources.String("st_deviceinfo")),"deviceinfo",mostCurrent.resources.getSystemDrawableBitmap("ic_menu_info_details").getObject(),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._activity.AddMenuItem((java.lang.CharSequence)(mostCurrent.resources.String("st_menu_about")),"about");
mostCurrent._activity.AddMenuItem((java.lang.CharSequence)(mostCurrent.resources.String("st_menu_morefromroehsoft")),"moreapps");
mostCurrent._activity.AddMenuItem((java.lang.CharSequence)(mostCurrent.resources.String("st_pt_reboot")),"reboot");
mostCurrent._activity.AddMenuItem((java.lang.CharSequence)(mostCurrent.resources.String("st_menu_quit")),"quit");
mostCurrent._activity.AddMenuItem3((java.lang.CharSequence)(mostCurrent.resources.String("st_menu_help")),"help",mostCurrent.resources.getSystemDrawableBitmap("ic_menu_help").getObject(),anywheresoftware.b4a.keywords.Common.True);
// The timer is only initialized here. It starts when a partition or free area is selected.
_startertimer.Initialize(processBA,"actstarter",(long) (10));
mostCurrent.display.ActivityTitleColor(mostCurrent.activityBA,anywheresoftware.b4a.keywords.Common.Colors.RGB((int)(180),(int)(180),(int)(200)),anywheresoftware.b4a.keywords.Common.Colors.RGB((int)(32),(int)(32),(int)(16)));
// Elapsed time is now minus the stored start-time, and defaults to 0 when none is stored. For
// example, stored 1,000,000 and now 8,300,000 give 7,300,000, which becomes 7300 after dividing by
// 1000. That is above 7200, so on a first-time create the rating prompt appears. Values of 1000 or
// less are compared undivided.
long _elapsed = (long) (DateTime.getNow()-Double.parseDouble(mostCurrent._utilities._settingsstore.GetSettings("start-time",BA.NumberToString(DateTime.getNow()))));
// ask for a rating on a fresh start once enough time has passed since the stored start time
if ((_elapsed > 1000L ? (long) (_elapsed / 1000.0) : _elapsed) > 7200L && _firsttime) { 
// Errors from the settings or dialog calls are stored with setLastException and not rethrown, so
// create continues.
try {
if ((mostCurrent._utilities._settingsstore.GetSettings("agree","no")).equals("yes")) {
if ((mostCurrent._utilities._settingsstore.GetSettings("hasrated","no")).equals("no")) {
// -1 is the dialog's positive response
if (mostCurrent.alertDialog.AlertBox(mostCurrent.activityBA,mostCurrent.resources.String("st_rate_message"),mostCurrent.resources.String("st_rate_title"),mostCurrent.resources.String("st_rate_now"),mostCurrent.resources.String("st_rate_later"),(Object)(anywheresoftware.b4a.keywords.Common.Null),(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null))==-1) { 
// hasrated is stored before the rating page opens, so the prompt never repeats. DoEvents lets the
// dialog close first.
mostCurrent._utilities._settingsstore.SetSettings("hasrated","yes");
anywheresoftware.b4a.keywords.Common.DoEvents();
_ratethis_click();
 };
 };
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
 };
return "";
}
/**
 * Only a user close ends the process. It runs RunOrRunAsKill, exits and finishes. A pause for
 * rotation keeps all state.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
if (_userclosed==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._utilities._shell.RunOrRunAsKill();
anywheresoftware.b4a.keywords.Common.ExitApplication();
mostCurrent._activity.Finish();
 };
return "";
}
public static String  _activity_resume() throws Exception{
mostCurrent._utilities._ready = anywheresoftware.b4a.keywords.Common.True;
// Until the device is ready, this only initializes utilsHelper. The rest of the resume work also
// needs the root to be usable.
if (_deviceready==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent.utilsHelper._initialize(processBA);
 };
if (mostCurrent._utilities._shell.DeviceRootUsable() && _deviceready) { 
try {
mostCurrent._activity.RequestFocus();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
// A stored "0" means unset. start-time is written on the first ready resume, and the rating check
// in activity_create counts from it.
if ((mostCurrent._utilities._settingsstore.GetSettings("start-time","0")).equals("0")) { 
mostCurrent._utilities._settingsstore.SetSettings("start-time",DateTime.getNow());
 };
if ((mostCurrent._utilities._settingsstore.GetSettings("agree","no")).equals("no")) { 
// The agreement is shown until accepted. Declining exits the app, and accepting stores "yes",
// which the rating prompt also requires.
if (mostCurrent.alertDialog.AlertBox(mostCurrent.activityBA,mostCurrent.resources.String("string_begin"),mostCurrent.resources.String("st_welcome"),mostCurrent.resources.String("string_begin_ok"),mostCurrent.resources.String("string_begin_no"),(Object)(anywheresoftware.b4a.keywords.Common.Null),(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null))==-1) { 
mostCurrent._utilities._settingsstore.SetSettings("agree","yes");
 }else {
anywheresoftware.b4a.keywords.Common.ExitApplication();
 };
 };
// The start help is shown once, then marked as seen.
if ((mostCurrent._utilities._settingsstore.GetSettings("starthelp","no")).equals("no")) { 
mostCurrent.alertDialog.AlertBox(mostCurrent.activityBA,mostCurrent.resources.String("string_starthelp"),mostCurrent.resources.String("string_important"),mostCurrent.resources.String("string_begin_ok"),(Object)(anywheresoftware.b4a.keywords.Common.Null),(Object)(anywheresoftware.b4a.keywords.Common.Null),(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
mostCurrent._utilities._settingsstore.SetSettings("starthelp","yes");
 };
anywheresoftware.b4a.keywords.Common.DoEvents();
anywheresoftware.b4a.keywords.Common.StartService(mostCurrent.activityBA,(Object)(mostCurrent._bcaster.getObject()));
// A hidden device list means no scan has run yet, so a scan happens only then and not on every
// resume.
if (mostCurrent._listview1.getVisible()==anywheresoftware.b4a.keywords.Common.False) { 
_scan_devices();
 };
// Runs before the rescan check, since a successful probe sets _rescanpending and the refill below
// then handles it.
_check_reboot();
if ((_selecteddevicepath).equals("") == false) { 
// A device is selected and the orientation differs from the last resume, so a refill is queued to
// rebuild the panel for the new width.
if (mostCurrent.display.getScreenOrientation()!=_lastorientation && (_selecteddevicepath).equals("") == false) { 
_rescanpending = anywheresoftware.b4a.keywords.Common.True;
 };
 };
if (_rescanpending==anywheresoftware.b4a.keywords.Common.True) { 
_filllistview2(mostCurrent._utilities._devpath);
_rescanpending = anywheresoftware.b4a.keywords.Common.False;
 };
// Stored after the comparison, so the next resume compares against the current orientation.
_lastorientation = mostCurrent.display.getScreenOrientation();
// The setting is compared as the text form of True. When set, / and /system are first remounted
// read-only, writeability is logged, and then both are remounted read-write. Otherwise both stay
// read-only.
if ((mostCurrent._utilities._settingsstore.GetSettings("sysrwmount",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.False))).equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.True))) { 
mostCurrent._utilities._shell.RemountRO("/system");
mostCurrent._utilities._shell.RemountRO("/");
anywheresoftware.b4a.keywords.Common.Log("writeable system "+BA.ObjectToString(mostCurrent._utilities._shell.IsWriteableROOT("/system")));
mostCurrent._utilities._shell.RemountRW("/");
mostCurrent._utilities._shell.RemountRW("/system");
 }else {
mostCurrent._utilities._shell.RemountRO("/");
mostCurrent._utilities._shell.RemountRO("/system");
 };
 };
return "";
}
public static String  _activity_windowfocuschanged(boolean _hasfocus) throws Exception{
return "";
}
public static String  _actstarter_tick() throws Exception{
// Disabled first, so each enable from a selection sub fires only once.
_startertimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ToastMessageShow((java.lang.CharSequence)(mostCurrent.resources.String("st_pleasewait")),anywheresoftware.b4a.keywords.Common.False);
// Launches the action menu activity through RSDos instead of StartActivity. The selection was
// already copied into utils.
mostCurrent._utilities._shell.startActivityfromservice(mostCurrent.actionMenu.getObject());
return "";
}
public static String  _aktivity_error() throws Exception{
// Shows an unsupported-device message, then ends the app.
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(mostCurrent.resources.String("st_devicenotsupported")),BA.ObjectToCharSequence(mostCurrent.resources.String("st_alert")),mostCurrent.activityBA);
anywheresoftware.b4a.keywords.Common.ExitApplication();
return "";
}
/**
 * Clears the selection, hides the partition panel and list panel, and gives utils an empty
 * RSDriveInfo with index 0 and no target path. It then rescans the device list.
 */
public static String  _bcast_refresh() throws Exception{
RSDos.RSDriveInfo _rss = null;
_rss = new RSDos.RSDriveInfo();
_selecteddevicepath = "";
if (mostCurrent.partitionView._mainpanel.IsInitialized()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent.partitionView._mainpanel.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
if (mostCurrent._panel1.IsInitialized()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._panel1.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
mostCurrent._utilities._driveinfo = _rss;
mostCurrent._utilities._selectedpartition = (int) (0);
mostCurrent._utilities._devtargetpath = "";
_scan_devices();
return "";
}
public static String  _bcast_refresh2() throws Exception{
// Marks the device ready, opens the tunnel with this class as target, and reruns activity_resume
// to do the work it skipped earlier.
_deviceready = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._utilities._shell.OpenTunnel(processBA,getObject());
_activity_resume();
return "";
}
public static String  _check_reboot() throws Exception{
// Only a pending probe is checked. Success queues a rescan. Failure asks about a reboot and routes
// the answer to reboot_ornot.
if (mostCurrent._utilities._probepending==anywheresoftware.b4a.keywords.Common.True) { 
if (mostCurrent._utilities.unmountAllAndProbe(mostCurrent.activityBA,mostCurrent._utilities._devtargetpath)==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._utilities._probepending = anywheresoftware.b4a.keywords.Common.False;
_rescanpending = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.Log("raise probe success");
 }else {
mostCurrent.alertDialog.SetEventName(mostCurrent.activityBA,(Object)(mostCurrent._activity.getObject()),"reboot_ornot");
mostCurrent.alertDialog.MessageBox(mostCurrent.activityBA,mostCurrent.resources.FormatString("st_msg_mustreboot",new String[]{BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Null)}),mostCurrent.resources.String("st_alert"),mostCurrent.resources.String("st_yes"),"",mostCurrent.resources.String("st_no"),(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
 };
 };
return "";
}
public static String  _deviceinfo_click() throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubDelayed(mostCurrent.activityBA,"","open_Info");
return "";
}
/**
 * The touch x position picks the free area inside the extended partition. selectedpartition then
 * becomes the extended partition's index, and free space is marked before the timer opens the
 * action menu.
 */
public static String  _extpanel_touched(long _x) throws Exception{
mostCurrent._utilities._driveinfo = mostCurrent._driveinfo;
mostCurrent._utilities.computeFreeSpace(mostCurrent.activityBA,_x);
mostCurrent._utilities._selectedpartition = (int) (mostCurrent._driveinfo.ExtendedPartIndex);
mostCurrent._utilities._devtargetpath = mostCurrent._driveinfo.DevTargetPath;
mostCurrent._utilities._freeareaselected = anywheresoftware.b4a.keywords.Common.True;
_startertimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Stores devpath in utils and clears the list and panels. It reads the drive under a progress
 * dialog, rebuilds the partition panel and one list row per named partition, and then sizes and
 * shows the list panel.
 */
public static String  _filllistview2(String _devpath) throws Exception{
mostCurrent._utilities._devpath = _devpath;
// The root scan setting defaults to "true" when absent.
boolean _requestsroot = BA.ObjectToBoolean(mostCurrent._utilities._settingsstore.GetSettings("scan_asroot",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.True)));
if (mostCurrent._listview2.IsInitialized()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._listview2.Clear();
mostCurrent._listview2.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
mostCurrent.partitionView._clear();
if (mostCurrent._panel1.IsInitialized()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._panel1.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
// DoEvents lets the hidden views and cleared list redraw before the blocking scan starts.
anywheresoftware.b4a.keywords.Common.DoEvents();
mostCurrent.progressDialog.Show(mostCurrent.activityBA,mostCurrent.resources.String("st_pleasewait"),mostCurrent.resources.String("st_scanpartition"),"");
// Fills _driveinfo for the device. Every partition query below reads from this result.
mostCurrent._driveinfo.getDriveInfo(_devpath,_requestsroot);
// width of the right-aligned size column
int _partitiontextindent = _getpartitionlistmaxlen();
mostCurrent.partitionView._clear();
// The panel sits 10 dip below listview1, with the same left edge and width, and is 70 dip tall.
mostCurrent.partitionView._createmainpanel(mostCurrent._listview1.getLeft(),(int) (mostCurrent._listview1.getTop()+mostCurrent._listview1.getHeight()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))),mostCurrent._listview1.getWidth(),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)),_theme.MainpanelBGColor,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)));
mostCurrent.partitionView._setsizes(mostCurrent._driveinfo.Blocks,mostCurrent._driveinfo.getPartNum(),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)));
anywheresoftware.b4a.keywords.Common.Log("num "+BA.NumberToString(mostCurrent._driveinfo.getPartNum()));
final int _partnum = mostCurrent._driveinfo.getPartNum();
// Partitions are numbered from 1 to getPartNum() inclusive. Entries with an empty name are neither
// drawn nor listed.
for (int _i = 1; _i <= _partnum; _i++) {
if ((mostCurrent._driveinfo.Partition_Name(_i)).equals("") == false) { 
String _bootable = "";
if (mostCurrent._driveinfo.Partition_IsBootable(_i)==anywheresoftware.b4a.keywords.Common.True) { 
_bootable = mostCurrent.resources.String("ap_boot");
 };
String _formatedfstxt = "";
// The "->FS" text appears only for non-extended partitions with a detected format. For example, a
// detected "ext4" becomes "->EXT4".
if ((mostCurrent._driveinfo.Partition_FormatedFS(_i)).equals("") == false && mostCurrent._driveinfo.Partition_IsExtended(_i)==anywheresoftware.b4a.keywords.Common.False) { 
_formatedfstxt = "->"+mostCurrent._driveinfo.Partition_FormatedFS(_i).toUpperCase();
 };
if (mostCurrent._driveinfo.Partition_IsExtended(_i)==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent.partitionView._addpartition(_i,mostCurrent._driveinfo.Partition_Start(_i),mostCurrent._driveinfo.Partition_Blocks(_i),mostCurrent._driveinfo.HWSectorSize,mostCurrent._driveinfo.Partition_Name(_i)+" "+mostCurrent._driveinfo.Partition_FileSystem(_i)+" "+_formatedfstxt+" "+_bootable,_theme.PartitionsPrimaryBGColor,_theme.PartitionPrimaryVGColor);
 }else {
mostCurrent.partitionView._addextpartition(_i,mostCurrent._driveinfo.Partition_Start(_i),mostCurrent._driveinfo.Partition_Blocks(_i),mostCurrent._driveinfo.HWSectorSize,mostCurrent._driveinfo.Partition_Name(_i)+" "+mostCurrent._driveinfo.Partition_FileSystem(_i)+" "+_bootable,_theme.ExtendedPartitionBGColor,_theme.ExtendedPartitionVGColor);
 };
// partition id 82 marks swap
if ((mostCurrent._driveinfo.Partition_Id(_i)).equals("82")) { 
mostCurrent.partitionView._setcolors(_i,anywheresoftware.b4a.keywords.Common.Colors.White,anywheresoftware.b4a.keywords.Common.Colors.Magenta,anywheresoftware.b4a.keywords.Common.Colors.Black);
 };
try {
// A non-extended partition with no detected format gets a white fill and the theme's unformatted
// text color.
if ((mostCurrent._driveinfo.Partition_FormatedFS(_i)).equals("") && mostCurrent._driveinfo.Partition_IsExtended(_i)==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent.partitionView._setcolors(_i,anywheresoftware.b4a.keywords.Common.Colors.White,anywheresoftware.b4a.keywords.Common.Colors.White,_theme.PartitionUnformatedTextColor);
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
String _geom = mostCurrent.sysInfo.SizeToHumanReadable(mostCurrent._driveinfo.Partition_Size(_i));
// Pads the size on the left to the indent width. For example, with an indent of 9 and "1.5 GB" (6
// characters), 3 spaces are added, so the sizes line up in monospace.
_geom = mostCurrent.resources.Strings(" ",(int) (_partitiontextindent-_geom.length()))+_geom;
// The row's value is the loop index i, so listview2_itemclick gets that index back.
mostCurrent._listview2.AddSingleLine2((java.lang.CharSequence)(mostCurrent.resources.Format("%1$s %2$s %3$s %4$s %5$s",new String[]{mostCurrent._driveinfo.Partition_Name(_i),_geom,mostCurrent._driveinfo.Partition_FileSystem(_i),_formatedfstxt,_bootable})),(Object)(_i));
mostCurrent._listview2.getSingleLineLayout().Label.setTextSize(_theme.Listview2_TextSize);
mostCurrent._listview2.getSingleLineLayout().Label.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.MONOSPACE);
// Row height is twice the text size plus 12 dip. With size 12 that is 24 plus 12 dip in pixels.
mostCurrent._listview2.getSingleLineLayout().setItemHeight((int) ((_theme.Listview2_TextSize*2)+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (12))));
mostCurrent._listview2.getSingleLineLayout().Label.setTextColor(_theme.Listview2_TextColor);
mostCurrent._listview2.setColor(_theme.Listview2_NormalBGColor);
mostCurrent._listview2.setFastScrollEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._listview2.setScrollingBackgroundColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent.partitionView._setpartitionvisible(_i,anywheresoftware.b4a.keywords.Common.True);
 };
 }
if ((mostCurrent._driveinfo.Vendor.trim()).equals("") == false) { 
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(mostCurrent._driveinfo.Vendor+" "+mostCurrent._driveinfo.Model));};
mostCurrent.partitionView._setpartitionvisible(0,anywheresoftware.b4a.keywords.Common.True);
mostCurrent.progressDialog.Finish();
// Height is partition count times row height plus 8 dip. For example, 3 rows of 60 px plus 8 px
// give 188. It is capped so the panel's bottom stays within 99% of the activity height.
int _newviewheight = (int) ((mostCurrent._driveinfo.getPartNum()*mostCurrent._listview2.getSingleLineLayout().getItemHeight())+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (8)));
mostCurrent._panel1.setTop(mostCurrent.partitionView._mainpanel.getTop()+mostCurrent.partitionView._mainpanel.getHeight()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
if (mostCurrent._panel1.getTop()+_newviewheight>anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (99),mostCurrent.activityBA)) { 
// For example, if the panel top is at 500 and 99% of the height is 990, the height becomes 490.
_newviewheight = (int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (99),mostCurrent.activityBA)-mostCurrent._panel1.getTop());
 };
mostCurrent._panel1.setHeight(_newviewheight);
if (mostCurrent._driveinfo.getPartNum()>0) { 
mostCurrent._panel1.setVisible(anywheresoftware.b4a.keywords.Common.True);};
// The list is 8 dip shorter than its panel. Both are shown only when at least one partition
// exists.
mostCurrent._listview2.setHeight((int) (_newviewheight-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (8))));
mostCurrent._listview2.setVisible(anywheresoftware.b4a.keywords.Common.False);
if (mostCurrent._driveinfo.getPartNum()>0) { 
mostCurrent._listview2.setVisible(anywheresoftware.b4a.keywords.Common.True);};
// A read-only drive is reported only after the list is built, naming the device.
if (mostCurrent._driveinfo.DriveIsReadonly) { 
mostCurrent.alertDialog.AlertBox(mostCurrent.activityBA,mostCurrent.resources.FormatString("st_device_readonlyalert",new String[]{mostCurrent._driveinfo.DevName}),mostCurrent.resources.String("st_alert"),"",(Object)(anywheresoftware.b4a.keywords.Common.Null),(Object)(anywheresoftware.b4a.keywords.Common.Null),(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
 };
return "";
}
/**
 * Returns the length of the longest human-readable partition size plus one, with unnamed
 * partitions included. With no partitions the result is 1.
 */
public static int  _getpartitionlistmaxlen() throws Exception{
int _maxlen = 0;
int _pnum = mostCurrent._driveinfo.getPartNum();
for (int _i = 1; _i <= _pnum; _i++) {
final String _sizestr = mostCurrent.sysInfo.SizeToHumanReadable(mostCurrent._driveinfo.Partition_Size(_i));
if (_sizestr.length()>_maxlen) { 
_maxlen = _sizestr.length();
 };
 }
_maxlen = (int) (_maxlen+1);
return _maxlen;
}
/**
 * Creates this instance's view wrappers and helpers. Since it runs once per instance, a recreated
 * activity never reuses views from the old one.
 */
public static String  _globals() throws Exception{
mostCurrent._listview1 = new ListViewWrapper();
mostCurrent._listview2 = new ListViewWrapper();
mostCurrent._panel1 = new PanelWrapper();
mostCurrent._driveinfo = new RSDos.RSDriveInfo();
mostCurrent.partitionView = new partview();
mostCurrent.messageDialog = new RSDialog();
mostCurrent.progressDialog = new RSProgressDialog();
mostCurrent.alertDialog = new RSDialog();
mostCurrent.display = new Display();
mostCurrent.resources = new ResourceReader();
mostCurrent.sysInfo = new SysInfo();
mostCurrent.utilsHelper = new utils2();
mostCurrent.playStore = new playstore();
return "";
}
public static String  _help_click() throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubDelayed(mostCurrent.activityBA,"","show_help");
return "";
}
/**
 * The value is the device path stored with the row. The partition scan starts at once.
 */
public static String  _listview1_itemclick(int _position,Object _value) throws Exception{
_selecteddevicepath = BA.ObjectToString(_value);
_filllistview2(_selecteddevicepath);
return "";
}
/**
 * A long click only records the path, without scanning.
 */
public static String  _listview1_itemlongclick(int _position,Object _value) throws Exception{
_selecteddevicepath = BA.ObjectToString(_value);
return "";
}
/**
 * The value is the index i stored by filllistview2. Partition_Number maps it to the partition
 * number. An extended partition is treated as free space, with area 0 selected and
 * selectedpartition switched to the extended index.
 */
public static String  _listview2_itemclick(int _position,Object _value) throws Exception{
int _p = 0;
_p = (int) (BA.ObjectToNumber(_value));
mostCurrent._utilities._dev_partnum = mostCurrent._driveinfo.Partition_Number(_p);
mostCurrent._utilities._devtargetpath = mostCurrent._driveinfo.DevTargetPath;
mostCurrent._utilities._selectedpartition = _p;
mostCurrent._utilities._driveinfo = mostCurrent._driveinfo;
if (mostCurrent._driveinfo.Partition_IsExtended(_p)==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._utilities._freeareaselected = anywheresoftware.b4a.keywords.Common.False;
 }else {
mostCurrent._utilities._freeareaselected = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._utilities.computeFreeSpace(mostCurrent.activityBA,0L);
mostCurrent._utilities._selectedpartition = (int) (mostCurrent._driveinfo.ExtendedPartIndex);
 };
_startertimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _mainpanel_click() throws Exception{
return "";
}
/**
 * Selects the free disk area at x. selectedpartition 0 and dev_partnum 0 mark a whole-disk
 * selection, not a partition.
 */
public static String  _mainpanel_touched(long _x) throws Exception{
mostCurrent._utilities._driveinfo = mostCurrent._driveinfo;
mostCurrent._utilities.computeBlockRange(mostCurrent.activityBA,_x);
mostCurrent._utilities._selectedpartition = (int) (0);
mostCurrent._utilities._dev_partnum = 0;
mostCurrent._utilities._devtargetpath = mostCurrent._driveinfo.DevTargetPath;
mostCurrent._utilities._freeareaselected = anywheresoftware.b4a.keywords.Common.True;
_startertimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _more_apps() throws Exception{
mostCurrent.playStore.ShowMoreFromRSFT();
return "";
}
public static String  _moreapps_click() throws Exception{
// Deferred, so the store page opens after the menu callback returns.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(mostCurrent.activityBA,"","more_apps");
return "";
}
public static String  _open_info() throws Exception{
// Opens the device info screen when the deferred info call reaches this sub.
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._deviceinfo.getObject()));
return "";
}
/**
 * Same selection as a listview2 click on a normal partition, but coming from the drawn panel.
 */
public static String  _partition_click(int _p) throws Exception{
mostCurrent._utilities._dev_partnum = mostCurrent._driveinfo.Partition_Number(_p);
mostCurrent._utilities._devtargetpath = mostCurrent._driveinfo.DevTargetPath;
mostCurrent._utilities._selectedpartition = _p;
mostCurrent._utilities._driveinfo = mostCurrent._driveinfo;
mostCurrent._utilities._freeareaselected = anywheresoftware.b4a.keywords.Common.False;
_startertimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static void initializeProcessGlobals() {
    // The flag is set before the calls, so a failing initializer is not retried. Its checked
    // exception is rethrown as a RuntimeException.
    if (!processGlobalsRun) {
        processGlobalsRun = true;
        try {
            // main's own values come first, then every other module's process globals, all in a
            // fixed order.
            _process_globals();
            dlist._process_globals();
            addpart._process_globals();
            amount._process_globals();
            bcaster._process_globals();
            utils._process_globals();
            actmen._process_globals();
            props._process_globals();
            mounti._process_globals();
            settings._process_globals();
            deviceinfo._process_globals();
            pformat._process_globals();
            mountd._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
/**
 * Resets the process-wide state to its defaults. The theme and timer are created here and
 * configured in activity_create.
 */
public static String  _process_globals() throws Exception{
_selecteddevicepath = "";
_rescanpending = anywheresoftware.b4a.keywords.Common.False;
_theme = new _colortheme();
_startertimer = new Timer();
_lastorientation = (int) (0);
_mybusy = anywheresoftware.b4a.keywords.Common.False;
_deviceready = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _quit_click() throws Exception{
_closeapp();
return "";
}
public static String  _closeapp() throws Exception{
anywheresoftware.b4a.keywords.Common.ExitApplication();
return "";
}
public static String  _ratethis_click() throws Exception{
mostCurrent.playStore.RateThis();
return "";
}
public static String  _re_start() throws Exception{
// Reboots only on the positive response. Any other answer does nothing.
if (mostCurrent.alertDialog.MessageBox(mostCurrent.activityBA,mostCurrent.resources.FormatString("st_msg_reboot",new String[]{BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Null)}),mostCurrent.resources.String("st_alert"),mostCurrent.resources.String("st_yes"),"",mostCurrent.resources.String("st_no"),(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null))==-1) { 
mostCurrent._utilities._shell.Reboot();
 };
return "";
}
public static String  _reboot_click() throws Exception{
// Closes the menu and defers the reboot question until the menu has gone.
mostCurrent._activity.CloseMenu();
anywheresoftware.b4a.keywords.Common.CallSubDelayed(mostCurrent.activityBA,"","re_start");
return "";
}
public static String  _reboot_ornot(int _response) throws Exception{
// A declined reboot queues a rescan for the next resume instead.
if (_response==-1) { 
mostCurrent._utilities._shell.Reboot();
 }else {
_rescanpending = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public static String  _root_access() throws Exception{
// Defers Activity_Resume to this class so the resume work runs again.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(mostCurrent.activityBA,getObject(),"Activity_Resume");
return "";
}
public static String  _root_error() throws Exception{
// Shows the root error, then ends the app after the box returns.
mostCurrent.alertDialog.AlertBox(mostCurrent.activityBA,mostCurrent.resources.String("chk_root_error"),mostCurrent.resources.String("chk_rootrights"),mostCurrent.resources.String("chk_exit"),(Object)(anywheresoftware.b4a.keywords.Common.Null),(Object)(anywheresoftware.b4a.keywords.Common.Null),(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
anywheresoftware.b4a.keywords.Common.ExitApplication();
return "";
}
public static String  _scan_devices() throws Exception{
anywheresoftware.b4a.keywords.Common.Log("SCAN"+anywheresoftware.b4a.keywords.Common.CRLF+"mystate"+BA.ObjectToString(_deviceready)+anywheresoftware.b4a.keywords.Common.CRLF+"scanner "+BA.ObjectToString(_mybusy));
// Returns at once until the device is ready.
if (_deviceready==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
// The guard stops an overlapping scan. _mybusy is cleared right after the list is filled, before
// the empty-list warning.
if (_mybusy==anywheresoftware.b4a.keywords.Common.False) { 
_mybusy = anywheresoftware.b4a.keywords.Common.True;
// Fills listview1 using the filter argument "SD|0" and then restyles its rows.
mostCurrent._dlist.loadBlockDevices(mostCurrent.activityBA,mostCurrent._listview1,"SD|0");
mostCurrent._listview1.getTwoLinesAndBitmap().Label.setTextSize(_theme.Listview1_Text1Size);
mostCurrent._listview1.getTwoLinesAndBitmap().SecondLabel.setTextSize(_theme.Listview1_Text2Size);
mostCurrent._listview1.setVisible(anywheresoftware.b4a.keywords.Common.True);
_mybusy = anywheresoftware.b4a.keywords.Common.False;
try {
// An empty device list shows a warning. Errors from the warning dialog are stored and not thrown.
if (mostCurrent._listview1.getSize()<1) { 
mostCurrent.alertDialog.MsgBox(mostCurrent.activityBA,mostCurrent.resources.FormatString("st_nodrivesfound",new String[]{BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Null)}),mostCurrent.resources.String("st_Warning"));
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
 };
return "";
}
public static String  _settings_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._settings.getObject()));
return "";
}
public static String  _show_help() throws Exception{
// Widens the shared message dialog to fill the parent for the long help text. The size is put back
// after MsgBox returns, so other dialogs keep their normal size.
mostCurrent.messageDialog.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.FILL);
mostCurrent.messageDialog.setDialogWidth(mostCurrent.messageDialog.FLAG_FILL_PARENT());
mostCurrent.messageDialog.setDialogHeight(mostCurrent.messageDialog.FLAG_FILL_PARENT());
mostCurrent.messageDialog.MsgBox(mostCurrent.activityBA,mostCurrent.resources.String("string_help")+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF+mostCurrent.resources.Copyright("2016"),mostCurrent.resources.String("st_menu_help"));
// -2 restores wrap-content sizing
mostCurrent.messageDialog.setDialogWidth(-2);
mostCurrent.messageDialog.setDialogHeight(-2);
return "";
}
/**
 * Plain holder for the screen colors and text sizes. Initialize zeroes every field and sets
 * IsInitialized. activity_create then assigns the values, and the other modules read them through
 * main._theme.
 */
public static class _colortheme{
public boolean IsInitialized;
public int ActivityBGColor;
public int OtherActivityBGColor;
public int Listview1_TextCololor;
public int Listview1_SelectedBGColor;
public int Listview1_NormalBGolor;
public float Listview1_Text1Size;
public float Listview1_Text2Size;
public int MainpanelBGColor;
public int PartitionPrimaryVGColor;
public int PartitionsPrimaryBGColor;
public float MainPanelTextSize;
public int ExtendedPartitionVGColor;
public int ExtendedPartitionBGColor;
public int PartitionUnformatedTextColor;
public int Listview2_TextColor;
public int Listview2_NormalBGColor;
public float Listview2_TextSize;
public int ActionMenuTextColor;
public int ActionMenuTextSize;
public int ActionMenuBGColor1;
public int ActionMenuBGColor2;
public int ActionBorderColor;
public void Initialize() {
IsInitialized = true;
ActivityBGColor = 0;
OtherActivityBGColor = 0;
Listview1_TextCololor = 0;
Listview1_SelectedBGColor = 0;
Listview1_NormalBGolor = 0;
Listview1_Text1Size = 0f;
Listview1_Text2Size = 0f;
MainpanelBGColor = 0;
PartitionPrimaryVGColor = 0;
PartitionsPrimaryBGColor = 0;
MainPanelTextSize = 0f;
ExtendedPartitionVGColor = 0;
ExtendedPartitionBGColor = 0;
PartitionUnformatedTextColor = 0;
Listview2_TextColor = 0;
Listview2_NormalBGColor = 0;
Listview2_TextSize = 0f;
ActionMenuTextColor = 0;
ActionMenuTextSize = 0;
ActionMenuBGColor1 = 0;
ActionMenuBGColor2 = 0;
ActionBorderColor = 0;
}
@Override
public String toString() {
// Formats the fields through BA.TypeToString so the struct can be logged.
return BA.TypeToString(this, false);
}}
}
