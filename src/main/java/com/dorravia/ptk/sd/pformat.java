/*
 * Formats the partition that utils marks as selected. activity_create loads the layout, titles the
 * screen with the partition name and checks one file system button. format_click reads the checked
 * button and the trimmed label, asks for confirmation, builds a busybox mkfs.vfat or mke2fs
 * command and runs it under a progress dialog. After a zero exit it may rewrite the partition type
 * id through fdisk and sets utils._probepending. Once past the confirmation and tool steps, it
 * always waits for the dialog to close and then finishes. The lifecycle code builds the BA objects
 * only after the first layout pass, then raises globals, activity_create and activity_resume in
 * that order.
 */
package com.dorravia.ptk.sd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;

import com.dorravia.utils.RSDialog;
import com.dorravia.utils.RSDos;
import com.dorravia.utils.RSProgressDialog;

import java.lang.ref.WeakReference;

/**
 * Formats the selected partition with a chosen file system and label, then sets its type id to
 * match. Lifecycle code as in actmen, without menu and key handling.
 */
public class pformat extends Activity implements B4AActivity{
	/**
	 * Instance that the static event subs act on. It is set in onCreate and onResume and cleared
	 * in onPause, so those subs may only run while a resumed instance exists.
	 */
	public static pformat mostCurrent;
	static boolean afterFirstLayout;
	/**
	 * True until the process's first activity_create has been raised. processBA is built only
	 * while it holds, and activity_create receives it as _firsttime.
	 */
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	/**
	 * Set when this screen pauses without finishing, so the next onCreate can finish that stale
	 * instance; onDestroy clears it.
	 */
	public static WeakReference<Activity> previousOne;

// The file systems offered, as the radio button ids fs_<name> of the layout.
public static String[] _fslist = null;
/**
 * _globals makes both dialogs anew on each first layout. format_click uses messageDialog to
 * confirm and progressDialog to show the run and its output.
 */
public RSDialog messageDialog = null;
public RSProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.dorravia.ptk.sd", "com.dorravia.ptk.sd.pformat");
			processBA.loadHtSubs(this.getClass());
			BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this)
				p.finish();
		}
		mostCurrent = this;
		// No activity BA is published for this screen until afterFirstLayout installs this
		// instance's own.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		WaitForLayout wl = new WaitForLayout();
		// wl is also handed to the starter helper; only a true result posts it here, 5 ms later.
		if (ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
			BA.handler.postDelayed(wl, 5);
	}
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
			// A width of 0 means the layout has not been measured yet, so the check repeats every
			// 5 ms until it has been.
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
		// A newer instance may have become mostCurrent since the wait was posted; in that case
		// this one does nothing.
		if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.dorravia.ptk.sd", "com.dorravia.ptk.sd.pformat");
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
		ViewWrapper.lastId = 0;
		_activity = new ActivityWrapper(activityBA, "activity");
		Msgbox.isDismissing = false;
		// Globals are raised before activity_create, so both dialogs exist before the format
		// button is wired.
		initializeProcessGlobals();
		initializeGlobals();
		BA.LogInfo("** Activity (pformat) Create, isFirst = " + isFirst + " **");
		processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may end or replace this screen, so resume is raised only if this
		// instance is still current.
		if (this != mostCurrent)
			return;
		processBA.setActivityPaused(false);
		BA.LogInfo("** Activity (pformat) Resume **");
		processBA.raiseEvent(null, "activity_resume");
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		// this screen has no menu
	}
	public static Class<?> getObject() {
		return pformat.class;
	}
	@Override 
	public void onPause() {
		super.onPause();
		if (_activity == null)
			return;
		Msgbox.dismiss(true);
		BA.LogInfo("** Activity (pformat) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
		processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
		processBA.setActivityPaused(true);
		mostCurrent = null;
		// Only an instance paused without finishing is remembered, so that a recreated screen can
		// finish it.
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
		// Before the first layout activityBA is still null, and afterFirstLayout raises the first
		// resume itself.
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
			// The message runs later; if the screen paused or was replaced in between, no resume
			// is raised.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
			BA.LogInfo("** Activity (pformat) Resume **");
			processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
public static void initializeProcessGlobals() {
             try {
                // Calls main's initializeProcessGlobals by reflection, finding main by the package
                // name; any failure is rethrown unchecked.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
}
/** A plain view of the loaded layout, by its id name. */
private static View _view(String _id) {
// getIdentifier returns 0 for an unknown name, and findViewById then finds no view, so every id
// name passed here must exist in the layout.
return mostCurrent.findViewById(mostCurrent.getResources().getIdentifier(_id,"id",mostCurrent.getPackageName()));
}
/** A click on the view raises <id>_click. */
private static void _onclick(final String _id) {
// The event goes through processBA, so a click on format reaches _format_click and a click on
// cancel reaches _cancel_click.
_view(_id).setOnClickListener(new View.OnClickListener() {
public void onClick(View _v) {
processBA.raiseEvent(_v,_id+"_click");
}});
}
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("pformat",mostCurrent.activityBA);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(utils._resources.String("st_pt_format")+" "+utils._driveinfo.Partition_Name(utils._selectedpartition)));
// The current file system is preselected when offered, else vfat.
((RadioButton)_view("fs_vfat")).setChecked(Common.True);
// Example: a detected ext4 checks fs_ext4 after fs_vfat was checked. A detected file system
// outside _fslist leaves vfat checked.
for (String _f : _fslist) {
if (_f.equals(utils._driveinfo.Partition_FormatedFS(utils._selectedpartition))) { 
((RadioButton)_view("fs_"+_f)).setChecked(Common.True);};
 }
_onclick("format");
_onclick("cancel");
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _format_click() throws Exception{
String _fs = "";
for (String _f : _fslist) {
// If more than one button reads as checked, the later name in _fslist wins; if none does, _fs
// stays empty.
if (((RadioButton)_view("fs_"+_f)).isChecked()) { 
_fs = _f;};
 }
// A label that is empty after trimming adds no label option to either command.
String _label = ((EditText)_view("label")).getText().toString().trim();
String _dev = utils._driveinfo.Partition_FormatPath(utils._selectedpartition);
// AlertBox returns -1 for the positive button. Any other answer, including cancel or dismiss,
// leaves without formatting.
if (mostCurrent.messageDialog.AlertBox(mostCurrent.activityBA,utils._resources.FormatString("fmt_ask",new String[]{_dev,_fs}),utils._resources.String("st_alert"),utils._resources.String("st_yes"),utils._resources.String("st_cancel"),Common.Null,(Bitmap)(Common.Null))!=-1) { 
return "";};
// vfat is made by busybox, ext2/3/4 by the mke2fs asset tool.
String _tool = "";
String _cmd = "";
if (_fs.equals("vfat")) { 
// Example: label My Card gives <busybox> mkfs.vfat -n 'My Card' <dev>, while an empty label gives
// <busybox> mkfs.vfat <dev>.
_cmd = utils._shell.BBoxPath+" mkfs.vfat "+(_label.equals("") ? "" : "-n "+_quote(_label)+" ")+_dev;
 }else {
_tool = utils.prepareAsset(mostCurrent.activityBA,"mke2fs.png","mke2fs");
// prepareAsset has already shown why it failed.
if (_tool.equals("")) { 
return "";};
// Example: ext4 with label data gives <tool> -F -t ext4 -L 'data' <dev>; the -F option makes
// mke2fs proceed without asking.
_cmd = _tool+" -F -t "+_fs+(_label.equals("") ? "" : " -L "+_quote(_label))+" "+_dev;
 };
// Shell output is not sent to a screen that set it earlier.
RSDos.ProcessSetEventName(null,null,"");
mostCurrent.progressDialog.Show(mostCurrent.activityBA,utils._resources.String("st_pt_format")+" "+_dev,utils._resources.String("st_pleasewait"),utils._resources.String("st_pleasewait"));
// Lets the progress dialog draw before the command blocks this thread.
Common.DoEvents();
utils.runLongCommand(mostCurrent.activityBA,_cmd);
// The exit code is taken right after the command, before the dialog text is set and the tool is
// cleaned up.
int _exitcode = utils._shellcontext.ExitCode;
// The dialog shows standard output followed by standard error.
utils.setDialogStatus(mostCurrent.activityBA,mostCurrent.progressDialog,utils._shellcontext.Output+"\n"+utils._shellcontext.Error);
// _tool is set only on the ext path, and it is cleaned up whether or not the format succeeded.
if (_tool.equals("") == false) { 
utils.cleanupAssetCommand(mostCurrent.activityBA,_tool);};
if (_exitcode==0) { 
// Type id: c (FAT32 LBA) for vfat, 83 (Linux) for ext. fdisk asks no number when the table holds
// one partition.
String _code = _fs.equals("vfat") ? "c" : "83";
// The comparison ignores case, so a stored id C matches c and fdisk is not run.
if (_code.equalsIgnoreCase(utils._driveinfo.Partition_Id(utils._selectedpartition)) == false) { 
// The template's +code+ placeholder is replaced by the type id, and fdisk applies it to the whole
// card's target path using this partition's number.
String _t = utils._driveinfo.getPartNum()==1 ? RSDos.FDISK_SYSID_SINGLE_PARTITION : RSDos.FDISK_SYSID_PARTITION;
RSDos.RSDosContext _rc = utils._shell.FDisk(utils._driveinfo.DevTargetPath,_t.replace("+code+",_code),utils._driveinfo.Partition_Number(utils._selectedpartition));
// Exit codes 0 and 1 both count as success; any other code appends apply_error to the dialog text.
if (_rc.ExitCode!=0 && _rc.ExitCode!=1) { 
utils.setDialogStatus(mostCurrent.activityBA,mostCurrent.progressDialog,mostCurrent.progressDialog.getText()+"\n"+utils._resources.String("apply_error"));};
 };
// main probes the card on resume and rescans the list.
utils._probepending = Common.True;
 };
// Reached after both a successful and a failed format; the screen closes only after the user
// dismisses the dialog.
mostCurrent.progressDialog.WaitForClose(mostCurrent.activityBA,utils._resources.String("st_finish"));
mostCurrent._activity.Finish();
return "";
}
/** Single-quotes a shell argument. */
public static String  _quote(String _s) throws Exception{
// Each ' becomes '\'' so that it closes, escapes and reopens the quoting. Example: it's gives
// 'it'\''s'.
return "'"+_s.replace("'","'\\''")+"'";
}
public static String  _cancel_click() throws Exception{
mostCurrent._activity.Finish();
return "";
}
public static String  _globals() throws Exception{
mostCurrent.messageDialog = new RSDialog();
mostCurrent.progressDialog = new RSProgressDialog();
return "";
}
public static String  _process_globals() throws Exception{
// The order matters: format_click lets a later checked entry win, and activity_create checks vfat
// first.
_fslist = new String[]{"vfat","ext2","ext3","ext4"};
return "";
}
}
