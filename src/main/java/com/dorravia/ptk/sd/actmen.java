/*
 * Shows a centered popup menu of disk and partition actions, built from the state of the selected
 * partition, and runs whichever action the user picks. Android lifecycle calls come in through
 * onCreate, which polls with WaitForLayout until the root layout has a width; afterFirstLayout
 * then builds activityBA, creates the globals and raises activity_create and activity_resume
 * through processBA. The underscore-prefixed static subs are raised by name through processBA and
 * reach the UI only through the static mostCurrent, so they assume an instance is current. Shared
 * state such as lastDir, items, killTimer and resources lives in static fields that
 * _process_globals creates. Long shell jobs send their output to the *_shellout subs registered
 * with RSDos.ProcessSetEventName, and the progress dialog's cancel button goes through
 * cancel_task, which arms killTimer.
 */
package com.dorravia.ptk.sd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.GradientDrawable;

import com.dorravia.utils.Display;
import com.dorravia.utils.RSDialog;
import com.dorravia.utils.RSDialogDirectory;
import com.dorravia.utils.RSDialogFile;
import com.dorravia.utils.RSDos;
import com.dorravia.utils.RSProgressDialog;
import com.dorravia.utils.RSactions;
import com.dorravia.utils.ResourceReader;
import com.dorravia.utils.Swapdirect;
import com.dorravia.utils.SysInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class actmen extends Activity implements B4AActivity{
	/**
	 * The instance currently shown. onCreate and onResume set it and onPause clears it, and every
	 * static sub below dereferences it to reach views, dialogs and other modules.
	 */
	public static actmen mostCurrent;
	/**
	 * Shared by every instance: each onCreate resets it to false, and WaitForLayout sets it once
	 * the layout has a size, which ends the polling.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first afterFirstLayout completes. It picks process-wide setup over
	 * stale-instance cleanup in onCreate and reaches activity_create as its firstTime argument.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	/**
	 * Both flags are constants. Because includeTitle is false, onCreate requests FEATURE_NO_TITLE,
	 * which Android accepts only before setContentView, and that is why the request comes before
	 * the layout is set.
	 */
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Weak link to an instance that paused without finishing. The next onCreate finishes it so
     * that only one menu instance stays alive, and onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;

public static RSDos.RSDosContext dosContext = null;
/**
 * Filled from the shell in activity_create each time the menu is built.
 */
public static String externalDrive = "";
public static ResourceReader resources = null;
public static RSactions actions = null;
/**
 * Text of the last tapped menu entry, stored before the dispatch in _listview1_itemclick.
 */
public static String selectedItem = "";
/**
 * Directory the backup and restore dialogs start in. An empty value is turned into "/" before each
 * dialog opens, and each confirmed dialog replaces it with the chosen folder.
 */
public static String lastDir = "";
/**
 * Mount points found by the unmount action. activity_create initializes or clears it, and the
 * unmount case replaces it with the list returned by FindMountAllItems.
 */
public static List items = null;
/**
 * Timer raising kill_ta_tick every 10 ms once cancel_task enables it. The tick disables it again
 * at once, so each cancel runs the kill sequence one time.
 */
public static Timer killTimer = null;
public Common __c = null;
public ListViewWrapper _listview1 = null;
public PanelWrapper _panel1 = null;
public RSProgressDialog progressDialog = null;
public RSDialog messageDialog = null;
public RSDialogDirectory directoryDialog = null;
public Display display = null;
public main mainScreen = null;
public dlist diskList = null;
public addpart addPartition = null;
public amount amountPicker = null;
public bcaster broadcaster = null;
public utils utilities = null;
public props properties = null;
public mounti mountImage = null;
public settings settings = null;
public deviceinfo deviceInfo = null;
public pformat partitionFormat = null;
public mountd mountDisk = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);       
        // The first creation in a process builds the process-wide BA and the device scale. Later
        // creations reuse that BA and finish an instance that was paused but not finished.
        if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.dorravia.ptk.sd", "com.dorravia.ptk.sd.actmen");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			// The p != this check keeps a recreated instance from finishing itself when the weak
			// link still points to it.
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (actmen).");
				p.finish();
			}
		}
        processBA.runHook("oncreate", this, null);
		if (!includeTitle) {
			this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
		mostCurrent = this;
        // Clearing it means that, until afterFirstLayout installs this instance's BA, nothing
        // reaches the activity BA of an instance that has gone.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset here so that the WaitForLayout started just below does its work for this instance
		// and does not return early on the flag left by a previous one.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout poll is posted 5 ms later only when startFromActivity returns true. Otherwise
        // this method does not schedule it.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			// A second queued runnable, or one that outlived its instance, stops here without
			// touching any layout.
			if (afterFirstLayout)
				return;
            if (mostCurrent == null)
                return;
            
			// Before the first layout pass the width is 0, so the runnable reposts itself every 5
			// ms until Android has measured the view.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Copies the measured size into the LayoutParams as fixed pixel values, so views laid
			// out later see a concrete width and height and not the default params.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // A newer instance may have become current while this one waited for layout, and then only
        // that newer one may raise the create events.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.dorravia.ptk.sd", "com.dorravia.ptk.sd.actmen");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Resets the shared view id counter before the layout for this instance is loaded.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.dorravia.ptk.sd.actmen", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals come before the activity globals, and both come before activity_create,
        // because _activity_create reads resources, items and killTimer and _globals creates the
        // list, panel and dialog objects it uses.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (actmen) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared only after activity_create, so that sub still sees true on the very first
		// creation.
		isFirst = false;
		// activity_create may have started another activity or finished this one, and in that case
		// resume is not raised for an instance that is no longer current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (actmen) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is looked up by reflection and only on API 11 and later, so
        // onCreateOptionsMenu runs again and shows items added during create.
        if (Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		// The list is created on the first add, so it stays null when no items are added, and
		// onCreateOptionsMenu then returns false and shows no menu.
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		try {
			// The action bar home button is enabled only when an activity_actionbarhomeclick sub
			// exists. Reflection avoids a hard link to ActionBar, and failures are just printed.
			if (processBA.subExists("activity_actionbarhomeclick")) {
				Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
						getClass().getMethod("getActionBar").invoke(this), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A hook that returns true takes over menu creation completely, and the items in menuItems
		// are then not added.
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
			return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
			if (Build.VERSION.SDK_INT >= 11) {
				try {
					if (bmi.addToBar) {
						// The value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM. It is set by reflection,
						// and only for items flagged addToBar.
						MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lowercased with BA.cul, and the listener raises "<name>_click"
			// with the item title as sender.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is handled here. Other items are handled by the per-item listeners
		// set in onCreateOptionsMenu.
		if (item.getItemId() == android.R.id.home) {
			processBA.raiseEvent(null, "activity_actionbarhomeclick");
			return true;
		}
		else
			return super.onOptionsItemSelected(item); 
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
		return true;
	}
	@Override
	protected void onStart() {
		super.onStart();
		processBA.runHook("onstart", this, null);
	}
	@Override
	protected void onStop() {
		super.onStop();
		processBA.runHook("onstop", this, null);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (processBA.subExists("activity_windowfocuschanged"))
			processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
	}
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
	public static Class<?> getObject() {
		return actmen.class;
	}
	/**
	 * These stay null until the first key event, then cache whether the sub exists, so each lookup
	 * happens once per instance.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and later the back key is consumed at once, and the activity_keypress sub
			// runs in a later handler pass instead of inside this callback.
			if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				// Other keys, and back on older versions, run the sub now. A false result passes
				// the event on to super.onKeyDown.
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		@Override
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null result, meaning the sub returned nothing, or true counts as handled. Only an
			// explicit false on back finishes the activity, and false on any other key is returned
			// to the caller.
			if (res == null || res == true)
				return true;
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
			Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			// As with key down, a null result or true consumes the event, and only false passes it
			// to the platform.
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so a later getIntent call returns the newest one and not the
		// intent that created the activity.
		this.setIntent(intent);
		processBA.runHook("onnewintent", this, new Object[] {intent});
	}
	@Override 
	public void onPause() {
		super.onPause();
		// A pause before afterFirstLayout has built _activity raises no pause event, and
		// mostCurrent and previousOne are left unchanged.
		if (_activity == null)
			return;
		Msgbox.dismiss(true);
		BA.LogInfo("** Activity (actmen) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
		// isFinishing is passed as userClosed, and _activity_pause then finishes the activity when
		// it is true.
		processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
		processBA.setActivityPaused(true);
		mostCurrent = null;
		// Only an instance that is paused but not finishing is remembered, so a later onCreate can
		// finish it.
		if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
		Msgbox.isDismissing = false;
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
		Msgbox.isDismissing = false;
		// activityBA is still null while the activity waits for its first layout
		if (activityBA != null) {
			// A posted ResumeMessage raises activity_resume after onResume returns, and only if
			// this instance is still current by then.
			ResumeMessage rm = new ResumeMessage(mostCurrent);
			BA.handler.post(rm);
		}
		processBA.runHook("onresume", this, null);
	}
	private static class ResumeMessage implements Runnable {
		private final WeakReference<Activity> activity;
		public ResumeMessage(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}
		@Override
		public void run() {
			// Checks both null and identity, so a resume that is overtaken by a pause or by a
			// newer instance raises nothing.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
			BA.LogInfo("** Activity (actmen) Resume **");
			processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// processBA gets the result first, and the hook afterwards receives only the request and
		// result codes without the data intent.
		processBA.onActivityResult(requestCode, resultCode, data);
		processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
public static void initializeProcessGlobals() {
             try {
                // Calls initializeProcessGlobals on the main class of the application package by
                // reflection. Any failure, a missing class included, is rethrown as a
                // RuntimeException.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
}

@Override
public void onRequestPermissionsResult(int requestCode,
	String[] permissions, int[] grantResults) {
	// Raises one activity_permissionresult event per permission, and grantResults[i] == 0 matches
	// PackageManager.PERMISSION_GRANTED.
	for (int i = 0;i < permissions.length;i++) {
		Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
		processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
	}
	
}
public static String  _activity_click() throws Exception{
// A tap on the activity outside the menu list closes the menu.
mostCurrent._activity.Finish();
return "";
}
public static String  _activity_create(boolean _firsttime) throws Exception{
if (mostCurrent.utilities._shell.DateYear<56) { 
mostCurrent._activity.Finish();};
// externalDrive is refreshed from the shell each time the menu is built.
externalDrive = mostCurrent.utilities._shell.getExternalDrive();
mostCurrent._activity.LoadLayout("actmen",mostCurrent.activityBA);
// Menu entries are added only when their preconditions hold. _listview1_itemclick later dispatches
// on the entry text and not on the position, so the order of entries here can change freely.
if (mostCurrent.utilities._restoredone==Common.False) { 
if (mostCurrent.utilities._selectedpartition>0) { 
mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence(resources.String("st_properties")));};};
// Partition actions are offered only when neither the mount path nor the format path of the
// selected partition is mounted. Otherwise the else branch offers only unmount.
if (Common.False==mostCurrent.utilities._shell.IsMounted(mostCurrent.utilities._driveinfo.Partition_MountPath(mostCurrent.utilities._selectedpartition)) && Common.False==mostCurrent.utilities._shell.IsMounted(mostCurrent.utilities._driveinfo.Partition_FormatPath(mostCurrent.utilities._selectedpartition))) { 
mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence(resources.String("st_pt_deleteall")));
if (mostCurrent.utilities._freeareaselected) { 
mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence(resources.String("st_pt_add")));};
if (mostCurrent.utilities._selectedpartition>0) { 
// If the device node of a real partition cannot be found as root, _restoredone is set to true.
// That in turn hides the fsck, repair, format and mount entries below.
if (mostCurrent.utilities._shell.FileExistRoot(mostCurrent.utilities._driveinfo.Partition_FormatPath(mostCurrent.utilities._selectedpartition))==Common.False) { 
Common.Log("not found! "+mostCurrent.utilities._driveinfo.Partition_FormatPath(mostCurrent.utilities._selectedpartition)+"-");
mostCurrent.utilities._restoredone = Common.True;};};
// Any exception while testing filesystem support or partition flags is stored with
// setLastException, so the entries that follow the try block are still added.
try {
if (mostCurrent.utilities._restoredone==Common.False && _fs_check_support()) { 
mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence(resources.String("st_am_fsck")));};
if (mostCurrent.utilities._restoredone==Common.False && _fs_repair_support()) { 
mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence(resources.String("st_am_repair")));};
if (mostCurrent.utilities._selectedpartition>0) { 
mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence(resources.String("st_pt_delete")));};
// Format and mount appear only for a real, non-extended partition, and mount appears only for a
// filesystem accepted by _check_mount_support.
if (mostCurrent.utilities._driveinfo.Partition_IsExtended(mostCurrent.utilities._selectedpartition)==Common.False && mostCurrent.utilities._restoredone==Common.False) { 
if (mostCurrent.utilities._selectedpartition>0) { 
if (mostCurrent.utilities._driveinfo.Partition_IsExtended(mostCurrent.utilities._selectedpartition)==Common.False) { 
mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence(resources.String("st_pt_format")));};
if (_check_mount_support()) { 
mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence(resources.String("st_pt_mount")));};
 };
if (mostCurrent.utilities._driveinfo.getPartNum()>0) { 
mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence(resources.String("st_toogle_bootflag")));};
 };
 } 
catch (Exception e105) {
			processBA.setLastException(e105);};
 }else {
// These log lines record both mount tests that made this branch run, which helps explain why only
// unmount is offered.
Common.Log("Check:"+mostCurrent.utilities._driveinfo.Partition_MountPath(mostCurrent.utilities._selectedpartition));
Common.Log("result: "+BA.ObjectToString(mostCurrent.utilities._shell.IsMounted(mostCurrent.utilities._driveinfo.Partition_MountPath(mostCurrent.utilities._selectedpartition))));
Common.Log("Check2: "+mostCurrent.utilities._driveinfo.Partition_FormatPath(mostCurrent.utilities._selectedpartition));
Common.Log("Result2: "+BA.ObjectToString(mostCurrent.utilities._shell.IsMounted(mostCurrent.utilities._driveinfo.Partition_FormatPath(mostCurrent.utilities._selectedpartition))));
mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence(resources.String("st_pt_unmount")));
 };
// Fix-order is offered whenever the partition table has at least one partition, whether the
// selection is mounted or not.
if (mostCurrent.utilities._driveinfo.getPartNum()>0) { 
mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence(resources.String("st_fixorder")));};
// The width is fixed before the panel is sized, because the panel width at the later step is
// derived from this value.
mostCurrent._listview1.setWidth(Common.DipToCurrent((int) (240)));
if (mostCurrent.utilities._selectedpartition>0) { 
mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence(resources.String("st_backup")));
mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence(resources.String("st_restore")));
mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence(resources.String("st_msg_benchmark")));
 };
mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence(resources.String("st_mbrtool")));
mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence(resources.String("st_pt_reboot")));
// Item height is twice the theme's menu text size plus 20 dip. For example, a text size of 16 at
// density 2 gives 32 + 40 = 72 px.
mostCurrent._listview1.getSingleLineLayout().setItemHeight((int) (mostCurrent.mainScreen._theme.ActionMenuTextSize*2+Common.DipToCurrent((int) (20))));
mostCurrent._listview1.setLeft(Common.DipToCurrent((int) (5)));
mostCurrent._listview1.setTop(Common.DipToCurrent((int) (5)));
mostCurrent._listview1.getSingleLineLayout().Label.setTextColor(mostCurrent.mainScreen._theme.ActionMenuTextColor);
mostCurrent._listview1.getSingleLineLayout().Label.setTypeface(TypefaceWrapper.MONOSPACE);
mostCurrent._listview1.getSingleLineLayout().Label.setLeft((int) (0));
mostCurrent._listview1.getSingleLineLayout().Label.setTextSize((float) (mostCurrent.mainScreen._theme.ActionMenuTextSize));
mostCurrent._listview1.getSingleLineLayout().Label.setGravity(Gravity.CENTER);
GradientDrawable _gd = new GradientDrawable();
// The list background is a left-to-right gradient between the theme's two menu colours, with
// corners rounded by 3 dip.
_gd.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,"LEFT_RIGHT"),new int[]{mostCurrent.mainScreen._theme.ActionMenuBGColor1,mostCurrent.mainScreen._theme.ActionMenuBGColor2});
_gd.setCornerRadius((float) (Common.DipToCurrent((int) (3))));
mostCurrent._listview1.setBackground((android.graphics.drawable.Drawable)(_gd.getObject()));
mostCurrent._listview1.setScrollingBackgroundColor(Colors.Transparent);
// The height fits every entry plus 5 dip. For example, 6 entries of 72 px at density 2 give 432 +
// 10 = 442 px, before the 90% cap below.
mostCurrent._listview1.setHeight((int) (mostCurrent._listview1.getSize()*mostCurrent._listview1.getSingleLineLayout().getItemHeight()+Common.DipToCurrent((int) (5))));
// The panel is 10 dip wider than the list, so 240 dip becomes 250 dip, or 500 px at density 2. It
// is then centred, with left = (activity width − 500) / 2.
mostCurrent._panel1.setWidth((int) (mostCurrent._listview1.getWidth()+Common.DipToCurrent((int) (10))));
mostCurrent._panel1.setLeft((int) ((mostCurrent._activity.getWidth()-mostCurrent._panel1.getWidth())/(double)2));
// A list taller than 90% of the activity height is capped at that height and scrolls. The panel
// height follows from the capped value, so the centred panel always fits on screen.
if ((mostCurrent._listview1.getHeight()>Common.PerYToCurrent((float) (90),mostCurrent.activityBA))) { 
mostCurrent._listview1.setHeight((int) (Common.PerYToCurrent((float) (90),mostCurrent.activityBA)));};
mostCurrent._panel1.setHeight((int) (mostCurrent._listview1.getHeight()+Common.DipToCurrent((int) (10))));
mostCurrent._panel1.setTop((int) ((mostCurrent._activity.getHeight()-mostCurrent._panel1.getHeight())/(double)2));
mostCurrent._panel1.setColor(mostCurrent.mainScreen._theme.ActionBorderColor);
mostCurrent._panel1.setVisible(Common.True);
// The shared items list is created once per process and cleared on later creations, so stale mount
// points never carry over between menus.
if (items.IsInitialized()==Common.False) { 
items.Initialize();
 }else {
items.Clear();
 };
if (killTimer.IsInitialized()==Common.False) { 
// The timer is initialized only once per process, and cancel_task enables it later.
killTimer.Initialize(processBA,"kill_ta",(long) (10));};
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
if (_userclosed) { 
// When the user closes the activity it is finished explicitly, so it does not stay in the back
// stack.
mostCurrent._activity.Finish();};
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _backupimage() throws Exception{
mostCurrent.directoryDialog.setCreateFolder(Common.True);
mostCurrent.directoryDialog.setNewFolderCaption(resources.String("st_newfolder"));
mostCurrent.directoryDialog.setCreateFolderTitle(resources.String("st_newfolder_title"));
mostCurrent.directoryDialog.setCreateFolderMessage(resources.String("st_newfolder_msg"));
mostCurrent.directoryDialog.setDirTextColor(Colors.White);
mostCurrent.directoryDialog.setDirTextBackgroundColor(Colors.DarkGray);
// An empty lastDir means no folder has been chosen yet, and the dialog then starts at the root.
if (lastDir.equals("")) { 
lastDir = "/";};
int _res = mostCurrent.directoryDialog.Show(mostCurrent.activityBA,lastDir,resources.String("st_backupdir"),resources.String("st_backupnow"),"",resources.String("st_newfolder"),Common.PerXToCurrent((float) (80),mostCurrent.activityBA),Common.PerYToCurrent((float) (80),mostCurrent.activityBA));
// -1 is the positive dialog result
if (_res==-1) { 
String _result = mostCurrent.directoryDialog.getResult();
lastDir = _result;
// A trailing slash is stripped before the file name is appended. For example, "/sdcard/" becomes
// "/sdcard" and the image path becomes "/sdcard/<partition>.img", while "/" becomes "" and the
// path becomes "/<partition>.img".
if (_result.length()>0 && _result.endsWith("/")) { 
_result = _result.substring((int) (0),(int) (_result.length()-1));};
if (mostCurrent.utilities._shell.IsWriteableROOT(_result)) { 
// Free space is checked against the partition size only when gzip is off, because a compressed
// image size is not known beforehand. The setting is compared as the string form of a boolean with
// false as the default.
if (mostCurrent.utilities._shell.DiskFree(_result)<mostCurrent.utilities._driveinfo.Partition_Size(mostCurrent.utilities._selectedpartition) && mostCurrent.utilities._settingsstore.GetSettings("usegzip",BA.ObjectToString(Common.False)).equals(BA.ObjectToString(Common.False))) { 
Common.Msgbox(BA.ObjectToCharSequence(resources.FormatString("err_nospaceon",new String[]{_result})+"\n"+SysInfo.SizeToHumanReadable(mostCurrent.utilities._shell.DiskFree(_result))),BA.ObjectToCharSequence(resources.String("st_alert")),mostCurrent.activityBA);
// On too little space the sub returns without finishing, and the caller then shows the menu again.
if (true) return "";
 };
mostCurrent.progressDialog.Show(mostCurrent.activityBA,resources.String("st_backup")+" "+mostCurrent.utilities._driveinfo.Partition_Name(mostCurrent.utilities._selectedpartition),resources.String("st_pleasewait"),resources.String("st_cancel"));
mostCurrent.progressDialog.SetEventName(mostCurrent.activityBA,getObject(),"cancel_task");
String _ext = "";
// The extension follows the gzip setting: ".img" for raw images and ".img.gz" for compressed ones.
// The restore filters in _restoreimage look for the same names.
if (Common.Not(mostCurrent.utilities._settingsstore.GetSettings("usegzip",BA.ObjectToString(Common.False)).equals(BA.ObjectToString(Common.True)))) { 
_ext = ".img";}
else {
_ext = ".img.gz";};
// A sync runs before the image is read, so buffered writes are on the device first.
mostCurrent.utilities._shell.RunAsRoot2(mostCurrent.utilities._shell.BBoxPath+" sync",(RSDos.RSDosContext)(Common.Null));
// Shell output is routed to backup_shellout before the backup starts, so the progress dialog shows
// it as it arrives.
RSDos.ProcessSetEventName(processBA,getObject(),"backup_shellout");
mostCurrent.utilities.backupPartition(mostCurrent.activityBA,_result+"/"+mostCurrent.utilities._driveinfo.Partition_Name(mostCurrent.utilities._selectedpartition)+_ext);
mostCurrent.progressDialog.WaitForClose(mostCurrent.activityBA,resources.String("st_finish"));
mostCurrent._activity.Finish();
 }else {
Common.Msgbox(BA.ObjectToCharSequence(resources.String("err_dirnotwriteable")),BA.ObjectToCharSequence(resources.String("st_alert")),mostCurrent.activityBA);
 };
 };
return "";
}
public static String  _backup_drive() throws Exception{
mostCurrent.directoryDialog.setCreateFolder(Common.True);
mostCurrent.directoryDialog.setNewFolderCaption(resources.String("st_newfolder"));
mostCurrent.directoryDialog.setCreateFolderTitle(resources.String("st_newfolder_title"));
mostCurrent.directoryDialog.setCreateFolderMessage(resources.String("st_newfolder_msg"));
mostCurrent.directoryDialog.setDirTextColor(Colors.White);
mostCurrent.directoryDialog.setDirTextBackgroundColor(Colors.DarkGray);
if (lastDir.equals("")) { 
lastDir = "/";};
int _res = mostCurrent.directoryDialog.Show(mostCurrent.activityBA,lastDir,resources.String("st_backupdir"),resources.String("st_backupnow"),"",resources.String("st_newfolder"),Common.PerXToCurrent((float) (80),mostCurrent.activityBA),Common.PerYToCurrent((float) (80),mostCurrent.activityBA));
if (_res==-1) { 
String _result = mostCurrent.directoryDialog.getResult();
lastDir = _result;
if (_result.length()>0 && _result.endsWith("/")) { 
_result = _result.substring((int) (0),(int) (_result.length()-1));};
if (mostCurrent.utilities._shell.IsWriteableROOT(_result)) { 
// The same space rule as the partition backup applies, compared here against the whole disk size.
// On failure this variant also finishes the activity.
if (mostCurrent.utilities._shell.DiskFree(_result)<mostCurrent.utilities._driveinfo.DiskSize && mostCurrent.utilities._settingsstore.GetSettings("usegzip",BA.ObjectToString(Common.False)).equals(BA.ObjectToString(Common.False))) { 
Common.Msgbox(BA.ObjectToCharSequence(resources.FormatString("err_nospaceon",new String[]{_result})+"\n"+SysInfo.SizeToHumanReadable(mostCurrent.utilities._shell.DiskFree(_result))),BA.ObjectToCharSequence(resources.String("st_alert")),mostCurrent.activityBA);
mostCurrent._activity.Finish();
if (true) return "";
 };
mostCurrent.progressDialog.Show(mostCurrent.activityBA,resources.String("st_device_backup_title")+" "+mostCurrent.utilities._driveinfo.DevName,resources.String("st_pleasewait"),resources.String("st_cancel"));
mostCurrent.progressDialog.SetEventName(mostCurrent.activityBA,getObject(),"cancel_task");
String _ext = "";
if (Common.Not(mostCurrent.utilities._settingsstore.GetSettings("usegzip",BA.ObjectToString(Common.False)).equals(BA.ObjectToString(Common.True)))) { 
// Whole-disk images use ".ptki" or ".ptki.gz", and _restore_drive filters on the same names.
_ext = ".ptki";}
else {
_ext = ".ptki.gz";};
mostCurrent.utilities._shell.RunAsRoot2(mostCurrent.utilities._shell.BBoxPath+" sync",(RSDos.RSDosContext)(Common.Null));
RSDos.ProcessSetEventName(processBA,getObject(),"backup_shellout");
mostCurrent.utilities._backup_drive(mostCurrent.activityBA,_result+"/"+mostCurrent.utilities._driveinfo.DevName+_ext);
mostCurrent.progressDialog.WaitForClose(mostCurrent.activityBA,resources.String("st_finish"));
 }else {
Common.Msgbox(BA.ObjectToCharSequence(resources.String("err_dirnotwriteable")),BA.ObjectToCharSequence(resources.String("st_alert")),mostCurrent.activityBA);
 };
 };
// Reached on every path except out-of-space, including a cancelled folder dialog, so the disk
// backup always closes the menu.
mostCurrent._activity.Finish();
return "";
}
public static String  _backup_shellout(String _e,String _o) throws Exception{
if (_o.trim().equals("") == false) { 
// Commas in standard output become line breaks after the spaces around them are removed. For
// example, "a, b ,c" becomes "a,b,c" and then "a\nb\nc".
mostCurrent.progressDialog.setText(_o.replace(", ",",").replace(" ,",",").replace(",","\n"));};
if (_e.trim().equals("") == false) { 
// Non-blank error output is written after the standard output and so replaces it when a callback
// carries both.
mostCurrent.progressDialog.setText(_e);};
return "";
}
public static String  _bcast_close() throws Exception{
// A close request is honoured only when neither the progress dialog nor the message dialog is
// showing, so a running task keeps its screen.
if (mostCurrent.progressDialog.getVisible()==Common.False && mostCurrent.messageDialog.getVisible()==Common.False) { 
mostCurrent._activity.Finish();};
return "";
}
public static String  _benchmark_shellout(String _e,String _o) throws Exception{
// The benchmark shows only the error stream. Standard output is ignored.
if ((_e).equals("") == false) { 
mostCurrent.progressDialog.setText(_e);};
return "";
}
public static String  _cancel_task(int _result) throws Exception{
// -2 is the negative (cancel) button of the progress dialog
if (_result==-2) { 
killTimer.setEnabled(Common.True);};
return "";
}
public static boolean  _check_mount_support() throws Exception{
// switchObjectToInt returns the index of the matching name or −1 for none. Each of the seven
// listed names returns true, and any other filesystem falls through to false.
switch (BA.switchObjectToInt(mostCurrent.utilities._driveinfo.Partition_FormatedFS(mostCurrent.utilities._selectedpartition),"vfat","ntfs","exfat","reiserfs","ext2","ext3","ext4")) {
case 0: 
case 1: 
case 2: 
case 3: 
case 4: 
case 5: 
case 6: 
if (true) return Common.True;
 break;
}
;
if (true) return Common.False;
return false;
}
public static boolean  _fs_check_support() throws Exception{
// The fsck entry appears only for these six filesystem names. reiserfs, which the mount check
// accepts, is not among them.
switch (BA.switchObjectToInt(mostCurrent.utilities._driveinfo.Partition_FormatedFS(mostCurrent.utilities._selectedpartition),"vfat","exfat","ntfs","ext2","ext3","ext4")) {
case 0: 
case 1: 
case 2: 
case 3: 
case 4: 
case 5: 
if (true) return Common.True;
 break;
}
;
if (true) return Common.False;
return false;
}
public static boolean  _fs_repair_support() throws Exception{
// Repair is offered for a narrower set than fsck: vfat and the three ext names.
switch (BA.switchObjectToInt(mostCurrent.utilities._driveinfo.Partition_FormatedFS(mostCurrent.utilities._selectedpartition),"vfat","ext2","ext3","ext4")) {
case 0: 
case 1: 
case 2: 
case 3: 
if (true) return Common.True;
 break;
}
;
if (true) return Common.False;
return false;
}
public static String  _fschk_shellout(String _e,String _o) throws Exception{
String _text = "";
// Error text comes first and standard output second, and the pair replaces the dialog text on each
// call instead of being appended.
if ((_e).equals("") == false) { 
_text = _text+_e;};
if ((_o).equals("") == false) { 
_text = _text+_o;};
mostCurrent.progressDialog.setText(_text);
return "";
}
public static String  _globals() throws Exception{
// Fresh wrappers and dialogs are created for every instance before activity_create runs, so no
// instance reuses the views of another.
mostCurrent._listview1 = new ListViewWrapper();
mostCurrent._panel1 = new PanelWrapper();
mostCurrent.progressDialog = new RSProgressDialog();
mostCurrent.messageDialog = new RSDialog();
mostCurrent.directoryDialog = new RSDialogDirectory();
mostCurrent.display = new Display();
return "";
}
public static String  _kill_ta_tick() throws Exception{
// The timer is disabled first, so the kill sequence runs once for each cancel.
killTimer.setEnabled(Common.False);
// The progress dialog closes before the helper processes are killed, and the processes named in
// the steps below are then stopped.
mostCurrent.progressDialog.Finish();
mostCurrent.utilities._shell.KillAll("busybox.rsft");
mostCurrent.utilities._shell.RunOrRunAsKill();
mostCurrent.utilities._shell.KillAll("busybox");
mostCurrent.utilities._shell.KillAll("fsck_msdos");
return "";
}
public static String  _listbox_click(int _item) throws Exception{
Common.Log("auswal"+BA.NumberToString(_item));
// The index is the position in the MBR tool list built in case 15 of _listview1_itemclick, so both
// lists must keep the same order. Any other value, such as a cancel result, matches no case.
switch (BA.switchObjectToInt(_item,(int) (0),(int) (1),(int) (2),(int) (3),(int) (4),(int) (5),(int) (6),(int) (7),(int) (8),(int) (9))) {
case 0: {
mostCurrent.directoryDialog.setCreateFolder(Common.True);
mostCurrent.directoryDialog.setNewFolderCaption(resources.String("st_newfolder"));
mostCurrent.directoryDialog.setCreateFolderTitle(resources.String("st_newfolder_title"));
mostCurrent.directoryDialog.setCreateFolderMessage(resources.String("st_newfolder_msg"));
mostCurrent.directoryDialog.setDirTextBackgroundColor(Colors.DarkGray);
if (lastDir.equals("")) { 
lastDir = "/";};
int _res = mostCurrent.directoryDialog.Show(mostCurrent.activityBA,lastDir,resources.String("st_backupdir"),resources.String("st_backupnow"),"",resources.String("st_newfolder"),Common.PerXToCurrent((float) (80),mostCurrent.activityBA),Common.PerYToCurrent((float) (80),mostCurrent.activityBA));
if (_res==-1) { 
String _result = mostCurrent.directoryDialog.getResult();
lastDir = _result;
if (_result.length()>0 && _result.endsWith("/")) { 
_result = _result.substring((int) (0),(int) (_result.length()-1));};
String _mbr = "";
// The MBR backup file is named after the device, as "<folder>/<DevName>.mbr". _restorembr looks
// for the same extension.
_mbr = _result+"/"+mostCurrent.utilities._driveinfo.DevName+".mbr";
RSDos.ProcessSetEventName(processBA,getObject(),"backup_shellout");
mostCurrent.progressDialog.Show(mostCurrent.activityBA,resources.String("st_backupmbr"),resources.String("st_pleasewait"),resources.String("st_cancel"));
mostCurrent.utilities.backupMbrCode(mostCurrent.activityBA,_mbr);
mostCurrent.progressDialog.WaitForClose(mostCurrent.activityBA,resources.String("st_finish"));
mostCurrent._activity.Finish();
 };
 break;
}
case 1: 
_restorembr();
 break;
case 2: {
mostCurrent.directoryDialog.setCreateFolder(Common.True);
mostCurrent.directoryDialog.setNewFolderCaption(resources.String("st_newfolder"));
mostCurrent.directoryDialog.setCreateFolderTitle(resources.String("st_newfolder_title"));
mostCurrent.directoryDialog.setCreateFolderMessage(resources.String("st_newfolder_msg"));
mostCurrent.directoryDialog.setDirTextBackgroundColor(Colors.DarkGray);
if (lastDir.equals("")) { 
lastDir = "/";};
int _res = mostCurrent.directoryDialog.Show(mostCurrent.activityBA,lastDir,resources.String("st_backupdir"),resources.String("st_backupnow"),"",resources.String("st_newfolder"),Common.PerXToCurrent((float) (80),mostCurrent.activityBA),Common.PerYToCurrent((float) (80),mostCurrent.activityBA));
if (_res==-1) { 
String _result = mostCurrent.directoryDialog.getResult();
lastDir = _result;
if (_result.length()>0 && _result.endsWith("/")) { 
_result = _result.substring((int) (0),(int) (_result.length()-1));};
String _mbr = "";
// The full MBR backup uses ".mbpt", which _restorembr_pt filters on.
_mbr = _result+"/"+mostCurrent.utilities._driveinfo.DevName+".mbpt";
RSDos.ProcessSetEventName(processBA,getObject(),"backup_shellout");
mostCurrent.progressDialog.Show(mostCurrent.activityBA,resources.String("st_backupmbr"),resources.String("st_pleasewait"),resources.String("st_cancel"));
mostCurrent.utilities._backupmbr_pt(mostCurrent.activityBA,_mbr);
mostCurrent.progressDialog.WaitForClose(mostCurrent.activityBA,resources.String("st_finish"));
mostCurrent._activity.Finish();
 };
 break;
}
case 3: 
_restorembr_pt();
 break;
case 4: 
// Cases 4 and 5 share _setreadonly and differ only in the state passed: true for read-only, false
// for read-write.
_setreadonly(Common.True);
mostCurrent._activity.Finish();
 break;
case 5: 
_setreadonly(Common.False);
mostCurrent._activity.Finish();
 break;
case 6: 
_backup_drive();
 break;
case 7: 
_restore_drive();
 break;
case 8: 
Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent.mountImage.getObject()));
mostCurrent._activity.Finish();
 break;
case 9: 
// The unmount result only picks which message is shown. The activity is not finished here.
if (mostCurrent.utilities.unmountLoop(mostCurrent.activityBA)) { 
Common.Msgbox(BA.ObjectToCharSequence(resources.String("st_pt_unmountimg_pgd_success")),BA.ObjectToCharSequence(resources.String("st_info")),mostCurrent.activityBA);
 }else {
Common.Msgbox(BA.ObjectToCharSequence(resources.String("st_pt_unmountimg_pgd_error")),BA.ObjectToCharSequence(resources.String("st_info")),mostCurrent.activityBA);
 };
 break;
}
;
return "";
}
public static String  _listview1_itemclick(int _position,Object _value) throws Exception{
// Pending UI events are processed before the work starts, so the tap has its visual feedback
// before any blocking dialog appears.
Common.DoEvents();
selectedItem = BA.ObjectToString(_value);
// Dispatch compares the entry text with the localized strings, and the index is the position of
// the match in this argument list. For example, text equal to resources.String("st_pt_delete")
// gives index 3.
switch (BA.switchObjectToInt(mostCurrent._listview1.GetItem(_position),resources.String("st_pt_format"),resources.String("st_pt_unmount"),resources.String("st_pt_mount"),resources.String("st_pt_delete"),resources.String("st_pt_add"),resources.String("st_pt_reboot"),resources.String("st_pt_deleteall"),resources.String("st_am_fsck"),resources.String("st_msg_benchmark"),resources.String("st_am_repair"),resources.String("st_properties"),resources.String("st_fixorder"),resources.String("st_toogle_bootflag"),resources.String("st_backup"),resources.String("st_restore"),resources.String("st_mbrtool"))) {
case 0: 
Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent.partitionFormat.getObject()));
mostCurrent._activity.Finish();
 break;
case 1: 
// A swap partition has swap turned off before its mount points are looked up.
if (mostCurrent.utilities._driveinfo.Partition_FormatedFS(mostCurrent.utilities._selectedpartition).toLowerCase().equals("swap")) { 
Swapdirect _sd = new Swapdirect();
_sd.SwapOffAll(Common.False,Common.False);
 };
mostCurrent.progressDialog.Show(mostCurrent.activityBA,"",resources.String("st_pleasewait"),"");
items = mostCurrent.utilities._shell.FindMountAllItems(mostCurrent.utilities._driveinfo.Partition_FormatPath(mostCurrent.utilities._selectedpartition),mostCurrent.utilities._driveinfo.Partition_MountPath(mostCurrent.utilities._selectedpartition));
mostCurrent.progressDialog.Finish();
Common.Log("items"+BA.NumberToString(items.getSize()));
// With no mount points found, nothing is unmounted and the activity simply finishes.
if (items.getSize()>0) { 
mostCurrent.progressDialog.Show(mostCurrent.activityBA,resources.FormatString("st_unmounting",new String[]{mostCurrent.utilities._driveinfo.Partition_FormatPath(mostCurrent.utilities._selectedpartition)}),resources.String("st_pleasewait"),resources.String("st_pleasewait"));
mostCurrent.progressDialog.RemoveProgressBar();
RSDos.ProcessSetEventName(processBA,getObject(),"fschk_shellout");
{
final int step6 = 1;
final int limit6 = (int) (items.getSize()-1);
// Walks from 0 to size − 1. For example, 3 mount points give i = 0, 1, 2, and each one is added to
// the progress text before it is unmounted.
for (int _i = (int) (0) ; (step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6); _i = ((int)(0 + _i + step6)) ) {
String _mountpoint = BA.ObjectToString(items.Get(_i));
Common.Log("umount --->"+_mountpoint);
mostCurrent.progressDialog.setText(mostCurrent.progressDialog.getText()+"\n"+resources.FormatString("st_unmounting",new String[]{"-> "+_mountpoint}));
mostCurrent.utilities._shell.unmount(_mountpoint);
 }
};
mostCurrent.progressDialog.WaitForClose(mostCurrent.activityBA,resources.String("st_finish"));
mostCurrent.utilities._shell.RunOrRunAsKill();
 };
mostCurrent._activity.Finish();
 break;
case 2: 
Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent.mountDisk.getObject()));
mostCurrent._activity.Finish();
 break;
case 3: {
_hidemenu();
// dialog results: -1 positive, -3 neutral
int _res = mostCurrent.messageDialog.MessageBox(mostCurrent.activityBA,resources.FormatString("st_msg_delete",new String[]{mostCurrent.utilities._driveinfo.Partition_Name(mostCurrent.utilities._selectedpartition)}),resources.String("st_alert"),resources.String("st_yes"),resources.String("st_cancel"),resources.String("st_no"),(Bitmap)(Common.Null));
// Deletion needs two confirmations. Yes is the positive button the first time and the neutral
// button the second time, so two taps on the same place cannot confirm both.
if (_res==-1) { 
int _res2 = mostCurrent.messageDialog.MessageBox(mostCurrent.activityBA,resources.FormatString("st_msg_delete",new String[]{mostCurrent.utilities._driveinfo.Partition_Name(mostCurrent.utilities._selectedpartition)}),resources.String("st_alert"),resources.String("st_cancel"),resources.String("st_no"),resources.String("st_yes"),(Bitmap)(Common.Null));
if (_res2==-3) { 
int _exitCode = mostCurrent.utilities._shell.FDisk(mostCurrent.utilities._driveinfo.DevTargetPath,"d\n%\nw\n",mostCurrent.utilities._driveinfo.Partition_Number(mostCurrent.utilities._selectedpartition)).ExitCode;
// Exit codes 0 and 1 both count as success. Only on success is _restoredone set, but a rescan is
// requested either way.
if (_exitCode!=0 && _exitCode!=1) { 
Common.Msgbox(BA.ObjectToCharSequence(resources.String("apply_error")),BA.ObjectToCharSequence(resources.String("error")),mostCurrent.activityBA);}
else {
mostCurrent.utilities._restoredone = Common.True;
 };
mostCurrent.mainScreen._rescanpending = Common.True;
mostCurrent._activity.Finish();
 };
 break;
 };
if (_res==-3) { 
mostCurrent._activity.Finish();
 };
 break;
}
case 4: 
_hidemenu();
Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent.addPartition.getObject()));
mostCurrent._activity.Finish();
 break;
case 5: {
_hidemenu();
int _res = mostCurrent.messageDialog.MessageBox(mostCurrent.activityBA,resources.FormatString("st_msg_reboot",new String[]{mostCurrent.utilities._driveinfo.DevName}),resources.String("st_alert"),resources.String("st_yes"),resources.String("st_cancel"),resources.String("st_no"),(Bitmap)(Common.Null));
Common.Log("res: "+BA.NumberToString(_res));
if (_res==-1) { 
mostCurrent.utilities._shell.RunAsRoot2("reboot",(RSDos.RSDosContext)(Common.Null));
mostCurrent._activity.Finish();
 // After a confirmed reboot command the activity finishes and the switch is left.
 break;
 };
// The cancel button (−2) leaves the activity open, and _showmenu after the switch brings the menu
// back.
if (_res==-3) { 
mostCurrent._activity.Finish();
 };
 break;
}
case 6: {
_hidemenu();
int _res = mostCurrent.messageDialog.AlertBox(mostCurrent.activityBA,resources.FormatString("st_msg_deleteall",new String[]{mostCurrent.utilities._driveinfo.DevName}),resources.String("st_alert"),resources.String("st_yes"),resources.String("st_cancel"),resources.String("st_no"),(Bitmap)(Common.Null));
if (_res==-1) { 
int _res2 = mostCurrent.messageDialog.AlertBox(mostCurrent.activityBA,resources.FormatString("st_msg_deleteall",new String[]{mostCurrent.utilities._driveinfo.DevName}),resources.String("st_alert"),resources.String("st_cancel"),resources.String("st_no"),resources.String("st_yes"),(Bitmap)(Common.Null));
if (_res2==-3) { 
// Wiping the partition table uses the same two-step confirmation as single delete and passes 0 as
// the partition number.
int _exitCode = mostCurrent.utilities._shell.FDisk(mostCurrent.utilities._driveinfo.DevTargetPath,"o\nw\n",(int) (0)).ExitCode;
if (_exitCode!=0 && _exitCode!=1) { 
Common.Msgbox(BA.ObjectToCharSequence(resources.String("apply_error")),BA.ObjectToCharSequence(resources.String("error")),mostCurrent.activityBA);};
mostCurrent.mainScreen._rescanpending = Common.True;
 };
mostCurrent._activity.Finish();
 break;
 };
if (_res==-3) { 
mostCurrent._activity.Finish();
 };
 break;
}
case 7: 
_hidemenu();
mostCurrent.progressDialog.SetEventName(mostCurrent.activityBA,getObject(),"cancel_task");
mostCurrent.progressDialog.Show(mostCurrent.activityBA,resources.String("st_msg_fsck_title"),resources.String("st_pleasewait"),resources.String("st_cancel"));
mostCurrent.progressDialog.RemoveProgressBar();
RSDos.ProcessSetEventName(processBA,getObject(),"fschk_shellout");
// The fsck run reports through fschk_shellout, and the cancel button stops it through cancel_task.
mostCurrent.utilities._fsck_msdos(mostCurrent.activityBA,mostCurrent.progressDialog);
mostCurrent.progressDialog.WaitForClose(mostCurrent.activityBA,resources.String("st_finish"));
mostCurrent.utilities._shell.RunOrRunAsKill();
mostCurrent._activity.Finish();
 break;
case 8: 
_hidemenu();
mostCurrent.progressDialog.SetEventName(mostCurrent.activityBA,getObject(),"cancel_task");
mostCurrent.progressDialog.Show(mostCurrent.activityBA,resources.String("st_benchmark_title"),resources.String("st_pleasewait"),resources.String("st_cancel"));
mostCurrent.progressDialog.RemoveProgressBar();
RSDos.ProcessSetEventName(processBA,getObject(),"benchmark_shellout");
// Unlike the other long actions, the benchmark does not finish the activity, so the menu reappears
// when it ends.
mostCurrent.utilities.runSpeedTest(mostCurrent.activityBA);
mostCurrent.progressDialog.WaitForClose(mostCurrent.activityBA,resources.String("st_finish"));
mostCurrent.utilities._shell.RunOrRunAsKill();
 break;
case 9: {
_hidemenu();
int _res = mostCurrent.messageDialog.AlertBox(mostCurrent.activityBA,resources.FormatString("st_warnwriteoperation",new String[]{mostCurrent.utilities._driveinfo.DevName}),resources.String("st_alert"),resources.String("st_yes"),resources.String("st_cancel"),resources.String("st_no"),(Bitmap)(Common.Null));
if (_res==-1) { 
mostCurrent.progressDialog.SetEventName(mostCurrent.activityBA,getObject(),"cancel_task");
mostCurrent.progressDialog.Show(mostCurrent.activityBA,resources.String("st_am_repair"),resources.String("st_pleasewait"),resources.String("st_cancel"));
mostCurrent.progressDialog.RemoveProgressBar();
RSDos.ProcessSetEventName(processBA,getObject(),"repair_shellout");
mostCurrent.utilities._fsck_repair(mostCurrent.activityBA,mostCurrent.progressDialog);
mostCurrent.progressDialog.WaitForClose(mostCurrent.activityBA,resources.String("st_finish"));
// After a repair _restoredone is set, which hides the fsck and repair entries until it is cleared
// elsewhere.
mostCurrent.utilities._restoredone = Common.True;
mostCurrent._activity.Finish();
 break;
 };
if (_res==-3) { 
mostCurrent._activity.Finish();
 };
 break;
}
case 10: 
// The properties screen is started by its module name as a string, not through a module reference.
Common.StartActivity(mostCurrent.activityBA,(Object)("props"));
mostCurrent._activity.Finish();
 break;
case 11: {
int _res = mostCurrent.messageDialog.AlertBox(mostCurrent.activityBA,resources.FormatString("st_warnwriteoperation",new String[]{mostCurrent.utilities._driveinfo.DevName}),resources.String("st_alert"),resources.String("st_yes"),resources.String("st_cancel"),resources.String("st_no"),(Bitmap)(Common.Null));
if (_res==-1) { 
_hidemenu();
mostCurrent.progressDialog.setCenterText(Common.True);
mostCurrent.progressDialog.SetEventName(mostCurrent.activityBA,getObject(),"cancel_task");
mostCurrent.progressDialog.Show(mostCurrent.activityBA,resources.String("st_fixorder"),resources.String("st_pleasewait"),resources.String("st_cancel"));
mostCurrent.utilities.fixPartitionTable(mostCurrent.activityBA);
mostCurrent.progressDialog.setText(resources.String("st_finish"));
mostCurrent.progressDialog.WaitForClose(mostCurrent.activityBA,resources.String("st_finish"));
mostCurrent.utilities._restoredone = Common.True;
// so main reloads the partition table, as after delete
mostCurrent.mainScreen._rescanpending = Common.True;
mostCurrent._activity.Finish();
 break;
 };
if (_res==-3) { 
mostCurrent._activity.Finish();
 };
 break;
}
case 12: {
// Toggling the boot flag does not hide the menu first and needs only one confirmation.
int _res = mostCurrent.messageDialog.AlertBox(mostCurrent.activityBA,resources.FormatString("st_warnwriteoperation",new String[]{mostCurrent.utilities._driveinfo.DevName}),resources.String("st_alert"),resources.String("st_yes"),resources.String("st_cancel"),resources.String("st_no"),(Bitmap)(Common.Null));
if (_res==-1) { 
mostCurrent.utilities.toggleBootFlag(mostCurrent.activityBA);
mostCurrent.mainScreen._rescanpending = Common.True;
mostCurrent._activity.Finish();
 break;
 };
if (_res==-3) { 
mostCurrent._activity.Finish();
 };
 break;
}
case 13: 
_hidemenu();
_backupimage();
 break;
case 14: 
_hidemenu();
_restoreimage();
 break;
case 15: 
_hidemenu();
mostCurrent.messageDialog.setListBoxTextBackgroundcolor(Colors.White);
mostCurrent.messageDialog.setListBoxTextColor(Colors.Black);
mostCurrent.messageDialog.setListBoxGravity(Gravity.CENTER);
mostCurrent.messageDialog.SetEventName(mostCurrent.activityBA,getObject(),"listbox_click");
// The order of these ten entries fixes the index that listbox_click receives, and each entry maps
// to the case with the same position there.
mostCurrent.messageDialog.ListBox(mostCurrent.activityBA,resources.String("st_mbrtool"),Common.Null,resources.getTXT_CANCEL(),Common.ArrayToList(new String[]{resources.String("st_backupmbr"),resources.String("st_restorembr"),resources.String("st_backupmbr_full"),resources.String("st_backupmbr_fullr"),resources.String("st_device_readonly"),resources.String("st_device_rw"),resources.String("st_device_backup_drive"),resources.String("st_device_restore_drive"),resources.String("st_pt_mount_image"),resources.String("st_pt_unmount_image")}),-2,(int) (0));
 break;
}
;
// Runs after every case, including those that finished the activity, so a cancelled dialog leaves
// the menu visible again.
_showmenu();
return "";
}
public static String  _hidemenu() throws Exception{
// The panel and the list are both hidden, so no part of the menu shows behind a dialog.
mostCurrent._panel1.setVisible(Common.False);
mostCurrent._listview1.setVisible(Common.False);
return "";
}
public static String  _showmenu() throws Exception{
mostCurrent._panel1.setVisible(Common.True);
mostCurrent._listview1.setVisible(Common.True);
return "";
}
public static String  _process_globals() throws Exception{
// Creates the shared static objects for the process. lastDir starts empty, so the first file or
// folder dialog opens at "/".
dosContext = new RSDos.RSDosContext();
externalDrive = "";
resources = new ResourceReader();
actions = new RSactions();
selectedItem = "";
lastDir = "";
items = new List();
killTimer = new Timer();
return "";
}
public static String  _repair_shellout(String _e,String _o) throws Exception{
String _text = "";
if ((_e).equals("") == false) { 
_text = _text+_e;};
if ((_o).equals("") == false) { 
_text = _text+_o;};
mostCurrent.progressDialog.setText(_text);
// DoEvents lets the progress dialog repaint while the repair is still sending output.
Common.DoEvents();
return "";
}
public static String  _restoreimage() throws Exception{
RSDialogFile _fd = null;
int _res = 0;
String _result = "";
_fd = new RSDialogFile();
if (lastDir.equals("")) { 
lastDir = "/";};
_fd.setFilter("*.img");
// With gzip enabled, both raw and compressed image names are accepted.
if (mostCurrent.utilities._settingsstore.GetSettings("usegzip",BA.ObjectToString(Common.False)).equals(BA.ObjectToString(Common.True))) { 
_fd.setFilter("*.img,*img.gz");};
_fd.setFileTextColor(Colors.Cyan);
_fd.setDirTextColor(Colors.White);
_fd.setDirTextBackgroundColor(Colors.DarkGray);
_res = _fd.Show(mostCurrent.activityBA,lastDir,resources.String("st_restorefile"),resources.String("st_restoreselect"),resources.String("st_cancel"),Common.PerXToCurrent((float) (80),mostCurrent.activityBA),-2);
if (_res==-1) { 
_result = _fd.getSelectedFile();
// The folder of the chosen file becomes the new start folder for every later dialog.
lastDir = _fd.getSelectedDir();
if (mostCurrent.utilities._shell.FileExist(_result)) { 
// Two confirmations are needed: yes in the positive slot (−1) first, then yes in the neutral slot
// (−3) with cancel on both other buttons.
if (mostCurrent.messageDialog.AlertBox(mostCurrent.activityBA,resources.FormatString("st_restoreask",new String[]{_result,mostCurrent.utilities._driveinfo.Partition_FormatPath(mostCurrent.utilities._selectedpartition)}),resources.String("st_restore"),resources.String("st_yes"),resources.String("st_cancel"),Common.Null,(Bitmap)(Common.Null))==-1) { 
if (mostCurrent.messageDialog.AlertBox(mostCurrent.activityBA,resources.FormatString("st_restoreask",new String[]{_result,mostCurrent.utilities._driveinfo.Partition_FormatPath(mostCurrent.utilities._selectedpartition)}),resources.String("st_restore"),resources.String("st_cancel"),resources.String("st_cancel"),resources.String("st_yes"),(Bitmap)(Common.Null))==-3) { 
mostCurrent.progressDialog.Show(mostCurrent.activityBA,resources.String("st_restore")+" "+mostCurrent.utilities._driveinfo.Partition_Name(mostCurrent.utilities._selectedpartition),resources.String("st_pleasewait"),resources.String("st_cancel"));
RSDos.ProcessSetEventName(processBA,getObject(),"restore_shellout");
mostCurrent.progressDialog.SetEventName(mostCurrent.activityBA,getObject(),"cancel_task");
mostCurrent.utilities.restorePartition(mostCurrent.activityBA,_result);
mostCurrent.progressDialog.WaitForClose(mostCurrent.activityBA,resources.String("st_finish"));
// Only a confirmed restore finishes the activity. Every other path returns, and the caller shows
// the menu again.
mostCurrent._activity.Finish();
 };
 };
 };
 };
return "";
}
public static String  _restore_drive() throws Exception{
RSDialogFile _fd = null;
int _res = 0;
String _result = "";
_fd = new RSDialogFile();
if (lastDir.equals("")) { 
lastDir = "/";};
_fd.setFilter("*.ptki");
if (mostCurrent.utilities._settingsstore.GetSettings("usegzip",BA.ObjectToString(Common.False)).equals(BA.ObjectToString(Common.True))) { 
_fd.setFilter("*.ptki,*ptki.gz");};
_fd.setFileTextColor(Colors.Cyan);
_fd.setDirTextColor(Colors.White);
_fd.setDirTextBackgroundColor(Colors.DarkGray);
_res = _fd.Show(mostCurrent.activityBA,lastDir,resources.String("st_restorefile"),resources.String("st_restoreselect"),resources.String("st_cancel"),Common.PerXToCurrent((float) (80),mostCurrent.activityBA),-2);
if (_res==-1) { 
_result = _fd.getSelectedFile();
lastDir = _fd.getSelectedDir();
if (mostCurrent.utilities._shell.FileExist(_result)) { 
if (mostCurrent.messageDialog.AlertBox(mostCurrent.activityBA,resources.FormatString("st_restoreaskmbr",new String[]{_result,mostCurrent.utilities._driveinfo.DevName}),resources.String("st_restore_drive"),resources.String("st_yes"),resources.String("st_cancel"),Common.Null,(Bitmap)(Common.Null))==-1) { 
if (mostCurrent.messageDialog.AlertBox(mostCurrent.activityBA,resources.FormatString("st_restoreaskmbr",new String[]{_result,mostCurrent.utilities._driveinfo.DevName}),resources.String("st_restore_drive"),resources.String("st_cancel"),resources.String("st_cancel"),resources.String("st_yes"),(Bitmap)(Common.Null))==-3) { 
mostCurrent.progressDialog.Show(mostCurrent.activityBA,resources.String("st_device_restore_title")+" "+mostCurrent.utilities._driveinfo.DevName,resources.String("st_pleasewait"),resources.String("st_cancel"));
RSDos.ProcessSetEventName(processBA,getObject(),"restore_shellout");
mostCurrent.progressDialog.SetEventName(mostCurrent.activityBA,getObject(),"cancel_task");
mostCurrent.utilities._restore_drive(mostCurrent.activityBA,_result);
mostCurrent.progressDialog.WaitForClose(mostCurrent.activityBA,resources.String("st_finish"));
// busybox processes still running after the disk restore are killed once the dialog is done.
mostCurrent.utilities._shell.KillAll("busybox");
 };
 };
 };
 };
// Reached on every path, including a cancelled file dialog, so after this sub the
// partition-specific entries are hidden and the activity closes.
mostCurrent.utilities._restoredone = Common.True;
mostCurrent._activity.Finish();
return "";
}
public static String  _restore_shellout(String _e,String _o) throws Exception{
// Output that arrives after the progress dialog has closed is dropped.
if (mostCurrent.progressDialog.getVisible()==Common.False) { 
if (true) return "";};
if (_o.trim().equals("") == false) { 
mostCurrent.progressDialog.setText(_o.replace(", ",",").replace(" ,",",").replace(",","\n"));};
if (_e.trim().equals("") == false) { 
mostCurrent.progressDialog.setText(_e);};
return "";
}
public static String  _restore_tap(int _count) throws Exception{
return "";
}
public static String  _restorembr() throws Exception{
RSDialogFile _fd = null;
int _res = 0;
String _result = "";
_fd = new RSDialogFile();
if (lastDir.equals("")) { 
lastDir = "/";};
_fd.setFilter("*.mbr");
_fd.setFileTextColor(Colors.Cyan);
_fd.setDirTextColor(Colors.White);
_fd.setDirTextBackgroundColor(Colors.DarkGray);
_res = _fd.Show(mostCurrent.activityBA,lastDir,resources.String("st_restorefile"),resources.String("st_restoreselect"),resources.String("st_cancel"),Common.PerXToCurrent((float) (80),mostCurrent.activityBA),-2);
if (_res==-1) { 
_result = _fd.getSelectedFile();
lastDir = _fd.getSelectedDir();
if (mostCurrent.utilities._shell.FileExist(_result)) { 
if (mostCurrent.messageDialog.AlertBox(mostCurrent.activityBA,resources.FormatString("st_restoreaskmbr",new String[]{_result,mostCurrent.utilities._driveinfo.DevName}),resources.String("st_restore"),resources.String("st_yes"),resources.String("st_cancel"),Common.Null,(Bitmap)(Common.Null))==-1) { 
if (mostCurrent.messageDialog.AlertBox(mostCurrent.activityBA,resources.FormatString("st_restoreaskmbr",new String[]{_result,mostCurrent.utilities._driveinfo.DevName}),resources.String("st_restore"),resources.String("st_cancel"),resources.String("st_cancel"),resources.String("st_yes"),(Bitmap)(Common.Null))==-3) { 
mostCurrent.progressDialog.Show(mostCurrent.activityBA,resources.String("st_restore")+" "+mostCurrent.utilities._driveinfo.DevName,resources.String("st_pleasewait"),resources.String("st_cancel"));
RSDos.ProcessSetEventName(processBA,getObject(),"restore_shellout");
mostCurrent.progressDialog.SetEventName(mostCurrent.activityBA,getObject(),"cancel_task");
mostCurrent.utilities.restoreMbrCode(mostCurrent.activityBA,_result);
mostCurrent.progressDialog.WaitForClose(mostCurrent.activityBA,resources.String("st_finish"));
 };
 };
 };
 };
// Finishes on every path, so the MBR tool always closes the activity whether or not a restore
// happened.
mostCurrent._activity.Finish();
return "";
}
public static String  _restorembr_pt() throws Exception{
RSDialogFile _fd = null;
int _res = 0;
String _result = "";
_fd = new RSDialogFile();
if (lastDir.equals("")) { 
lastDir = "/";};
_fd.setFilter("*.mbpt");
_fd.setFileTextColor(Colors.Cyan);
_fd.setDirTextColor(Colors.White);
_fd.setDirTextBackgroundColor(Colors.DarkGray);
_res = _fd.Show(mostCurrent.activityBA,lastDir,resources.String("st_restorefile"),resources.String("st_restoreselect"),resources.String("st_cancel"),Common.PerXToCurrent((float) (80),mostCurrent.activityBA),-2);
Common.Log("result"+BA.NumberToString(_res));
if (_res==-1) { 
_result = _fd.getSelectedFile();
lastDir = _fd.getSelectedDir();
if (mostCurrent.utilities._shell.FileExist(_result)) { 
if (mostCurrent.messageDialog.AlertBox(mostCurrent.activityBA,resources.FormatString("st_restoreaskmbr",new String[]{_result,mostCurrent.utilities._driveinfo.DevName}),resources.String("st_restore"),resources.String("st_yes"),resources.String("st_cancel"),Common.Null,(Bitmap)(Common.Null))==-1) { 
if (mostCurrent.messageDialog.AlertBox(mostCurrent.activityBA,resources.FormatString("st_restoreaskmbr",new String[]{_result,mostCurrent.utilities._driveinfo.DevName}),resources.String("st_restore"),resources.String("st_cancel"),resources.String("st_cancel"),resources.String("st_yes"),(Bitmap)(Common.Null))==-3) { 
mostCurrent.progressDialog.Show(mostCurrent.activityBA,resources.String("st_restore")+" "+mostCurrent.utilities._driveinfo.DevName,resources.String("st_pleasewait"),resources.String("st_cancel"));
RSDos.ProcessSetEventName(processBA,getObject(),"restore_shellout");
mostCurrent.progressDialog.SetEventName(mostCurrent.activityBA,getObject(),"cancel_task");
mostCurrent.utilities._restorembr_pt(mostCurrent.activityBA,_result);
mostCurrent.progressDialog.WaitForClose(mostCurrent.activityBA,resources.String("st_finish"));
 };
 };
 };
 };
mostCurrent._activity.Finish();
return "";
}
public static String  _setreadonly(boolean _state) throws Exception{
int _res = 0;
// A single confirmation with empty button captions. Only the positive result (−1) changes the
// read-only state and requests a rescan of the partition table.
_res = mostCurrent.messageDialog.AlertBox(mostCurrent.activityBA,resources.FormatString("st_warnwriteoperation",new String[]{mostCurrent.utilities._driveinfo.DevName}),resources.String("st_device_readonlytitle")+" "+mostCurrent.utilities._driveinfo.DevName,"","",Common.Null,(Bitmap)(Common.Null));
if (_res==-1) { 
Common.Log("Readonly");
mostCurrent.utilities.setReadOnly(mostCurrent.activityBA,_state);
mostCurrent.mainScreen._rescanpending = Common.True;
 };
return "";
}
}
