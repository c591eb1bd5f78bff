/*
 * Adds a partition to a free area whose position and size utils holds as shared statics.
 * activity_create decides whether the new partition is logical, which is the case when the
 * selected partition is extended. It stores the area's start sector and sector count in the static
 * fields, shows only the partition kinds that fit, and prefills the whole area in MiB. The add
 * click turns the typed MiB into sectors and checks them against the area. It then asks utils for
 * a free partition number, fills start and end sectors into an fdisk command template and runs it
 * on the target device. On success it sets utils._probepending and finishes; on any failure a
 * message box appears and the screen stays open.
 */
package com.dorravia.ptk.sd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;

import com.dorravia.utils.RSDos;
import com.dorravia.utils.SysInfo;

import java.lang.ref.WeakReference;

/**
 * Adds a partition in the free area picked in main: primary or extended on the disk, logical
 * inside the extended partition. Lifecycle code as in actmen, without menu and key handling.
 */
public class addpart extends Activity implements B4AActivity{
	/**
	 * The instance in the foreground, set in onCreate and onResume and cleared in onPause; the
	 * static subs reach their views through it, so they only work while it is set.
	 */
	public static addpart mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
	BALayout layout;
	/**
	 * Created once per process, on the first onCreate, and shared by later instances; events to
	 * the underscore-named subs are raised through it.
	 */
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	/**
	 * Set in onPause only when the activity is not finishing; the next onCreate finishes that
	 * instance if it still exists, and onDestroy clears it.
	 */
	public static WeakReference<Activity> previousOne;

/**
 * Start sector of the area, from utils._freestart or utils._blockstart; with _areasectors and
 * _logical it is set in _activity_create and read by _maxmib and _add_click.
 */
public static long _areastart = 0L;
public static long _areasectors = 0L;
public static boolean _logical = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.dorravia.ptk.sd", "com.dorravia.ptk.sd.addpart");
			processBA.loadHtSubs(this.getClass());
			BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this)
				p.finish();
		}
		mostCurrent = this;
		// Cleared until afterFirstLayout makes the new activity BA, so nothing is routed to a
		// screen that has no views yet.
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
			// A width of 0 means the first layout pass has not happened; the check repeats every 5
			// ms until it has.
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
		// A newer instance may have been created while the poll waited; the old one then does
		// nothing.
		if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.dorravia.ptk.sd", "com.dorravia.ptk.sd.addpart");
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
		ViewWrapper.lastId = 0;
		_activity = new ActivityWrapper(activityBA, "activity");
		Msgbox.isDismissing = false;
		// Runs before globals and activity_create, so the process-wide values exist before the
		// subs read them.
		initializeProcessGlobals();
		initializeGlobals();
		BA.LogInfo("** Activity (addpart) Create, isFirst = " + isFirst + " **");
		processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may already have paused or replaced this instance; resume is then not
		// raised.
		if (this != mostCurrent)
			return;
		processBA.setActivityPaused(false);
		BA.LogInfo("** Activity (addpart) Resume **");
		processBA.raiseEvent(null, "activity_resume");
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		// this screen has no menu
	}
	public static Class<?> getObject() {
		return addpart.class;
	}
	@Override 
	public void onPause() {
		super.onPause();
		// Null when afterFirstLayout never ran, so no create was raised and no pause is raised
		// either.
		if (_activity == null)
			return;
		Msgbox.dismiss(true);
		BA.LogInfo("** Activity (addpart) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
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
		// On the first resume activityBA is still null and afterFirstLayout raises activity_resume
		// itself; later resumes post it here.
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
			// Skipped when the instance paused or another one became current before the post ran.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
			BA.LogInfo("** Activity (addpart) Resume **");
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
/** A plain view of the loaded layout, by its id name. */
private static View _view(String _id) {
// The name must be a view id of the loaded layout; for an unknown name getIdentifier returns 0 and
// no view is found.
return mostCurrent.findViewById(mostCurrent.getResources().getIdentifier(_id,"id",mostCurrent.getPackageName()));
}
/** A click on the view raises <id>_click. */
private static void _onclick(final String _id) {
_view(_id).setOnClickListener(new View.OnClickListener() {
public void onClick(View _v) {
// The event name is the id plus "_click", so the "add" view raises add_click, handled by
// _add_click.
processBA.raiseEvent(_v,_id+"_click");
}});
}
public static String  _activity_create(boolean _firsttime) throws Exception{
// Loads the views that _view looks up, so it comes before every _view call below.
mostCurrent._activity.LoadLayout("addpart",mostCurrent.activityBA);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(utils._resources.String("st_pt_add")));
// An extended partition as selection means its free area (_freestart/_freesize), else the disk
// area around the tap (_blockstart/_blocksize). Starts are sectors, sizes bytes.
_logical = utils._selectedpartition>0 && utils._driveinfo.Partition_IsExtended(utils._selectedpartition);
// Example with 512-byte blocks: a free size of 1073741824 bytes gives 2097152 sectors.
if (_logical) { 
_areastart = utils._freestart;
_areasectors = utils._freesize/utils._driveinfo.LogicBlockSize;
 }else {
_areastart = utils._blockstart;
_areasectors = utils._blocksize/utils._driveinfo.LogicBlockSize;
 };
// Inside an extended area only the logical kind fits; outside it, line below hides the logical
// kind.
_view("kind_primary").setVisibility(_logical ? View.GONE : View.VISIBLE);
// A table holds one extended partition only.
_view("kind_extended").setVisibility((_logical || utils._driveinfo.ExtendedPartIndex>0) ? View.GONE : View.VISIBLE);
_view("kind_logical").setVisibility(_logical ? View.VISIBLE : View.GONE);
((RadioButton)_view(_logical ? "kind_logical" : "kind_primary")).setChecked(Common.True);
((TextView)_view("area")).setText(utils._resources.FormatString("add_area",new String[]{BA.NumberToString(_areastart),SysInfo.SizeToHumanReadable(_areasectors*utils._driveinfo.LogicBlockSize),BA.NumberToString(_areasectors)}));
((TextView)_view("sizelabel")).setText(utils._resources.FormatString("add_size",new String[]{BA.NumberToString(_maxmib())}));
((EditText)_view("size")).setText(BA.NumberToString(_maxmib()));
_onclick("add");
_onclick("cancel");
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
/** The whole area in MiB, rounded down. */
public static long  _maxmib() throws Exception{
// Example: 2097152 sectors of 512 bytes is 1073741824 bytes, 1024 MiB; 2097151 sectors gives 1023
// MiB, so the prefilled value always fits in the area.
return _areasectors*utils._driveinfo.LogicBlockSize/1048576L;
}
public static String  _add_click() throws Exception{
long _mib = 0L;
try {
// Empty or non-numeric text becomes 0, which the range check below refuses.
_mib = Long.parseLong(((EditText)_view("size")).getText().toString().trim());
 } 
catch (NumberFormatException e) {
_mib = 0L;
 };
// Example: 100 MiB with 512-byte blocks gives 104857600 / 512 = 204800 sectors.
long _sectors = _mib*1048576L/utils._driveinfo.LogicBlockSize;
// Less than one sector or more than the area is refused; the message names _maxmib as the largest
// size.
if (_sectors<1 || _sectors>_areasectors) { 
Common.Msgbox(BA.ObjectToCharSequence(utils._resources.FormatString("add_nofit",new String[]{BA.NumberToString(_maxmib())})),BA.ObjectToCharSequence(utils._resources.String("st_alert")),mostCurrent.activityBA);
return "";
 };
String _cmd = "";
int _n = 0;
if (_logical) { 
_n = utils.findFreeLogicalNumber(mostCurrent.activityBA);
_cmd = RSDos.FDISK_ADD_LOGICAL_PARTITION;
 }else {
_n = utils.findFreePrimaryNumber(mostCurrent.activityBA);
// Outside an extended area the radio choice picks the extended or the primary command template.
_cmd = ((RadioButton)_view("kind_extended")).isChecked() ? RSDos.FDISK_ADD_EXTENDED_PARTITION : RSDos.FDISK_ADD_PRIMARY_PARTITION;
 };
// 0: every number of this kind is taken
if (_n==0) { 
Common.Msgbox(BA.ObjectToCharSequence(utils._resources.String("add_full")),BA.ObjectToCharSequence(utils._resources.String("st_alert")),mostCurrent.activityBA);
return "";
 };
// fdisk -u counts sectors; the end is given as the absolute last sector.
_cmd = _cmd.replace("+start+",BA.NumberToString(_areastart)).replace("+size+",BA.NumberToString(_areastart+_sectors-1));
// Runs the command on the target device with number _n; the result carries ExitCode and Error,
// checked below.
RSDos.RSDosContext _rc = utils._shell.FDisk(utils._driveinfo.DevTargetPath,_cmd,_n);
// 0 and 1 count as success, as in actmen (1: the kernel was not told); a write error is a failure.
if ((_rc.ExitCode!=0 && _rc.ExitCode!=1) || _rc.Error.contains("write error")) { 
// The screen stays open, so the size can be changed and the add tried again.
Common.Msgbox(BA.ObjectToCharSequence(utils._resources.String("apply_error")+"\n"+_rc.Error),BA.ObjectToCharSequence(utils._resources.String("error")),mostCurrent.activityBA);
return "";
 };
// main probes the card on resume and rescans the list.
utils._probepending = Common.True;
mostCurrent._activity.Finish();
return "";
}
public static String  _cancel_click() throws Exception{
// Leaves without running fdisk or setting utils._probepending.
mostCurrent._activity.Finish();
return "";
}
public static String  _globals() throws Exception{
return "";
}
public static String  _process_globals() throws Exception{
// Resets the area to empty whenever the process globals are run.
_areastart = 0L;
_areasectors = 0L;
_logical = false;
return "";
}
}
