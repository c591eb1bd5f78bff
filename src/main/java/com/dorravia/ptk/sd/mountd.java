/*
 * Mounts the partition in utils._selectedpartition on a folder that the user types.
 * activity_create titles the screen with the partition name and prefills the folder with the
 * external storage path plus that name. The mount click reads the device path, the folder and the
 * read-only choice, then shows the progress dialog. It runs utils.mountPartition with the
 * partition's formatted file system and adds a done line only for exit code 0. It then waits for
 * the user to close the dialog and finishes. Cancel finishes at once.
 */
package com.dorravia.ptk.sd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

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
import com.dorravia.utils.RSProgressDialog;

import java.lang.ref.WeakReference;

/**
 * Mounts the selected partition on a chosen folder, read-only if asked. Lifecycle code as in
 * actmen, without menu and key handling.
 */
public class mountd extends Activity implements B4AActivity{
	/**
	 * The current instance; static subs use it for views and the dialog, and it is null while
	 * paused.
	 */
	public static mountd mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	/**
	 * Kept on a non-finishing pause, finished by a later onCreate, cleared on destroy.
	 */
	public static WeakReference<Activity> previousOne;

/**
 * One dialog per instance, made in _globals and passed to utils.mountPartition.
 */
public RSProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the first creation in the process builds processBA and sets the device scale.
		if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.dorravia.ptk.sd", "com.dorravia.ptk.sd.mountd");
			processBA.loadHtSubs(this.getClass());
			BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			// Finishes an older instance kept in previousOne.
			if (p != null && p != this)
				p.finish();
		}
		mostCurrent = this;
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
			// A width of 0 means no layout yet, so it polls again after 5 ms.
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
		// A stale instance: a newer one took over while waiting.
		if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.dorravia.ptk.sd", "com.dorravia.ptk.sd.mountd");
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
		ViewWrapper.lastId = 0;
		_activity = new ActivityWrapper(activityBA, "activity");
		Msgbox.isDismissing = false;
		// Process globals, then globals, then activity_create, so progressDialog exists before any
		// click.
		initializeProcessGlobals();
		initializeGlobals();
		BA.LogInfo("** Activity (mountd) Create, isFirst = " + isFirst + " **");
		processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Resume is raised only for the instance still current after create.
		if (this != mostCurrent)
			return;
		processBA.setActivityPaused(false);
		BA.LogInfo("** Activity (mountd) Resume **");
		processBA.raiseEvent(null, "activity_resume");
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		// this screen has no menu
	}
	public static Class<?> getObject() {
		return mountd.class;
	}
	@Override 
	public void onPause() {
		super.onPause();
		// No create ran yet, so no pause is raised.
		if (_activity == null)
			return;
		Msgbox.dismiss(true);
		BA.LogInfo("** Activity (mountd) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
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
		// Before the first layout activityBA is null and afterFirstLayout raises resume.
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
			// Drops a resume for an instance that is no longer current.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
			BA.LogInfo("** Activity (mountd) Resume **");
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
// The id must name a view of the loaded mountd layout; otherwise no view is found.
return mostCurrent.findViewById(mostCurrent.getResources().getIdentifier(_id,"id",mostCurrent.getPackageName()));
}
/** A click on the view raises <id>_click. */
private static void _onclick(final String _id) {
_view(_id).setOnClickListener(new View.OnClickListener() {
public void onClick(View _v) {
// "mount" raises mount_click and "cancel" raises cancel_click.
processBA.raiseEvent(_v,_id+"_click");
}});
}
public static String  _activity_create(boolean _firsttime) throws Exception{
// Loaded before _view is used below.
mostCurrent._activity.LoadLayout("mountd",mostCurrent.activityBA);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(utils._resources.String("st_pt_mount")+" "+utils._driveinfo.Partition_Name(utils._selectedpartition)));
// Default folder: the partition's name on the phone's storage.
((EditText)_view("folder")).setText(RSDos.getExternalDrive()+utils._driveinfo.Partition_Name(utils._selectedpartition));
_onclick("mount");
_onclick("cancel");
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _mount_click() throws Exception{
// The device path of the selected partition, used as mount source and in the dialog title and done
// text.
String _dev = utils._driveinfo.Partition_FormatPath(utils._selectedpartition);
String _dest = ((EditText)_view("folder")).getText().toString().trim();
// Empty when the box is clear, so no option is passed; "ro" when checked.
String _opt = ((CheckBox)_view("readonly")).isChecked() ? "ro" : "";
// Shell output is not sent to a screen that set it earlier.
RSDos.ProcessSetEventName(null,null,"");
mostCurrent.progressDialog.Show(mostCurrent.activityBA,utils._resources.String("st_pt_mount")+" "+_dev,utils._resources.String("st_pleasewait"),utils._resources.String("st_pleasewait"));
// Lets the dialog appear before the mount call runs.
Common.DoEvents();
// mountPartition writes its error text into the dialog; a stale code must not read as success.
utils._shellcontext.ExitCode = -1;
utils.mountPartition(mostCurrent.activityBA,_dev,_dest,_opt,utils._driveinfo.Partition_FormatedFS(utils._selectedpartition),mostCurrent.progressDialog);
// Only exit code 0 adds the done line with device and folder; otherwise the dialog keeps what
// mountPartition wrote.
if (utils._shellcontext.ExitCode==0) { 
utils.setDialogStatus(mostCurrent.activityBA,mostCurrent.progressDialog,utils._resources.FormatString("mnt_done",new String[]{_dev,_dest}));};
// The screen finishes only after WaitForClose returns.
mostCurrent.progressDialog.WaitForClose(mostCurrent.activityBA,utils._resources.String("st_finish"));
mostCurrent._activity.Finish();
return "";
}
public static String  _cancel_click() throws Exception{
mostCurrent._activity.Finish();
return "";
}
public static String  _globals() throws Exception{
// Created per instance, since _globals runs on every create.
mostCurrent.progressDialog = new RSProgressDialog();
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
