package com.dorravia.ptk.sd;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.Timer;

/**
 * Service started by main on every ready resume. While it runs it listens for a card being
 * inserted or removed: an open action menu closes (actmen.bcast_close) and main rescans its device
 * list (main.bcast_refresh). Both subs use their activity's views, so they are only called while
 * that activity is current; a rescan for a paused main waits on a timer until main is back.
 */
public class bcaster extends Service {
	public static bcaster mostCurrent;
	public static BA processBA;
	private BroadcastReceiver cardReceiver;

	public static Class<?> getObject() {
		return bcaster.class;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		mostCurrent = this;
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.dorravia.ptk.sd", "com.dorravia.ptk.sd.bcaster");
			processBA.loadHtSubs(this.getClass());
		}
		// The service can be created before main ran the process globals (e.g. restarted alone).
		initializeProcessGlobals();
		BA.LogInfo("** Service (bcaster) Create **");
		processBA.raiseEvent(null, "service_create");
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BA.LogInfo("** Service (bcaster) Start **");
		processBA.raiseEvent(null, "service_start");
		return START_NOT_STICKY;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		BA.LogInfo("** Service (bcaster) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
		mostCurrent = null;
	}
	public static void initializeProcessGlobals() {
		try {
			Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Retries a pending main rescan until main is current again.
 */
public static Timer _refreshtimer = null;
public static String  _process_globals() throws Exception{
_refreshtimer = new Timer();
return "";
}
/**
 * Registers the card receiver once per service instance. The media broadcasts carry the mount
 * point as a file: URI, so the filter needs that scheme.
 */
public static String  _service_create() throws Exception{
_refreshtimer.Initialize(processBA,"refresh",(long) (200));
IntentFilter _filter = new IntentFilter();
_filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
_filter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
_filter.addAction(Intent.ACTION_MEDIA_NOFS);
_filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
_filter.addAction(Intent.ACTION_MEDIA_REMOVED);
_filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
_filter.addDataScheme("file");
mostCurrent.cardReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
		processBA.raiseEvent(null, "card_changed", intent.getAction());
	}
};
mostCurrent.registerReceiver(mostCurrent.cardReceiver,_filter);
return "";
}
public static String  _service_start() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
_refreshtimer.setEnabled(Common.False);
mostCurrent.unregisterReceiver(mostCurrent.cardReceiver);
return "";
}
public static String  _card_changed(String _action) throws Exception{
Common.Log("card changed: "+_action);
if (actmen.mostCurrent != null) { 
Common.CallSubDelayed(processBA,actmen.getObject(),"bcast_close");
 };
if (main.mostCurrent != null) { 
Common.CallSubDelayed(processBA,main.getObject(),"bcast_refresh");
 }else {
_refreshtimer.setEnabled(Common.True);
 };
return "";
}
public static String  _refresh_tick() throws Exception{
if (main.mostCurrent == null) { 
if (true) return "";};
_refreshtimer.setEnabled(Common.False);
Common.CallSubDelayed(processBA,main.getObject(),"bcast_refresh");
return "";
}
}
