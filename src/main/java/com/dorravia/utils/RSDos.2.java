package com.dorravia.utils;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

@BA.Version(1.00f)
@BA.Author("Sample Author (c)2013 Sample Software")
@BA.ShortName("RSDos")
public final class RSDos {
	private static RSDosContext RDC;
	public static String BBoxPath;
	

	
	public static long ProcessTimeout=0;
	private static Object _ProcModul;
	private static String _ProcEventName;

	@BA.ShortName("RSDosContext")
	public static class RSDosContext {
		public String Output = "";
		public String Error = "";
		public int ExitCode = 0;
	}

	// singleton instance
	private static RSDos RSD;

	
	public boolean IsMounted(String DeviceOrMountPath) {
		boolean ret = false;
		BA.Log("IsMounted?" + DeviceOrMountPath);
		if (DeviceOrMountPath.trim().length()<1)
			return ret;
		
		// script exits with 7 when a mounted device has the same device number as the checked path
		String exe = "";
		// The path is single-quoted so spaces, quotes and $ in it reach the script literally; the
		// script then only uses "$checkpath".
		exe = exe + "checkpath=" + shellQuote(DeviceOrMountPath) + "\n";
		exe = exe + "if ! %bb% test -e \"$checkpath\";then exit 3;fi\n";
		exe = exe
				+ "cmp=$(if %bb% test -d \"$checkpath\";then %bb% mountpoint -d \"$checkpath\";else %bb% mountpoint -x \"$checkpath\";fi)\n";
		// Walks the first field of every mount line; the subshell of the pipe means exit 7 ends
		// the whole script, which is the only way a match reaches ExitCode.
		exe = exe + "%bb% mount | %bb% cut -f-1 -d ' '|while read dev;do\n";
		exe = exe
				+ "cmp2=$(if %bb% test -d $dev;then %bb% mountpoint -d $dev;else %bb% mountpoint -x $dev;fi)\n";
		exe = exe + "if %bb% test \"$cmp\" == \"$cmp2\";then exit 7;fi\n";
		exe = exe + "done\n";
		// %bb% is a placeholder so BBoxPath is inserted once after the script is built; an empty
		// BBoxPath leaves bare command names.
		exe = exe.replace("%bb%", BBoxPath);
		RunAsRoot2(exe, RDC);
		// Any other exit code (3 for a missing path, 0 for no match) falls through to the text
		// comparisons below.
		if (RDC.ExitCode == 7)
			return true;
		
		// A non-empty UUID is matched anywhere in a mount line, so it also hits lines that only
		// mention it in options.
		String UUID = READUUID(DeviceOrMountPath);
		
		String mount = Mount(false);
		String mounte[];
		if (mount.trim().length()!=0){
			mounte = mount.split("\n");
			for (int t=0;t<mounte.length;t++){
				if (UUID.trim().length()>0)
					if (mounte[t].contains(UUID))
						return true;
				// Each line must hold at least two space-separated fields, or mountp[1] throws;
				// /proc/mounts lines always do.
				String mountp[] = mounte[t].split(" ");
				if (mountp[0].toLowerCase().contentEquals(DeviceOrMountPath.toLowerCase())) return true;
				// Compares the device field again after link resolution, so a symlinked device
				// node given as input still matches.
				mountp[0] = FSResolveLink(mountp[0]);
				if (mountp[0].toLowerCase().contentEquals(DeviceOrMountPath.toLowerCase())) return true;
				if (mountp[1].toLowerCase().contentEquals(DeviceOrMountPath.toLowerCase()))return true;
			} ; 
			// Second pass reads the mount table through the root shell, which can list entries the
			// app user cannot see.
			mount = Mount(true);
			if (mount.contains(DeviceOrMountPath)) return true;
			// An empty root table ends the search as not mounted.
			if (mount.trim().length()==0) return false;
			mounte = mount.split("\n");
			for (int t=0;t<mounte.length;t++){
				if (UUID.trim().length()>0)
					if (mounte[t].contains(UUID))
						return true;
				String mountp[] = mounte[t].split(" ");
				if (mountp[0].toLowerCase().contentEquals(DeviceOrMountPath.toLowerCase())) return true;
				mountp[0] = FSResolveLink(mountp[0]);
				if (mountp[0].toLowerCase().contentEquals(DeviceOrMountPath.toLowerCase())) return true;
				if (mountp[1].toLowerCase().contentEquals(DeviceOrMountPath.toLowerCase())) return true;
			} ;
			BA.LogError("nichts gefunden");
		}
		return false;
	}

