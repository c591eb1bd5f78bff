/*
 * Shows a read-only list of the selected partition's properties. activity_create loads the layout,
 * titles the screen with the partition name and adds one row per property through _addrow, which
 * prefixes each value with the localized name of its key. Most values come from utils._driveinfo.
 * The label, the UUID and the mount state are asked of utils._shell only in activity_create, so
 * they are not refreshed while the screen stays open. The only wired button, close, finishes the
 * screen.
 */
package com.dorravia.ptk.sd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;

import com.dorravia.utils.SysInfo;

import java.lang.ref.WeakReference;

/**
 * Lists the selected partition's data as RSDriveInfo and RSDos report it. Started by name from
 * actmen. Lifecycle code as in actmen, without menu and key handling.
 */
public class props extends Activity implements B4AActivity{
	/**
	 * Current instance for the static subs; it is null while the screen is paused.
	 */
	public static props mostCurrent;
	static boolean afterFirstLayout;
	/**
	 * Cleared after the first activity_create; until then, onCreate builds processBA.
	 */
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	/**
	 * Remembers a paused, unfinished instance so the next onCreate can finish it; onDestroy clears
	 * it.
	 */
	public static WeakReference<Activity> previousOne;

/**
 * Created by _globals before activity_create, which fills it with rows.
 */
public ListViewWrapper _listview1 = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.dorravia.ptk.sd", "com.dorravia.ptk.sd.props");
			processBA.loadHtSubs(this.getClass());
			BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this)
				p.finish();
		}
		mostCurrent = this;
		// The old activity BA is dropped until afterFirstLayout publishes a new one.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		WaitForLayout wl = new WaitForLayout();
		if (ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
			BA.handler.postDelayed(wl, 5);
	}
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
			// While the layout has no width yet, it is polled again every 5 ms.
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
		// Skips a stale instance that is no longer current.
		if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.dorravia.ptk.sd", "com.dorravia.ptk.sd.props");
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
		ViewWrapper.lastId = 0;
		_activity = new ActivityWrapper(activityBA, "activity");
		Msgbox.isDismissing = false;
		initializeProcessGlobals();
		initializeGlobals();
		BA.LogInfo("** Activity (props) Create, isFirst = " + isFirst + " **");
		processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Resume is raised only when activity_create left this instance current.
		if (this != mostCurrent)
			return;
		processBA.setActivityPaused(false);
		BA.LogInfo("** Activity (props) Resume **");
		processBA.raiseEvent(null, "activity_resume");
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		// this screen has no menu
	}
	public static Class<?> getObject() {
		return props.class;
	}
	@Override 
	public void onPause() {
		super.onPause();
		if (_activity == null)
			return;
		Msgbox.dismiss(true);
		BA.LogInfo("** Activity (props) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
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
		// activityBA is still null before the first layout, and afterFirstLayout raises its own
		// resume.
		if (activityBA != null)
			BA.handler.post(new ResumeMessage(mostCurrent));
	}
	private static class ResumeMessage implements Runnable {
		private final WeakReference<Activity> activity;
		public ResumeMessage(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}
		@Override
		public void run() {
			// Skipped when the instance paused or was replaced before the posted message ran.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
			BA.LogInfo("** Activity (props) Resume **");
			processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
public static void initializeProcessGlobals() {
             try {
                // Runs main's process globals by reflection; a failure is rethrown unchecked.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
}
/** A plain view of the loaded layout, by its id name. */
private static View _view(String _id) {
// Each id name must exist in the layout, because an unknown name resolves to 0 and finds no view.
return mostCurrent.findViewById(mostCurrent.getResources().getIdentifier(_id,"id",mostCurrent.getPackageName()));
}
/** A click on the view raises <id>_click. */
private static void _onclick(final String _id) {
_view(_id).setOnClickListener(new View.OnClickListener() {
public void onClick(View _v) {
// Raised through processBA, so the close button reaches _close_click.
processBA.raiseEvent(_v,_id+"_click");
}});
}
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("props",mostCurrent.activityBA);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(utils._resources.String("st_properties")+" "+utils._driveinfo.Partition_Name(utils._selectedpartition)));
// The selected index is read once, so every row describes the same partition.
int _p = utils._selectedpartition;
// The node path is both shown as a row and used for the label, UUID and mount queries.
String _dev = utils._driveinfo.Partition_FormatPath(_p);
_addrow("pr_node",_dev);
_addrow("pr_number",BA.NumberToString(utils._driveinfo.Partition_Number(_p)));
_addrow("pr_id",utils._driveinfo.Partition_Id(_p));
_addrow("pr_fs",utils._driveinfo.Partition_FileSystem(_p));
_addrow("pr_detected",utils._driveinfo.Partition_FormatedFS(_p));
// The label and UUID are read from the device through utils._shell, not from the partition table.
_addrow("pr_label",utils._shell.PartitonLabel(_dev));
_addrow("pr_uuid",utils._shell.READUUID(_dev));
_addrow("pr_start",BA.NumberToString(utils._driveinfo.Partition_Start(_p)));
_addrow("pr_end",BA.NumberToString(utils._driveinfo.Partition_End(_p)));
// The size row shows the human-readable size, followed by the block count in parentheses.
_addrow("pr_size",SysInfo.SizeToHumanReadable(utils._driveinfo.Partition_Size(_p))+" ("+BA.NumberToString(utils._driveinfo.Partition_Blocks(_p))+")");
_addrow("pr_boot",_yesno(utils._driveinfo.Partition_IsBootable(_p)));
// Mounted by its node or by its vold path, as actmen checks it.
_addrow("pr_mounted",_yesno(utils._shell.IsMounted(_dev) || utils._shell.IsMounted(utils._driveinfo.Partition_MountPath(_p))));
_onclick("close");
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _addrow(String _key,String _value) throws Exception{
// Example: key pr_id with value 83 gives a row made of the localized pr_id string, a colon, a
// space and 83.
mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence(utils._resources.String(_key)+": "+_value));
return "";
}
public static String  _yesno(boolean _b) throws Exception{
// Returns the localized yes or no word for a flag.
return utils._resources.String(_b ? "st_yes" : "st_no");
}
public static String  _close_click() throws Exception{
mostCurrent._activity.Finish();
return "";
}
public static String  _globals() throws Exception{
// Created on each first layout, before activity_create adds the rows.
mostCurrent._listview1 = new ListViewWrapper();
return "";
}
public static String  _process_globals() throws Exception{
// This screen keeps no process-level state.
return "";
}
}