	public static boolean IsReadable(String Path) {
		return new File(Path).canRead();
	}

	
	public static boolean IsWriteableROOT(String Path){
		// The timeout and event target are saved and restored around the call so this check runs
		// without a timeout and leaves the caller's settings unchanged.
		long OTimeOut = ProcessTimeout;
		String _evName = _ProcEventName;
		Object _mod = _ProcModul;
		String cmd = BBoxPath + " test -w " + shellQuote(Path);
		ProcessTimeout = 0;
		RunAsRootStatic(cmd, null, RDC);
		ProcessTimeout = OTimeOut;
		_ProcEventName = _evName;
		_ProcModul = _mod;
		if (RDC.ExitCode == 0) {
			return true;
		} else if (RDC.ExitCode == 255) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean IsWriteableUSER(String Path){
		return new File(Path).canWrite();
	}

	public static void ListFilesRecursive(final BA bpa, final String Event,
			final String Path, final int Depth, final Boolean FilesOnly,
			final String Filter) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> fl = new ArrayList<String>();
				xListFilesRecursive(bpa, Event, fl, 0, Path, Depth, FilesOnly,
						Filter);
				// Interrupting itself only sets the flag on a thread that is about to end.
				Thread.currentThread().interrupt();
			}
		}).start();
	}
	
	
	public static List ListFromFile(String Path) {
		List sl = new List();
		sl.Initialize();
		if (new File(Path).exists()){
			if (new File(Path).isFile()){
				try{
					// Any read error is logged and the lines read so far are returned; the list is
					// empty, never null, when the file is missing.
					BufferedReader inp = new BufferedReader(new FileReader(Path));
					String item;
					while (true) {
						item = inp.readLine();
						if (!(item != null))
							break;
						sl.Add(item);
					}
					inp.close();
				}
				catch (Exception e ){
					BA.Log("ListFromFile Error "+	e.getLocalizedMessage());
				}
			}
		}
		return sl;
	}

	public List ListFromFileRoot(String Path) {
		List sl = new List();
		sl.Initialize();
		String[] lines = new String[0];
		RSDosContext RSDC = new RSDosContext();
		ProcessTimeout = 0;
		RunAsRoot(BBoxPath + " cat " + shellQuote(Path), null, RSDC);
		// Exit codes 1 to 254 or any stderr text return an empty list; 0 and 255 are both taken as
		// success.
		if ((RSDC.ExitCode > 0 & RSDC.ExitCode < 255 )|| RSDC.Error.trim().length() > 0)
				return sl;
		
		if (RSDC.Output.trim().length() != 0) {
			lines = RSDC.Output.split("\n");
			
			for (int t = 0; t < lines.length; t++) {
				String item = lines[t];
					sl.Add(item);
			}
		}
		return sl;
	}

	private static String shellQuote(String s) {
		// Ends the quote, adds an escaped quote and reopens it, so "a'b" becomes 'a'\''b'.
		return "'" + s.replace("'", "'\\''") + "'";
	}

	private static void log(String Message) {
		BA.Log(Message);
	}

	private static void Log(String Message) {
		BA.Log(Message);
	}

	
	private static void logerr(String Message) {
		BA.LogError(Message);
	}
	private static void LogErr(String Message) {
		BA.LogError(Message);
	}

	public static int MakeFileExecutable(String FilePath) {
		boolean ex = false;
		ex = new File(FilePath).exists();
		if (!ex)
			return -1;
		if (!new File(FilePath).isFile())
			return -1;
		int i;
		// 493 is decimal for octal 0755.
		i = Chmod(FilePath, 493);
		return i;
	}

	
	public static String ParentDir(String Path) {
		File parent=new File(Path).getParentFile();
		String parentPath=parent!=null?parent.getAbsolutePath().toString():"/";
		return parentPath;
	}


	public static int ParseIntValFromFile(String FilePath, String Value) {
		int ret=0;
		// Falls back to a root existence check, but the file is still read by StringFromFile.
		if (new File(FilePath).exists() || FileExistRoot(FilePath)){
			String cont = StringFromFile(FilePath);
			if (cont.trim().length()>0){
				// Throws NumberFormatException when the key is missing (empty string) or the rest
				// is not an integer.
				ret = Integer.parseInt(ParseStringValue(cont,Value));
			}
		}
		return ret;
	}

	/**
	 * parse Line Arg Nr1 is the 1st Argument separated by a space
	 */
	public static final String ParseLineArgs(String Line, int Index) {
		// Compares references, not content, so a blank line usually goes on to the regex, which
		// finds no match and also returns "".
		if (Line.trim() == "")
			return "";
		String Pattern = "\\S+";
		Regex.MatcherWrapper m = Regex.Matcher(Pattern, Line);
		int c = 0;
		String Ret = "";

		while (m.Find()) {
			c++;
			// Index is 1-based; 0 or a value past the last token returns "".
			if (c == Index) {
				Ret = m.getMatch();
				break;
			}
		}
		return Ret;
	}
	
	public final long ParseLongValFromFile(String FilePath, String Value) {
		long ret=0;
		if (new File(FilePath).exists() ){
			String cont = StringFromFile(FilePath);
			if (cont.trim().length()>0){
				ret = Long.parseLong(ParseStringValue(cont,Value));
			}
		}
		return ret;
	}
	
	
	public static final long  ParseLongValue(String Source, String Val) {
		String[] src = Source.split("\n");
		for (int x = 0; x < src.length; x++) {
			String srcl = src[x];
			if (srcl.contains(Val)){
				// The first line containing Val wins; e.g. "MemTotal:  2048 kB" with Val
				// "MemTotal:" gives 2048.
				return  Long.parseLong((srcl.replace(Val,"")).replace("kB","").trim());
			}
		} 
		return 0;
	}

	/**
	 * @param Source Stringarray seperated by line breaks
	 * @param LineContent possible existing value names
	 * @param Value value without ""
	 * @param SplitVals splitval between pairs
	 */
	
	private static String  ParseString2(String Source, String LineContent, String Value, String SplitVals) {
		String[] src = Source.split("\n");
		for (int x = 0; x < src.length; x++) {
			String srcl = src[x];
			if (srcl.contains(LineContent)){
				// SplitVals is a regular expression, not a literal separator.
				String[] fields = srcl.split(SplitVals);
				for (int fc=0;fc<fields.length;fc++){
					if (fields[fc].startsWith(Value)){
						// replace removes every occurrence of Value in the field, not only the
						// leading one.
						String ret =  fields[fc].replace(Value,"");
						ret = ret.replace(chr$(34),"");
						return ret;
					}
				}
			}
		} 
		return "";
	}
	
	
	public static String ParseStringValue(String Source, String Val) {
		String[] src = Source.split("\n");
		for (int x = 0; x < src.length; x++) {
			String srcl = src[x];
			if (srcl.contains(Val)){
				// Returns the rest of the first matching line with "kB" removed and trimmed, or ""
				// when no line contains Val.
				return (((srcl.replace(Val,"")).replace("kB","")).trim());
			}
		} 
		return "";
	}

	public static String PathPart(String Path){
		String ret="";
		// For a directory or missing path the input is returned unchanged.
		if (new File(Path).isFile()){
			File pf = new File(Path).getParentFile();
			if (pf != null ){
				try {
					ret=pf.getCanonicalPath();
				} catch (IOException e) {
					BA.LogError("PathPart failed for "+Path);
					e.printStackTrace();
				}
			}
		} else {
			ret = Path;
		}
		return ret;
	}
	
	public static void Pause(long Millisec) {
		long endTime = DateTime.getNow();
		endTime = endTime + Millisec;
		// Busy-waits while pumping the message queue via DoEvents so the UI keeps handling events.
		while (DateTime.getNow() < endTime) {
			try {
				Common.DoEvents();
			} catch (Exception e) {
				break;
			}
		}
	}

	
	public static String PrepareAssetsCommand(String Source, String Dest){
		SysInfo inf = new SysInfo();
		String Ret="";
		// Asset names are prefixed with the CPU architecture, so each binary must be stored per
		// architecture.
		String AssetsFileName = inf.getARCH()+"_"+Source;
		if (PrepareCommandtoCache(AssetsFileName, Dest) == 0){
			String dir_dest = BA.applicationContext.getCacheDir().getAbsolutePath().toString();
			if (!dir_dest.endsWith("/")) dir_dest = dir_dest + "/";;
			// The "./" segment is removed again by PrepareCleanUpAssetsCommand before the
			// cache-dir prefix check.
			Ret = dir_dest + "./" + Dest;
			
		}
		return Ret;
		}
	
	public static void PrepareCleanUpAssetsCommand(String CacheCommandPath){
		String s = CacheCommandPath.replace("./", "");
		String dir_dest = BA.applicationContext.getCacheDir().getAbsolutePath().toString();
		if (s.startsWith(dir_dest)) {
			if (DeleteFile(s) == 0) BA.Log("Killed " + s); 
			else BA.Log("no Killed " + s);
		}
	}
	
	private static int PrepareCommandtoCache(String AssetsFileName,
			String DestFileName) {
		int i;
		try {
			if (BA.applicationContext.getCacheDir() == null)
				BA.LogError("NULL!");
			String dir_dest = BA.applicationContext.getCacheDir()
					.getAbsolutePath().toString();
			dir_dest = dir_dest + "/" + DestFileName;
			// An existing file is reused without checking its content or permissions.
			if (new File(dir_dest).exists()) {
				BA.LogError("Busybox exist");
				return 0;
			} else {
				BA.Log("prepare " + AssetsFileName + " on..." + dir_dest);
			}
			i = CopyFileFromAssets(AssetsFileName, dir_dest);
			if (i != 0)
				return i;
			else {
				// 511 is decimal for octal 0777.
				if (Chmod(dir_dest, 511) != 0)
					// chmod 0777
					return -1;
			}
		} catch (Exception e) {
			if (e.getMessage() != null)
				BA.LogError(e.getMessage());
			BA.LogError("can not prepare!! " + AssetsFileName + " "
					+ DestFileName);
			return -1;
		}
		return 0;
	}

	public static void RaiseEvent(BA bpa, Object Modul, String EventName, Object... params) {
		// A sub in the calling BA is raised directly; otherwise Modul must be a Class, and only up
		// to two parameters are delivered, more are dropped silently.
		if (bpa.subExists(EventName)) {
			bpa.raiseEvent2(bpa, false, EventName, false, params);
		} else {
			if (Modul == null){
				BA.Log("Modul is null");
				return;
			}
			if (!bpa.subExists(EventName)) {
				if (Modul instanceof Class) {
					if (params.length == 0) {
						Common.CallSubDelayed(bpa, Modul, EventName);
					} else if (params.length == 1) {
						Common.CallSubDelayed2(bpa, Modul, EventName,
								params[0]);
					} else if (params.length == 2) {
						Common.CallSubDelayed3(bpa, Modul, EventName,
								params[0], params[1]);
					}
				}
			}
		} 
	}

	public static ArrayList<String> RunningServices() {
		ArrayList<String> Result = new ArrayList<String>();
		ActivityManager manager = (ActivityManager) BA.applicationContext.getSystemService("activity");
		
		// At most 255 services are reported; the list holds process names and can repeat one per
		// service.
		java.util.List<ActivityManager.RunningServiceInfo> serviceInfos = manager.getRunningServices(255);
		for (int i = 0; i < serviceInfos.size(); i++) {
			try{
				String cc = serviceInfos.get(i).service.toString() ;
				Result.add(serviceInfos.get(i).process);	
				BA.Log("s:" + cc.toString() + "\n");	
				BA.Log("pid " + serviceInfos.get(i).pid);
			}
			catch ( Exception e){
				BA.Log(e.toString());
			};
		} 
		return Result;
	}
 
  public java.lang.String Mount( java.lang.Boolean FromRoot){
	  String ret;
	  RSDosContext RDCC = new RSDosContext();
	  if (FromRoot)	  {
		  ProcessTimeout =0;
		  RunAsRoot2( BBoxPath + " cat /proc/mounts" ,RDCC);
		  if (RDCC.Error.trim().length()==0){
			  // As elsewhere, 255 is accepted like 0; any failure falls back to reading the file
			  // as the app user.
			  if (RDCC.ExitCode== 0 | RDCC.ExitCode == 255)
				  ret = RDCC.Output.trim();
			  else
				  ret =  StringFromFile("/proc/mounts");
		  }
		  else
			  ret = StringFromFile("/proc/mounts");
	  }
	  else
		  ret = StringFromFile("/proc/mounts");
	  
	  	  // Only one trailing newline is removed.
	  	  if (ret.endsWith("\n"))
		  ret = ret.substring(0,ret.length()-1);
	    return ret;
  }
  
	public static String SearchExternalDrive(){
		String ret ="";
		String mount = RSD.Mount(true).toLowerCase();
	    long oTimeout;
	    String _procEV;
	    Object _procmod;
		ret="/mnt/media_rw/extSdCard";
		// Each candidate is searched with spaces around it so only a whole mount-point field
		// matches; index 0 is never possible since lines start with the device.
		if (mount.indexOf(" "+ret.toLowerCase() + " ") > 0 )
			return ret;
		  ret="/storage/sdcard1";
		  if (mount.indexOf(" "+ret.toLowerCase() + " ") > 0 )
			  return ret;
		  ret="/storage/sdcard0";
		  if (mount.indexOf(" "+ret.toLowerCase() + " ") > 0 )
			  return ret;
		  ret="/mnt/media_rw/sdcard";
		  if (mount.indexOf(" "+ret.toLowerCase() + " ") > 0 )
			  return ret;
		  ret="/mnt/sdcard2";
		  if (mount.indexOf(" "+ret.toLowerCase() + " ") > 0 )
			  return ret;
		  ret="/storage/extSdCard";
		  if (mount.indexOf(" "+ret.toLowerCase() + " ") > 0 )
			  return ret;
		  ret="/mnt/extsd";
		  if (mount.indexOf(" "+ret.toLowerCase() + " ") > 0 )
			  return ret;
		  ret="/Removeable/MicroSD";
		  if (mount.indexOf(" "+ret.toLowerCase() + " ") > 0 )
			  return ret;
		  ret="/mnt/extsdcard";
		  if (mount.indexOf(" "+ret.toLowerCase() + " ") > 0 )
			  return ret;
		  ret="/mnt/ext_card";
		  if (mount.indexOf(" "+ret.toLowerCase() + " ") > 0 )
			  return ret;
		  ret="/mnt/sdcard/external_sd";
		  if (mount.indexOf(" "+ret.toLowerCase() + " ") > 0 )
			  return ret;
		  ret="/mnt/sdextcard";
		  if (mount.indexOf(" "+ret.toLowerCase() + " ") > 0 )
			  return ret;
		  ret="/mnt/ext-sd";
		  if (mount.indexOf(" "+ret.toLowerCase() + " ") > 0 )
			  return ret;
		  ret="/mnt/external_sd";
		  if (mount.indexOf(" "+ret.toLowerCase() + " ") > 0)
			  return ret;
		  // From Android 6 adopted storage appears under /mnt/expand, so df and mount are queried,
		  // first as user and then as root, until a result starts with "/".
		  if (android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.M) {
			  oTimeout = ProcessTimeout;
			  _procEV = _ProcEventName;
			  _procmod = _ProcModul;
			  RSD.Run(BBoxPath + " df -P | " + BBoxPath
					  + " grep /mnt/expand | " + BBoxPath
					  + " grep -o '[^ ]*$'", null, RDC);
			  if (RDC.Output.trim().startsWith("/") == false
					  | RDC.Error.trim().length() > 0)
				  RSD.Run(BBoxPath + " mount | " + BBoxPath
						  + " grep /mnt/media_rw/ | " + BBoxPath
						  + " cut -d ' ' -f 3", null, RDC);
			  if (RDC.Output.trim().startsWith("/") == false
					  | RDC.Error.trim().length() > 0)
				  RunAsRoot2Static(BBoxPath + " df -P | " + BBoxPath
						  + " grep /mnt/expand | " + BBoxPath
						  + " grep -o '[^ ]*$'", RDC);
			  if (RDC.Output.trim().startsWith("/") == false
					  | RDC.Error.trim().length() > 0)
				  RunAsRoot2Static(BBoxPath + " mount | " + BBoxPath
						  + " grep /mnt/media_rw/ | " + BBoxPath
						  + " cut -d ' ' -f 3", RDC);
			  // Output is taken untrimmed and may span several lines when more than one volume
			  // matches.
			  if (RDC.Output.trim().startsWith("/") == true
					  & RDC.Error.trim().length() == 0)
				  ret = RDC.Output;
			  ProcessTimeout = oTimeout;
			  _ProcModul = _procmod;
			  _ProcEventName = _procEV;
			  if (ret.trim().length()>0)
				  return ret;
			  
		  }
		  ret = getExternalPath();
		  if (mount.indexOf(" "+ret.toLowerCase() + " ") > 0 )
			  return ret;
		  return "";
	  }

	private static void RunAs(String bboxPath, RSDosContext context) {
	}
	
  public static int startActivityfromservice( Class<?> Activity){
	  Intent dialogIntent = new Intent(BA.applicationContext , Activity);
	  dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  BA.applicationContext.startActivity(dialogIntent);
	  return 1;
  }
	
	/**
	 * Reads the file twice, first to count lines to size the array; returns null when the file is
	 * missing, and can hold trailing nulls if the file grows between passes.
	 */
	public static String[] StringArrayFromFile(String Path) {
		String[] sl = null;
		if (new File(Path).exists()){
			if (new File(Path).isFile()){
				int count=0;
				String item;
				try{
					BufferedReader inp = new BufferedReader(new FileReader(Path));
					while (true) {
						item = inp.readLine();
						if (!(item != null))
							break;
						count++;
					}
					inp.close();
					sl = new String[count];
					count =0;
					inp = new BufferedReader(new FileReader(Path));
					while (true) {
						item = inp.readLine();
						if (!(item != null))
							break;
						sl[count]=item.toString();
						count++;
						
					}
					inp.close();
					
				}
				catch (Exception e ){
					BA.Log("StringFromFile Error "+	e.getLocalizedMessage());
				}
			}
		}
		return sl;  
	}

}
