/*
 * Gives a B4A app file, storage, mount, partition and process helpers for Android. Most of the
 * work is done by writing shell command lines into "sh" or a su process that runs the binary at
 * BBoxPath; native methods from the "stati" library are tried first for size, existence and stat
 * checks. Results come back in an RSDosContext (Output, Error, ExitCode). Many helpers write into
 * the shared static RDC and temporarily change the static ProcessTimeout, _ProcModul and
 * _ProcEventName, restoring them afterwards, so a result in RDC must be read before the next
 * helper runs. Run and RunAsRoot start one process per command and can stream output to an event
 * sub chosen with ProcessSetEventName, while RunTunnel reuses one su process kept in m_tp and
 * frames each command with marker lines. RSDriveInfo parses sysfs, fdisk and blkid output into
 * per-partition lists that are read by a 1-based index.
 */
package com.dorravia.utils;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.app.ActivityManager;
import android.content.Intent;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;
import java.io.FileReader;
import android.content.pm.PackageManager;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.content.ClipData;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.Toast;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@BA.Author("Example Author")
@BA.ShortName("RSDos")
@BA.Version(1.00f)
/**
 *#NativeLibs=stati
 */
public final class RSDos {
	/**
	 * Permission bits in POSIX layout: each decimal value is the octal number in its trailing
	 * comment. They can be added or OR-ed, e.g. MODE_USR_READABLE+MODE_USR_WRITEABLE = 256+128 =
	 * 384 = 0600. They are passed to the native Chmod and tested against RSStatInfo.ModeBits.
	 */
	public final static long MODE_GRP_READABLE = 32; //040
	public final static long MODE_GRP_WRITEABLE = 16; //020
	public final static long MODE_GRP_EXECUTE = 8;  //010
	public final static long MODE_USR_READABLE = 256; //0400
	public final static long MODE_USR_WRITEABLE = 128; //0200
	public final static long MODE_USR_EXECUTE = 64;  //0100
	public final static long MODE_OTHER_READABLE = 4;  //004
	public final static long MODE_OTHER_WRITEABLE = 2; //002
	public final static long MODE_OTHER_EXECUTE = 1;  //001
	public final static long MODE_ALL_READABLE = 292;  //0444
	public final static long MODE_ALL_WRITEABLE = 146; //0222
	public final static long MODE_ALL_EXECUTE = 73;  //0111
	/**
	 * 493 is octal 0755 (7*64 + 5*8 + 5): the owner may read, write and execute, and the group and
	 * others may read and execute. MakeFileExecutable, PrepareCommandtoCache and RunBBatch use it.
	 */
	public final static long MODE_755 = 493; 
	/**
	 * 509 is octal 0775 (7*64 + 7*8 + 5), which also gives the group write access.
	 */
	public final static long MODE_775 = 509; 	
	/**
	 * The sum is 292+146+73 = 511, which is octal 0777, so everyone may read, write and execute.
	 */
	public final static long MODE_777 = MODE_ALL_READABLE+MODE_ALL_WRITEABLE+MODE_ALL_EXECUTE;
	/**
	 * 420 is octal 0644 (6*64 + 4*8 + 4): the owner may read and write, and everyone else may only
	 * read.
	 */
	public final static long MODE_644 = 420;
	
	/**
	 * Holds only a line feed, with no carriage return.
	 */
	public final static String CRLF="\n";
	
	
	/**
	 * Keystroke scripts for interactive fdisk: each "\n" ends one answer. "p" prints the table and
	 * "q" quits without saving, while the other scripts end in "w" to write the table. FDisk and
	 * FDiskorg replace only the % marker with the partition number; the +start+, +size+ and +code+
	 * markers reach fdisk exactly as they are in the string.
	 */
	public final static String FDISK_LIST_PARTITIONS="p\nq";
	public final static String FDISK_NEW_PARTITIONTABLE="o\nw\n"; //create new partition table
	public final static String FDISK_ADD_PRIMARY_PARTITION="n\np\n%\n+start+\n+size+\nw\n";  //create primary partition number %
	public final static String FDISK_ADD_EXTENDED_PARTITION="n\ne\n%\n+start+\n+size+\nw\n";  //create extended partition number %
	public final static String FDISK_ADD_LOGICAL_PARTITION="n\nl\n+start+\n+size+\nw\n";  //create a logical partition
	public final static String FDISK_FIX_PARTITIONS_ORDER="x\nf\nw\n";
	public final static String FDISK_SYSID_PARTITION="t\n%\n+code+\nw\n"; //change system id of partition %
	public final static String FDISK_DELETE_PARTITION="d\n%\nw\n";
	public final static String FDISK_BOOTFLAG="a\n%\nw\n";
	public final static String FDISK_SYSID_SINGLE_PARTITION="t\n+code+\nw\n";
	/**
	 * Last blkid output stored by FormatedFilesystemCache. It is empty until a call with
	 * UpdateCache set, and later calls without UpdateCache search only this stored text.
	 */
	private String old_formatcache = "";

	/**
	 * The most recent process started by Run or RunAsRoot; RunOrRunAsKill destroys it. Each new
	 * command overwrites it, so it never refers to more than one process.
	 */
	private static Process ProcessPtr = null;
	
	/**
	 * Stream readers and writer of the tunnel shell m_tp. RunTunnel replaces all three each time
	 * it has to start a new su process.
	 */
	private static BufferedReader m_errorreader;
	private static BufferedReader m_inputreader;
	private static DataOutputStream m_os;
	/**
	 * Set to 1 by Debug() when a debugger is attached; nothing shown resets it.
	 */
	public static int IsTraced = 0;
	/**
	 * Cache from a path to the output of readlink -f, filled by FSResolveLink. Entries are never
	 * removed, so a link that is changed later keeps resolving to its first target.
	 */
	private static Map<String, String> SysRootLinks = new HashMap<String, String>();
	public static boolean LogRootCommands = false;
	/**
	 * Command used to start every root shell. The constructor switches it to "su -mm" on API 18
	 * and later when the help text of su mentions -mm.
	 */
	static String sucmd = "su";
	public int ShowSUVerWARNING=0;
	/**
	 * Starts as a bare file name. BBoxAlive and PrepareBusyBox replace it with an absolute path in
	 * the cache directory. Every command line is built from it, and RunTunnel swaps each
	 * occurrence for a shell variable.
	 */
	public static String BBoxPath = "busybox.rsft";
	/**
	 * Number of years between 1970 and the current year, taken once when the class loads.
	 */
	public static int DateYear = Calendar.getInstance().get(Calendar.YEAR) - 1970;
	private static RSStatInfo lastFileStat=null;
	/**
	 * Shared result holder that many static and instance helpers overwrite. The class's own calls
	 * can reuse it between steps, so callers should copy the fields they need at once.
	 */
	private static RSDosContext RDC = new RSDosContext();
	private static String _CacheBBPath = "";
	/**
	 * Timeout in seconds for Run, RunAsRoot and RunTunnel; a value below 1 means wait until the
	 * process ends. Helpers set it around a single call and restore it afterwards, while FileSize,
	 * ListFromFileRoot, Mount and RunTunnel leave it at 0.
	 */
	public static long ProcessTimeout = 0;
	/**
	 * Event target for streamed output: a module, a sub name and its BA. ProcessSetEventName sets
	 * it. Run and RunAsRoot clear the module and the name after a completed command, so a target
	 * applies to one command only.
	 */
	private static Object _ProcModul = null;
	private static String _ProcEventName = "";
	private static BA _ProcBA = null;
	/**
	 * Stop flag for Run and RunAsRoot. It is set to 0 before a command waits; RunOrRunAsKill sets
	 * it to 1 to end the wait, and 1 after the wait makes the command return -1 without filling
	 * its context.
	 */
	protected static int _breaker = 0;
	/**
	 * The same kind of stop flag for the RunTunnel read loop; when it is 1 the loop destroys m_tp
	 * and returns -1.
	 */
	protected static int _tubreaker = 0;
	/**
	 * Single buffer of 32768 chars shared by every Buffered2String call. Captured output therefore
	 * holds at most 32768 chars per stream.
	 */
	private static CharBuffer cbuffer = CharBuffer.allocate(32768);
	/**
	 * Counts drainer threads that have reached the end of their stream. Run and RunAsRoot wait for
	 * a value above 1, meaning both stdout and stderr are done.
	 */
	private static int eventc = 0;
	static BA _initProcBA = null;
	static Object _initModul = null;
	/**
	 * Shared instance that static helpers use to call instance methods. It is created in the
	 * static initializer, so its constructor runs while the class loads.
	 */
	private static RSDos RSD;
	/**
	 * Every su process started by RunTunnel; RunOrRunAsKill destroys all of them and clears the
	 * list.
	 */
	private static final ArrayList<Process> _pinstances;
    /**
     * Persistent su shell used by RunTunnel. When it is null or has exited, the next RunTunnel
     * call starts a new one.
     */
    private Process m_tp = null;
	/**
	 * True while RunTunnel is in its read loop. A second call that sees it set raises _tubreaker
	 * so the earlier loop gives up, then waits 200 ms.
	 */
	private boolean _turun = false;
	/**
	 * Turns a char code into a one-character string; callers pass 34 (the double quote) to strip
	 * quotes from blkid values.
	 */
	public static String chr$( int i)
	{
		return Character.toString((char)i);
	} 	
	
	/**
	 * Error codes used as exit codes: -999 when root is refused, -1 when a process could not be
	 * run or was stopped, and -799 when RunTunnel times out.
	 */
	public final static int getERROR_NOROOT(){
		return -999;
	}
	
	public final static int getERROR_EXEC(){
		return -1;
	}
	
	
	public final static int getERROR_TIMEOUT(){
		return -799;
	}
		
	/**
	 * Root-detection state shared with OpenTunnel. _m_isrooted stays null until the test has
	 * finished and then holds a Boolean, tp is the test process and result is its exit code.
	 */
	public static final class Globals{
		public static Object _m_isrooted = null;
		public static Process tp = null;
		public static int result = 0;
		public static DataOutputStream os = null;
	}
    
	/**
	 * Filled by the native Stat. Times are stored in seconds and the getters multiply by 1000, so
	 * a stored 12 becomes 12000 ms.
	 */
	@BA.ShortName("RSStat")
	public static class RSStatInfo{
		public String Mode = "";
		public long ModeBits = 0;
		public long Size = 0;
		public boolean IsDir = false;
		public boolean IsFile = false;
		public boolean IsLink = false;
		public long CountLink = 0;
		public long UID = 0;
		public long GID = 0;
		private long pCreationTime = 0;
		private long pAccessTime = 0;
		private long pModificationTime = 0;
		public long Blocks = 0;
		public long BlockSize = 0;
		
		public long getmsecAccessTime() {
			return this.pAccessTime*1000;
		}
		public long getmsecCreationTime() {
			return this.pCreationTime*1000;
		}
		public long getmsecModificationTime() {
			return this.pModificationTime*1000;
		}
	}
	public final static int Android_SDK_Version()  {
		
		return android.os.Build.VERSION.SDK_INT;
	}
	/**
	 * Returns the code of the first char, e.g. "A" gives 65. An empty string throws
	 * StringIndexOutOfBoundsException.
	 */
	public static int asc(String t) {
		return t.charAt(0);
	}
    
    /**
     * Result holder for a command: standard output, standard error and exit code. Run and
     * RunAsRoot reset it to "", "" and -1 before starting, so those values remain when a command
     * is stopped. Most callers accept exit code 0 or 255 as success.
     */
    @BA.ShortName("RSDosContext")
    public static class RSDosContext
    {
		public String Output = "";
		public String Error = "";
		public int ExitCode = 0;
	}
	/**
	 * "stat -c %a" prints the octal permission digits, such as "644". The result is read from the
	 * shared RDC, and "0" is returned when stat reports that it can't stat the path.
	 */
	public String getAccessRightsROOT(String File)
	{
		
		this.RunAsRoot2(BBoxPath+" stat -c %a "+shellQuote(File), RDC);
		return  (!RDC.Error.contains("can't stat"))?RDC.Output:"0";
	}
	
	
	/**
	 * Wraps the text in single quotes and turns each embedded quote into '\'' (close the quote,
	 * add an escaped quote, reopen), so it's becomes 'it'\''s'. A null gives the text "null" and
	 * an empty string stays empty; neither is quoted.
	 */
	private static String shellQuote(String s){
		if (s==null||s.length()==0) return String.valueOf(s);
		return "'"+s.replace("'","'\\''")+"'";
	}
	/**
	 * Copies an asset to dest in 1024-byte chunks. The reading loop stops as soon as read returns
	 * 0 or -1.
	 */
	public static int CopyFileFromAssets(String AssetsFileName, String dest)
	{
		// Returns 0 on success and -1 on any exception, after closing the streams it opened.
		int ret=0;
		// Uses the application context held by BA, so it works without an Activity.
		Context c = BA.applicationContext;
		InputStream in = null;
		OutputStream out = null;
		try {
		  
		  in = c.getAssets().open(AssetsFileName);
	      //create output stream
	      out = new FileOutputStream(new File(dest));
	      
	      // read file and write to output stream
	      byte[] buffer = new byte[1024];
	      int read;
	      while((read = in.read(buffer, 0, buffer.length))> 0) {
	      //Copy Data to output stream.
	          out.write(buffer, 0, read);
	      }
	      out.close();
	      in.close();
		}
	    catch(Exception e){
	  	  ret = -1;
	  	  BA.Log("copy error "+e.getMessage());
	  	  try { in.close(); out.close(); } catch (Exception x) {}
	    }
		return ret;
	}
	/**
	 * Runs xFindPath on a new thread, starting at level 0.
	 */
	public static final void FindPath(final BA bpa,final String Event,final String Path, final String SearchPattern, final int Depth)
	{
			
		// Searching runs on a new thread so the caller is not blocked. Its _found and _finish
		// events are raised from that thread through bpa.raiseEvent.
		new Thread(new Runnable() {
		@Override
		public void run() {
			xFindPath(bpa,Event, Path, SearchPattern, 0, Depth);
			Thread.currentThread().interrupt();
		}
	}).start();
	}
	public static boolean CreateAllDirs(final String Directorys)
	{
		return (new File(Directorys)).mkdirs();
	}
	/**
	 * Picks fields Start to End, counting from 1, after splitting on Delimeter (used as a regular
	 * expression), and rejoins them with single spaces. For example CUT("a b c d"," ",2,3) gives
	 * "b c". End is clamped to the field count and raised to Start when it is smaller, and a Start
	 * past the last field gives "".
	 */
	public static String CUT(String Source, String Delimeter, int Start, int End)
	{
		String Res = "";
		if(Start<1)
		{
			log("CUT BEGINS minmal with 1!!! use not 0!!!");
			return "";
		} 
			if(End<Start)
				End=Start;
			String[] parts=Source.split(Delimeter);
			String sep = "";
			if(End>parts.length)
				End=parts.length;
			if(Start>parts.length)
				
				return "";
			for(int t=Start;t<=End;t++){
				Res +=sep+parts[t-1];
				sep=" ";
			}
		
		return Res;
	}
	/**
	 * Returns 100 when a debugger is attached and 0 otherwise. The constructor prepares the binary
	 * only when this returns 0.
	 */
	public static int Debug()
	{
		int ret=0;
		try{
			if(Debug.isDebuggerConnected())
			{
				ret+=100;
				IsTraced=1;
			}      
		} catch(Exception e)
		{
			
		}
		
		return ret;
	}
	/**
	 * Returns 0 whenever delete() does not throw, whatever its boolean result is, so 0 does not
	 * show that the file is gone.
	 */
	public  static int DeleteFile(String Filename)
	{
		File f = new File(Filename);
		int i=-1;
		try {
			f.delete();
			i=0;
		} catch (Exception e) {}
		return i;
	}
	/**
	 *Check if DirectoryPath is a directory.<br>
	 *Returns true, if DirectoryPath is a Directory!<br>
	 */
	public static boolean DirectoryExist(String DirectoryPath)
	{
		// A blank or whitespace-only path gives false without touching the file system.
		boolean z = false;
		if (DirectoryPath.trim().length()==0) {
			z=false;
		}
		else
		{
			File f = new File(DirectoryPath);
			z = (f.exists() && f.isDirectory());
		}
		return z;
	}
	/**
	 * Divides by 1048576 only when the byte count is larger than that, so 3145728 gives 3 while
	 * 524288 is returned unchanged, still in bytes.
	 */
	public long DiskFreeMB(String FileOrDirectoryPath)
	{
		long Size = 0;
		Size = DiskFree(FileOrDirectoryPath);
		if (Size > 1024*1024) { Size/=1024*1024; };
		return Size;
	}
	/**
	 * Tries the native DiskFreeNAT first, and -1 from it means no answer. It then runs "df -PB1"
	 * as root with a 15 s timeout. -P prints one line per file system and -B1 counts in bytes, so
	 * the fourth field of the last line is the free byte count; for "/dev/x 1000 400 600 40%
	 * /data" it returns 600. Empty or relative paths give 0.
	 */
	public static long DiskFree(String FileOrDirectoryPath) {
		if ((FileOrDirectoryPath.trim().length()==0) || !FileOrDirectoryPath.startsWith("/")) return 0;
		
		long Size=0;
		if (FileOrDirectoryPath.trim().length()==0) {
			Size=0;
		} 
		else
		{
			Size=DiskFreeNAT(FileOrDirectoryPath);
			if (Size!=-1) return Size;
			String cmd = BBoxPath+" df -PB1 "+shellQuote(FileOrDirectoryPath);

			RSDosContext tt = new RSDosContext();
			Size=0;
			// Sets the shared static timeout for this command, and restores it after.
			long optout=ProcessTimeout;
			ProcessTimeout=15;
			RSD.RunAsRoot2(cmd, tt);  //BusyBox
			ProcessTimeout=optout;
			// Any exit code other than 0 or 255 gives 0, and so does a parse error, which is only
			// logged.
			if (tt.ExitCode!= 0 && tt.ExitCode!=255) return Size;		
			try {
				String[] tmplines = tt.Output.split("\n");
				String line = tmplines[tmplines.length-1];
				if (line.trim().length()<1) return 0;
				String tmpstr = RSDos.ParseLineArgs(line,4); //bb -P
				Size=Long.parseLong(tmpstr);	
				
			} catch (Exception e) {
				BA.Log("DiskFree "+e.getLocalizedMessage());
			}
		}
		return Size;
	
	}
	/**
	 * Same flow as DiskFree but takes the second field of df's last line, which is the total size
	 * in bytes. For "/dev/x 1000 400 600 40% /data" it returns 1000.
	 */
	public static long DiskSize(String FileOrDirectoryPath) {
		if ((FileOrDirectoryPath.trim().length()==0) || !FileOrDirectoryPath.startsWith("/")) return 0;
		long Size=0;
		RSDosContext tt = new RSDosContext();
		Size=DiskSizeNAT(FileOrDirectoryPath);
		if (Size!=-1) 
			return Size;
		String cmd=BBoxPath+" df -PB1 "+shellQuote(FileOrDirectoryPath.trim());
		
		long optout=ProcessTimeout;
		ProcessTimeout=15;
		RSD.RunAsRoot2(cmd, tt);  //BusyBox
		ProcessTimeout=optout;
		if (tt.ExitCode!= 0 && tt.ExitCode!=255) return 0;		
		try {
			String[] tmplines = tt.Output.split("\n");
			
			String tmpstr = RSDos.ParseLineArgs(tmplines[tmplines.length-1],2); //bb -P
			Size=Long.parseLong(tmpstr);				
		} catch (Exception e) {
			return 0;
		}
		
	
		
		return Size;

	}
	/**
	 * Converts to MiB only above 1048576 bytes, with the same rule as DiskFreeMB.
	 */
	public final long DiskSizeMB(String FileOrDirectoryPath) {
		long Size=0;
		Size=DiskSize(FileOrDirectoryPath);
		if (Size > 1024*1024) { Size/=1024*1024;};
		return Size;

	}
	/**
	 * File.length() is tried first and gives 0 for missing or unreadable files. Below 1, the
	 * native FileSizeNAT is asked, and only a negative answer leads to a root "stat -c %s".
	 * ProcessTimeout is left at 0. A negative final value becomes 0, so an empty file and an
	 * unknown one both give 0.
	 */
	public static long FileSize(String fspath) {
		long s = 0;
		File f = new File(fspath);
		s=f.length();
		if (s<1)
			s = FileSizeNAT(fspath);
		RSDosContext cmdResult = new RSDosContext();
		if (s<0) {
			String exe = BBoxPath+" stat -c %s "+shellQuote(fspath);
			ProcessTimeout=0;
			RSD.RunAsRoot2(exe, cmdResult);
			// The non-short-circuit | on booleans gives the same result as ||; both exit codes
			// count as success.
			if (cmdResult.ExitCode == 0 | cmdResult.ExitCode == 255){
				try {
					String tpval = cmdResult.Output.trim();
					if (tpval.length()>0)
						s=Long.parseLong(tpval);
				} catch (Exception e)
				{
					BA.Log("FileSizeError:"+e.getLocalizedMessage());
				} 
			}
		}
		
		if (s<0) s=0;
		return s;
	}
	public static void DoEvents()
	{
		try{
			Common.DoEvents();
		} catch(Exception e) {}
	}
	/**
	 * Kills the tracked shell processes first, so no root shell outlives the app.
	 */
	public static void ExitApplication()
	{
		RSD.RunOrRunAsKill();
		System.gc();
		Common.ExitApplication();
	}
	public static void ExitTask(int exitcode)
	{
		System.gc();
		System.exit(exitcode);
	}
	/**
	 *   Returns 0 on success, -1 if a file was not found, -2 on a copy error
	 */
	public static int FileCopyBin(String strSourceFile, String strDestinationFile)
	{
		// Returns 0 on success, -1 when a file cannot be opened and -2 on a read or write error.
		// The copy is made in 1024-byte chunks until read returns -1.
		int ret=0;
		try {
			FileInputStream fin = new FileInputStream(strSourceFile);
			FileOutputStream fout = new FileOutputStream(strDestinationFile);
			byte[] b = new byte[1024];
			int noOfBytes;
			while((noOfBytes = fin.read(b)) != -1) {
				fout.write(b, 0, noOfBytes);
			}
			fin.close();
			fout.close();
		} catch (FileNotFoundException fnf) {
			BA.Log("Specified file not found :"+fnf);
			ret = -1;
		} catch (IOException ioe) {
			BA.Log("Error while copying file :"+ioe);
			ret = -2;
		}
		return ret;
	}
	/**
	 * The native FileExistNAT is asked first; File.exists() is only used when it answers false.
	 */
	public static boolean FileExist(String FilePath)
	{
		boolean z;
		if (FileExistNAT(FilePath))
			z=true;
		else
		{
			try {
				z = (new File(FilePath)).exists();
			} catch (Exception e) {
				BA.LogError("exception bei "+FilePath);
				z=false;
			}
		}
		return z;
	}
	public static long FreeUsableDirectorySpace(String DirectoryPath)
	{
		return 0;
	}
	/**
	 * "stat -c %F" prints the type as text, such as "directory" or "regular file". When the root
	 * command fails, the plain File.isDirectory() answers instead. The result comes from the
	 * shared RDC.
	 */
	public boolean IsDirRoot(String Path)
	{
		boolean retval = false;
		
		if (RunAsRoot(BBoxPath+" stat -c %F "+shellQuote(Path), null,RDC) == 0) // parses stat output from busybox
		{
			
			retval = RDC.Output.toLowerCase().contains("directory");
			
		} else retval=(new File(Path)).isDirectory();
		
		return retval;
	}
	
	/**
	 *   Returns ExitCode
	 */
	public int DeleteFileRoot(String FilePath)
	{
	
		// The event target is cleared so that rm sends no output to a caller's sub, and the
		// timeout is 0 so the call waits until rm ends; both are restored afterwards. With -f a
		// missing file is not an error, so the exit code is also 0 when nothing was deleted.
		long opto=ProcessTimeout;
		Object tmpp=_ProcModul;
		String pev=_ProcEventName;
		_ProcModul=null;_ProcEventName="";
		ProcessTimeout=0;
			RunAsRoot(BBoxPath+ " rm -f  "+shellQuote(FilePath), null,RDC);
		ProcessTimeout=opto;
		_ProcModul=tmpp;_ProcEventName=pev;
		return RDC.ExitCode;
	
	}
	/**
	 *Check if FilePath is a File.<br>
	 *Returns true, if FilePath is a File!<br>
	 */
	public static boolean IsFile(String FilePath) {
		return (new File(FilePath)).isFile();
	}
	/**
	 * The SysRootLinks cache is checked first. listFiles() returns null for a file or an
	 * unreadable directory, and reading its length then throws, so only readable directories get
	 * getCanonicalPath. Everything else with an absolute path goes to a root "readlink -n -f".
	 * Only readlink results are cached, and a relative path or a failed readlink returns the path
	 * unchanged.
	 */
	public String FSResolveLink( String Path)
	{
		String ret="";
		String tmp = SysRootLinks.get(Path);
		long OldPTO = ProcessTimeout;
		if (tmp != null)
			ret=tmp;
		else
		{
			try{
				int length = (new File((new File(Path)).getAbsolutePath())).listFiles().length;
				Path = (new File(Path)).getCanonicalPath();
				ret=Path;
			} catch(Exception e)
			{
				if (Path.startsWith("/")){
					ProcessTimeout = 0;
					RunAsRoot2(BBoxPath+" readlink -n -f "+shellQuote(Path), RDC);
					ProcessTimeout = OldPTO;
					if (RDC.ExitCode == 0 || RDC.ExitCode == 255)
					{
						ret = RDC.Output;
						// Anything on stderr or an empty answer means readlink did not resolve, so
						// the original path is kept and nothing is cached.
						if (RDC.Error.trim().length() > 0 || ret.trim().length() < 1) 
							ret = Path;
						else
							SysRootLinks.put(Path,ret);
					} else
						ret = Path;
				} else
				ret = Path;
			}
			
				
		}

		
		return ret;
	}
	public static void GarbageCollect()
	{
		try{
			System.runFinalization();
			Runtime.getRuntime().gc();
			System.gc();
		} catch(Exception e) {}
	}
	public final static String getCacheDir()
	{
		Context c = BA.applicationContext;
		
		return c.getCacheDir().toString();
	}
	public final static String getExternalCacheDir()
	{
		
		Context c = BA.applicationContext;
	    return c.getExternalCacheDir().toString();

		
	}
	public final static String getDataDirectory()
	{
		
		
		return Environment.getDataDirectory().toString();

		
	}
	/**
	 * getExternalDrive ends in "/" when external storage is mounted, which gives e.g. ".../DCIM";
	 * otherwise the result is the relative "./DCIM".
	 */
	public static String getDCIM_Directory() {
		return getExternalDrive()+"DCIM";
		
	}
	
	/**
	 * Returns false until OpenTunnel has stored a result. RunAsRoot also stores false when su
	 * refuses.
	 */
	public static boolean DeviceRootUsable() {
		try {
			if (Globals._m_isrooted == null){
				BA.LogError("_misrooted ist noch null!");
				return false;
			}
			else
			return ((Boolean) Globals._m_isrooted);
			
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Turns the process environment into "KEY=VALUE" strings, one per variable, in the map's
	 * iteration order.
	 */
	private static String[] getEnv()
	{
		Map<String, String> envs = System.getenv();
		String[] envp = new String[envs.size()];
		int i = 0;
		for (Map.Entry<String,String> e : envs.entrySet()) {
			envp[i++] = e.getKey() + "=" + e.getValue();
		}
		return envp;	
	}
	
	/**
	 * Returns the external storage root with a trailing "/" when it is mounted, and "./"
	 * otherwise.
	 */
	public static String getExternalDrive()
	{
		String State = new String(Environment.getExternalStorageState());
		String DriveBase = "./";
		if(State.equals(Environment.MEDIA_MOUNTED))
		{
			DriveBase = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (!DriveBase.endsWith("/")) DriveBase += "/";
		}
		return DriveBase;
	}
	
	public static String getExternalDriveState() {
		return Environment.getExternalStorageState().toString();
	}
	public static String getExternalPath() {
		return Environment.getExternalStorageDirectory().toString();
	}
	public static boolean getExternalWriteable() {
		return anywheresoftware.b4a.objects.streams.File.getExternalWritable();
	}
	public static String getInternalDir() {
		return anywheresoftware.b4a.objects.streams.File.getDirInternal();
	}
	public static String getRootDir() throws Exception {
		return Environment.getRootDirectory().toString();
	}
	public static final boolean ICSOrLater()
	{
		// True from SDK 14 (Ice Cream Sandwich) upward.
		return (Android_SDK_Version() >= 14);
	}
	/**
	 * exitValue() throws IllegalThreadStateException while a process is still running; that
	 * exception is what marks it as alive here. A null process counts as not alive.
	 */
	private static boolean isAlive(Process p) {
		  boolean v=false;
		  if (p == null) {
			  return false;
		  }
		  try {
			   p.exitValue();
		  } catch (IllegalThreadStateException it)
		  {
				v=true;      
		  }
		  return v;
	}
	
	static{
		// Loads the native library behind the native methods at the end of the class. A failure is
		// only logged and class loading goes on.
		try{
			System.loadLibrary("stati");
		} catch (Throwable ex)
		{
			ex.printStackTrace();
			BA.LogError("InitError");
		}
		BA.LogError("Init");
		// Static initializers run in textual order, so RDC, sucmd and the other fields declared
		// above already exist when this constructor runs its su probe and BBoxAlive.
		RSD = new RSDos();
		_pinstances = new ArrayList<Process>();
	}
	
	/**
	 * Each call creates a new RSStatInfo, keeps it in lastFileStat and lets the native Stat fill
	 * it. Stat's return code is ignored, so a failed stat returns the zeroed defaults.
	 */
	public static RSStatInfo FILESTAT(String FileOrPath) {
		lastFileStat = new RSStatInfo();
		Stat(lastFileStat, FileOrPath);
		return lastFileStat;
	}
	public static boolean IsDir(String Path) {
		return new File(Path).isDirectory();
	}
	
	/**
	 * Only the execute bit for others (octal 001) is tested, so a file with mode 0750 gives false.
	 */
	public static boolean IsFileExecutable(String FileOrPath)
	{
	
		RSStatInfo xs = new RSStatInfo();
		File f = new File(FileOrPath);
		if (f.exists())
		{ 
			Stat(xs, FileOrPath);
			if ((xs.ModeBits & MODE_OTHER_EXECUTE)==MODE_OTHER_EXECUTE)	
				return true;
			else
				return false;
		} else
			return false;
	
	}

	
	/**
	 * First a root script compares the device number of the path (mountpoint -d for a directory,
	 * -x for a device node) with that of each mounted device. It exits with 7 on a match and with
	 * 3 when the path does not exist. Otherwise each line of /proc/mounts, read without root and
	 * then as root, is checked for the blkid UUID, an equal device field, an equal device after
	 * resolving links, or an equal mount point, all ignoring case.
	 */
	public boolean IsMounted(String DeviceOrMountPath) {
		boolean ret = false;
		BA.Log("IsMounted?" + DeviceOrMountPath);
		if (DeviceOrMountPath.trim().length()<1)
			return ret;
		
		// script exits with 7 when a mounted device has the same device number as the checked path
		String exe = "";
		exe = exe + "checkpath=" + shellQuote(DeviceOrMountPath) + "\n";
		exe = exe + "if ! %bb% test -e \"$checkpath\";then exit 3;fi\n";
		exe = exe
				+ "cmp=$(if %bb% test -d \"$checkpath\";then %bb% mountpoint -d \"$checkpath\";else %bb% mountpoint -x \"$checkpath\";fi)\n";
		exe = exe + "%bb% mount | %bb% cut -f-1 -d ' '|while read dev;do\n";
		exe = exe
				+ "cmp2=$(if %bb% test -d $dev;then %bb% mountpoint -d $dev;else %bb% mountpoint -x $dev;fi)\n";
		exe = exe + "if %bb% test \"$cmp\" == \"$cmp2\";then exit 7;fi\n";
		exe = exe + "done\n";
		// The %bb% placeholders let the script be written once and then point at the binary's
		// current path.
		exe = exe.replace("%bb%", BBoxPath);
		RunAsRoot2(exe, RDC);
		if (RDC.ExitCode == 7)
			return true;
		
		// blkid gives "" when it cannot run or finds no UUID. In that case the UUID test below is
		// skipped.
		String UUID = READUUID(DeviceOrMountPath);
		
		String mount = Mount(false);
		String mounte[];
		if (mount.trim().length()!=0){
			mounte = mount.split("\n");
			for (int t=0;t<mounte.length;t++){
				if (UUID.trim().length()>0)
					if (mounte[t].contains(UUID))
						return true;
				String mountp[] = mounte[t].split(" ");
				if (mountp[0].toLowerCase().contentEquals(DeviceOrMountPath.toLowerCase())) return true;
				mountp[0] = FSResolveLink(mountp[0]);
				if (mountp[0].toLowerCase().contentEquals(DeviceOrMountPath.toLowerCase())) return true;
				if (mountp[1].toLowerCase().contentEquals(DeviceOrMountPath.toLowerCase()))return true;
			} ; 
			mount = Mount(true);
			// Padding the joined text with spaces makes only whole space-separated tokens match,
			// so "/data" does not match "/data2".
			if ((" "+mount.replace("\n"," ")+" ").contains(" "+DeviceOrMountPath+" ")) return true;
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

	
	/**
	 * "test -w" exits with 0 when the root shell may write to the path and 1 when it may not; 255
	 * is also taken as writable. The timeout and the event target are saved and restored around
	 * the call, and the answer is read from the shared RDC.
	 */
	public static boolean IsWriteableROOT(String Path){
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

	/**
	 * The walk runs on a new thread. Each accepted path is sent to the _progress event, and the
	 * whole list is sent to _finish as a String[] when the top-level call returns.
	 */
	public static void ListFilesRecursive(final BA bpa, final String Event,
			final String Path, final int Depth, final Boolean FilesOnly,
			final String Filter) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> fl = new ArrayList<String>();
				xListFilesRecursive(bpa, Event, fl, 0, Path, Depth, FilesOnly,
						Filter);
				Thread.currentThread().interrupt();
			}
		}).start();
	}
	
	
	/**
	 * Reads the file line by line into a B4A List. A missing path or a directory gives an empty,
	 * initialized list, and a read error keeps the lines read so far.
	 */
	public static List ListFromFile(String Path) {
		List sl = new List();
		sl.Initialize();
		if (new File(Path).exists()){
			if (new File(Path).isFile()){
				try{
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

	/**
	 * Reads the file with cat in a root shell. Any stderr text, or an exit code from 1 to 254,
	 * gives an empty list. Output is trimmed before splitting, so blank lines at the start or end
	 * are lost. ProcessTimeout is left at 0.
	 */
	public List ListFromFileRoot(String Path) {
		List sl = new List();
		sl.Initialize();
		String[] lines = new String[0];
		RSDosContext RSDC = new RSDosContext();
		ProcessTimeout = 0;
		RunAsRoot(BBoxPath + " cat " + shellQuote(Path), null, RSDC);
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

	/**
	 * Returns -1 for a missing path or anything that is not a regular file; otherwise returns the
	 * native Chmod result for mode 0755.
	 */
	public static int MakeFileExecutable(String FilePath) {
		boolean ex = false;
		ex = new File(FilePath).exists();
		if (!ex)
			return -1;
		if (!new File(FilePath).isFile())
			return -1;
		return Chmod(FilePath, MODE_755);
	}

	
	/**
	 * A path without a parent, such as "/" or a bare name like "a.txt", gives "/".
	 */
	public static String ParentDir(String Path) {
		File parent=new File(Path).getParentFile();
		return parent!=null?parent.getAbsolutePath():"/";
	}


	/**
	 * The first line containing Value is used, with Value and "kB" removed and the rest trimmed,
	 * so "MemTotal:  2048 kB" searched for "MemTotal:" gives 2048. If that remainder is not a
	 * number, NumberFormatException is thrown. A file found only through root is still read
	 * through StringFromFile.
	 */
	public static int ParseIntValFromFile(String FilePath, String Value) {
		int ret=0;
		if (new File(FilePath).exists() || FileExistRoot(FilePath)){
			String cont = StringFromFile(FilePath);
			if (cont.trim().length()>0){
				ret = Integer.parseInt(ParseStringValue(cont,Value));
			}
		}
		return ret;
	}

	/**
	 * parse Line Arg Nr1 is the 1st Argument separated by a space
	 */
	public static final String ParseLineArgs(String Line, int Index) {
		if (Line.trim() == "")
			return "";
		// Each match of \S+ is one run of non-space characters, so ParseLineArgs("a  b c",2) gives
		// "b". An Index past the last token gives "".
		String Pattern = "\\S+";
		Regex.MatcherWrapper m = Regex.Matcher(Pattern, Line);
		int c = 0;
		String Ret = "";

		while (m.Find()) {
			c++;
			if (c == Index) {
				Ret = m.getMatch();
				break;
			}
		}
		return Ret;
	}
	
	/**
	 * Same as ParseIntValFromFile but parses a long and only checks File.exists(), without the
	 * root check.
	 */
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
	
	
	/**
	 * The first line containing Val is used: every occurrence of Val and of "kB" is removed, and
	 * the trimmed rest is parsed. A match with no number throws NumberFormatException, and 0 is
	 * returned when no line matches.
	 */
	public static final long  ParseLongValue(String Source, String Val) {
		String[] src = Source.split("\n");
		for (int x = 0; x < src.length; x++) {
			String srcl = src[x];
			if (srcl.contains(Val)){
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
		// Takes the first line containing LineContent, splits it on SplitVals (a regular
		// expression) and returns the first field that starts with Value, with Value and double
		// quotes removed. For 'DEV="x" TYPE="ext4"' with " " and "TYPE=" it gives ext4.
		String[] src = Source.split("\n");
		for (int x = 0; x < src.length; x++) {
			String srcl = src[x];
			if (srcl.contains(LineContent)){
				String[] fields = srcl.split(SplitVals);
				for (int fc=0;fc<fields.length;fc++){
					if (fields[fc].startsWith(Value)){
						String ret =  fields[fc].replace(Value,"");
						ret = ret.replace(chr$(34),"");
						return ret;
					}
				}
			}
		} 
		return "";
	}
	
	
	/**
	 * Same lookup as ParseLongValue but returns the trimmed text, so "Cached:  512 kB" for
	 * "Cached:" gives "512". "" is returned when no line matches.
	 */
	public static String ParseStringValue(String Source, String Val) {
		String[] src = Source.split("\n");
		for (int x = 0; x < src.length; x++) {
			String srcl = src[x];
			if (srcl.contains(Val)){
				return (((srcl.replace(Val,"")).replace("kB","")).trim());
			}
		} 
		return "";
	}

	/**
	 * For an existing regular file this returns the canonical path of its folder. A directory, a
	 * missing path or anything else is returned unchanged.
	 */
	public static String PathPart(String Path){
		String ret="";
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
	
	/**
	 * Keeps the message queue running through Common.DoEvents until the time has passed. If
	 * DoEvents throws, it stops early.
	 */
	public static void Pause(long Millisec) {
		long endTime = DateTime.getNow();
		endTime = endTime + Millisec;
		while (DateTime.getNow() < endTime) {
			try {
				Common.DoEvents();
			} catch (Exception e) {
				break;
			}
		}
	}

	
	/**
	 * The asset name gets the CPU architecture from SysInfo as a prefix. On success the result is
	 * the cache path with "./" inserted before the name, e.g. ".../cache/./tool"; on failure it is
	 * "". PrepareCleanUpAssetsCommand removes that "./" again.
	 */
	public static String PrepareAssetsCommand(String Source, String Dest){
		SysInfo inf = new SysInfo();
		String Ret="";
		String AssetsFileName = inf.getARCH()+"_"+Source;
		if (PrepareCommandtoCache(AssetsFileName, Dest) == 0){
			String dir_dest = BA.applicationContext.getCacheDir().getAbsolutePath();
			if (!dir_dest.endsWith("/")) dir_dest = dir_dest + "/";
			Ret = dir_dest + "./" + Dest;
			
		}
		return Ret;
		}
	
	/**
	 * Removes every "./" and deletes the file only when the result lies under the cache directory,
	 * so other paths are never deleted.
	 */
	public static void PrepareCleanUpAssetsCommand(String CacheCommandPath){
		String s = CacheCommandPath.replace("./", "");
		String dir_dest = BA.applicationContext.getCacheDir().getAbsolutePath();
		if (s.startsWith(dir_dest)) {
			if (DeleteFile(s) == 0) BA.Log("Killed " + s); 
			else BA.Log("no Killed " + s);
		}
	}
	
	/**
	 * Copies an asset into the cache directory and sets mode 0755. A file that already exists
	 * there counts as success and is not copied again or checked. Returns 0 on success and a
	 * negative value otherwise.
	 */
	private static int PrepareCommandtoCache(String AssetsFileName,
			String DestFileName) {
		int i;
		try {
			if (BA.applicationContext.getCacheDir() == null)
				BA.LogError("NULL!");
			String dir_dest = BA.applicationContext.getCacheDir()
					.getAbsolutePath();
			dir_dest = dir_dest + "/" + DestFileName;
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
				// The binary runs as root, so only its owner may write it.
				if (Chmod(dir_dest, MODE_755) != 0)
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

	/**
	 * When bpa has a sub with the event name, it is raised at once. Otherwise, if Modul is a
	 * Class, the call is queued with CallSubDelayed, CallSubDelayed2 or CallSubDelayed3 for zero,
	 * one or two params. With more params, or with any other kind of Modul, nothing is called.
	 */
	public static void RaiseEvent(BA bpa, Object Modul, String EventName, Object... params) {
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

	/**
	 * Asks the activity manager for up to 255 running services and returns each one's process
	 * name, logging its component and pid. An entry that throws is logged and skipped.
	 */
	public static ArrayList<String> RunningServices() {
		ArrayList<String> Result = new ArrayList<String>();
		ActivityManager manager = (ActivityManager) BA.applicationContext.getSystemService("activity");
		
		java.util.List<ActivityManager.RunningServiceInfo> serviceInfos = manager.getRunningServices(255);
		for (int i = 0; i < serviceInfos.size(); i++) {
			try{
				String cc = serviceInfos.get(i).service.toString() ;
				Result.add(serviceInfos.get(i).process);	
				BA.Log("s:" + cc + "\n");	
				BA.Log("pid " + serviceInfos.get(i).pid);
			}
			catch ( Exception e){
				BA.Log(e.toString());
			};
		} 
		return Result;
	}
 
  /**
   * Reads /proc/mounts with cat as root when FromRoot is set. It falls back to a plain read when
   * stderr has text or the exit code is neither 0 nor 255. Each line holds device, mount point,
   * type and options as fields 0 to 3, which callers pick by splitting on spaces.
   */
  public java.lang.String Mount( java.lang.Boolean FromRoot){
	  String ret;
	  RSDosContext RDCC = new RSDosContext();
	  if (FromRoot)	  {
		  ProcessTimeout =0;
		  RunAsRoot2( BBoxPath + " cat /proc/mounts" ,RDCC);
		  if (RDCC.Error.trim().length()==0){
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
	  
	  	  // Drops one trailing newline so that splitting on "\n" gives no empty last entry.
	  	  if (ret.endsWith("\n"))
		  ret = ret.substring(0,ret.length()-1);
	    return ret;
  }
  
	/**
	 * Checks a fixed list of candidate mount points, in order, as space-bounded tokens in the
	 * lower-cased mount table; the candidates are returned in their own spelling. The test uses
	 * indexOf > 0, which works because a mount point never starts a line. On Android 6 and later,
	 * df and mount output are then searched, first without root and then as root. The public
	 * external storage path is the last candidate, and "" means no match.
	 */
	public static String SearchExternalDrive(){
		String ret ="";
		String mount = RSD.Mount(true).toLowerCase();
	    long oTimeout;
	    String _procEV;
	    Object _procmod;
		ret="/mnt/media_rw/extSdCard";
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
		  if (android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.M) {
			  oTimeout = ProcessTimeout;
			  _procEV = _ProcEventName;
			  _procmod = _ProcModul;
			  // grep -o '[^ ]*$' keeps the last word of each matching df -P line, which is the
			  // mount point of storage under /mnt/expand.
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
			  // matches; with no result no candidate above is returned.
			  ret = "";
			  if (RDC.Output.trim().startsWith("/") == true
					  & RDC.Error.trim().length() == 0)
				  ret = RDC.Output;
			  // The timeout and the event target saved above are put back before any return.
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
	
  /**
   * FLAG_ACTIVITY_NEW_TASK is needed because the application context is not an Activity. The
   * method always returns 1.
   */
  public static int startActivityfromservice( Class<?> Activity){
	  Intent dialogIntent = new Intent(BA.applicationContext , Activity);
	  dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  BA.applicationContext.startActivity(dialogIntent);
	  return 1;
  }
	
	/**
	 * The file is read twice: the first pass counts the lines to size the array and the second
	 * fills it. A missing path or a directory gives null instead of an empty array.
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
						sl[count]=item;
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
    
   public String ReadString(String Path,String FileName,boolean TryRoot)
    { String FPath=Path;
      String Result;
      int ret;
      if (FileName.trim().length()<1) {return "";}
      // A "/" is added only when Path is not empty and lacks one, so an empty Path leaves FileName
      // on its own.
      if ( (FPath.trim().length()>0) && (!FPath.endsWith("/")) ) {FPath=FPath+"/";}
      FPath=FPath+FileName; 
      Result=StringFromFile(FPath);
      if( (Result.trim().length()==0) & TryRoot) 
      { RSDosContext RDCC =new RSDosContext();
        String exe=RSDos.BBoxPath; 
        if (exe.trim().length()>0) {exe=exe+" ";}
        exe=exe+"cat "+shellQuote(FPath);
        RunAsRoot(exe,null,RDCC);
        // The result is 1 when the exit code is 0 or 255. Otherwise Result keeps the empty text
        // from the plain read.
        ret=((RDCC.ExitCode==0)?1:0) | ((RDCC.ExitCode==255)?1:0);
          
        if (ret == 1) 	{Result=RDCC.Output;}} 
      return Result;}
    
    /**
     * Reads the whole file in 1024-char chunks and drops one trailing newline, so "a\n\n" gives
     * "a\n". A missing file or a read error gives "".
     */
    public static String ReadString(String Path)
     { String ret="";
       boolean exists=FileExist(Path);
       if (exists)
       {
       try 
    	{
     		int numRead=0;
     		// load data from file
     		StringBuffer fileData = new StringBuffer(8192);
     		BufferedReader reader = new BufferedReader(new FileReader(Path));
     		char[] buf = new char[1024];
     		while ((numRead=reader.read(buf)) != -1)
    		{
    			fileData.append(String.valueOf(buf, 0, numRead));
    			buf = new char[1024];
             }
    		     		
     	reader.close();
    	
        ret=fileData.toString();
        if (ret.endsWith("\n")) {ret=ret.substring(0, ret.length()-1);}
                  
             }
       catch (Exception e ) 
    	 { BA.Log("StringfromFile"+" Error "+e.getLocalizedMessage());
    		ret="";
    	 }
     }
     return ret;     
    }
    
	
    /**
     * Reads the file in 1024-char chunks and drops one trailing newline. If the result is blank,
     * whether from an empty file, an unreadable file or whitespace only, it checks FileExistRoot
     * and reads the file with cat as root, keeping the output only when stderr is empty and the
     * exit code is 0 or 255.
     */
    public static String StringFromFile(String Path)
     { RSDosContext RDCC =new RSDosContext();
      String ret="";
         
      if (FileExist(Path)) 
      {
       try 
    	{
     		int numRead=0;
     		// load data from file
     		StringBuffer fileData = new StringBuffer(16384);
     		BufferedReader reader = new BufferedReader(new FileReader(Path));
     		char[] buf = new char[1024];
     		while ((numRead=reader.read(buf)) != -1)
    		{
    			fileData.append(String.valueOf(buf, 0, numRead));
    			buf = new char[1024];
             }
    		     		
     	      reader.close();
     		// return data
              ret=fileData.toString();
              if (ret.endsWith("\n")) {ret=ret.substring(0, ret.length()-1);}
              fileData.setLength(0);
    	 }
    		  catch (Exception e ) 
    		  	 { BA.Log("StringfromFile"+" Error "+e.getLocalizedMessage());
    		  		ret="";
    		  	 }
      	}
      
      if (ret.trim().length()<1) { BA.LogError("StringfromFileRoot "+Path);
                                   if (FileExistRoot(Path))
                                    {RunAsRoot2Static(BBoxPath+" cat "+shellQuote(Path),RDCC);
                                     if (!(RDCC.Error.trim().length()==0 && (RDCC.ExitCode==0  | RDCC.ExitCode==255) )) 
                                      {ret="";} else {ret=RDCC.Output;}
                                     BA.LogError("RETURN:"+Path+" "+ret);                                     
                                    } else {ret="";}                                    
                                 }

      // This second strip means a plain read of "a\n\n" ends as "a", because the first strip
      // already removed one newline.
      if  (ret.endsWith("\n")) {ret=ret.substring(0, ret.length()-1);}
      return ret;
    }
    
    /**
     * Writes the text with a FileWriter. On IOException it writes the text again with echo in a
     * root shell, where echo adds a trailing newline, and then sets mode 755. It returns -1 only
     * when that root echo wrote to stderr.
     */
    public static final int StringToFile(String VarString,String FileName)
     { int result=0;  
       RSDos dos=RSD; 
       BufferedWriter out=null;
    	try 
        { out=new BufferedWriter(new FileWriter(FileName));
          out.write(VarString);
          out.flush();
          out.close();
        } 
         catch (IOException e)
         { if (e.getMessage() !=null) {BA.Log(e.getMessage());}
         	try { out.close(); } catch (Exception x) {}
         	RSDosContext RDCC =new RSDosContext();
         	// single quotes in the content are escaped for the shell
         	dos.RunAsRoot2("echo '" + VarString.replace("'", "'\\''") + "' >" + shellQuote(FileName),RDCC);
             if (RDCC.Error.trim().length() == 0) {dos.ChmodAsRoot(FileName, "755");} else {result=-1;}         	
         }
      return result;
     }

    
    /**
     * Blank text gives 0, and so does text Long.valueOf rejects, which is only logged. There is no
     * trim, so " 5" or "5\n" gives 0; that is why callers remove "\n" first.
     */
    public static long StringToLong(String S)
     {   
     	  long l=0;
     	 if (S.trim().length()==0) {return 0;} else
         {
         try {l= Long.valueOf(S);}
           catch (NumberFormatException ex)
           {  BA.Log("Can not Convert to Long String "+S);
           } 
         }
          return l;
    }

    /**
     * Formats the time with the device's default date and time patterns in the local time zone.
     */
    public static String SysTime2DateTime(long Millisec)
     { java.util.TimeZone tz;
    
       Calendar cal=Calendar.getInstance();
       tz=cal.getTimeZone(); 
       String Format=DateTime.getDeviceDefaultDateFormat()+" "+DateTime.getDeviceDefaultTimeFormat();
       SimpleDateFormat sdf = new SimpleDateFormat(Format);
       sdf.setTimeZone(tz);
       sdf.setCalendar(cal);
       Date resultdate=new Date(Millisec);    
    
      return sdf.format(resultdate); 
     }
     
     /**
      * A depth-first search. fl_cur is the depth of the current call, and children are only
      * scanned while it is below Depth, so Depth 1 checks only the direct children of Path. A
      * match is an absolute path ending with SearchPattern. Only the top-level call raises
      * _finish, and a Depth of 0 or less raises no event at all.
      */
     private  static void xFindPath(BA bpa,String Event, String Path,String SearchPattern,int fl_cur,int Depth)
     { 
	     File root = new File(Path);
	     File[] list = root.listFiles();
	     if (fl_cur < Depth) 
	    	{if (list != null)
	    	 { for (File f : list)
		        { if ((f.getAbsolutePath().endsWith(SearchPattern)) && bpa.subExists(Event+"_found")) 
		           {bpa.raiseEvent(bpa, Event+"_found",f.getAbsolutePath());}		    
		          
		          if ( f.isDirectory())
		          { fl_cur++;
		    	          xFindPath(bpa,Event,f.getAbsolutePath(),SearchPattern,fl_cur,Depth);
		              fl_cur--;
		          } 
		       } 
	       }
	       if ((fl_cur==0) && (bpa.subExists(Event+"_finish")) )  {bpa.raiseEvent(bpa,  Event+"_finish"); }
	    }
     }
        
     /**
      * Filter is a comma-separated list of substrings matched against each file path, ignoring
      * case; a blank Filter accepts every file. Directories are not filtered. When FilesOnly is
      * false, each directory is added after its contents, so children come before their parent.
      */
     private  static void xListFilesRecursive(BA bpa,String Event,java.util.List<String> fl_ret,int fl_cur,String Path,int Depth,Boolean FilesOnly,String Filter)
     { 
    	String[] fl_filt=Regex.Split(",", Filter);
    	 
        if (fl_cur < Depth) 
	    	{File root = new File(Path);
		     File[] list = root.listFiles();
		     if (list != null)
		      { for (File f : list)
			    {if (!f.isDirectory()) 
			      { int fflag=0; 
    	              if (Filter.trim().equals("")) {fflag=1;} 
    	              String af=f.getAbsoluteFile().toString();  
    	              for (String it:fl_filt) {if (af.toLowerCase().contains(it.toLowerCase())) {fflag=1;}} 
    	              if (fflag==1) 
                      { if (bpa.subExists(Event+"_progress")) {bpa.raiseEvent( bpa,  Event+"_progress", af);}				           
    		            fl_ret.add(af);
                      }
   			      } else { fl_cur++;
                           xListFilesRecursive(bpa,Event,fl_ret,fl_cur,f.getAbsolutePath(),Depth,FilesOnly,Filter);
   	 	                   fl_cur--;
   	 	                   if (!FilesOnly) { fl_ret.add(f.getAbsolutePath());
   	 	                                     if (bpa.subExists(Event+"_progress"))
   	 	                                     {bpa.raiseEvent( bpa,  Event+"_progress", f.getAbsolutePath()); }
   	 	                                    }
   	    	        }//if isdir
			    }} 
		     // The cast to Object makes the String[] arrive as one event argument instead of being
		     // spread into the varargs parameters.
		     if ((fl_cur==0) && (fl_ret!=null) && (bpa.subExists(Event+"_finish")) )  
		       {String[] Fls=operators.ListToStringArray(fl_ret);
		        bpa.raiseEvent(bpa,  Event+"_finish",(Object)Fls);}
		    }
      } 
    
    /**
     * On API 18 and later the help text of "su -h" is read through a plain shell, and sucmd
     * becomes "su -mm" when that text mentions -mm. The binary is prepared only when no debugger
     * is attached. A shutdown hook kills the tracked processes when a tunnel shell exists.
     */
    public RSDos()
    {
    	if (Android_SDK_Version()>=18)
    	{RunFast("su -h",RDC,0);
    	 if (RDC.Output.contains("-mm")) {sucmd="su -mm";} 
    	 else { if (this.ShowSUVerWARNING !=0) {ToastMessage("Your Device needs the current SuperSU!\notherwise this App may be not Functional!!");this.Sleep(1000);} }
    	}
    	if (Debug() ==0) {BBoxAlive();};
    	
      	Runtime.getRuntime().addShutdownHook(new Thread (new Runnable () { public void run () {if (m_tp!=null) { try {  BA.LogError("closing resources "+BA.packageName);  RunOrRunAsKill();} catch (Exception e) {}} } }));
    	
    }
    
    /**
     * / and /system are remounted writable first, because the rm and cp commands that follow
     * change files there. Old copies are removed, the binary is copied to /system/bin/busybox with
     * mode 755, and "--install" then creates its applet links in /system/bin.
     */
    public void BBInstall()
    { RemountRW("/");
      RemountRW("/system");
      RunAsRoot(BBoxPath+" rm  /system/bin/busybox",null,null);
      RunAsRoot(BBoxPath+" rm  /system/xbin/busybox",null,null);
      RunAsRoot(BBoxPath+" rm  /sbin/busybox",null,null);
      RunAsRoot(BBoxPath+" cp "+BBoxPath+" /system/bin/busybox",null,null);
      RunAsRoot(BBoxPath+" chmod 755 /system/bin/busybox",null,null);
      RunAsRoot("busybox --install /system/bin",null,null);
    }
	
    
    /**
     * A BBoxPath without "/" or pointing to a missing file starts PrepareBusyBox, which extracts
     * the binary again. Run, RunAsRoot and RunTunnel call this first.
     */
    private static void BBoxAlive() 
     {
       if (!(BBoxPath.contains("/")) ||  !(new File(BBoxPath).exists()))   
       	 {
        	BA.LogError("Prepare "+BBoxPath);
       	    BBoxPath=PrepareBusyBox();
       	 }
        
    }
    
    /**
     * Rewinds to the mark set when the reader was created, so the text includes what the drainer
     * threads already read, as long as it lies within the 16383-char mark limit. If reset fails,
     * the error is logged and reading goes on from the current position. Text comes from one read
     * into the shared buffer, and the reader is closed. A null reader or a read of -1 gives "".
     */
    private static String Buffered2String(BufferedReader reader)
     {int read;
      String s;
      if (reader==null) {return "";}
      read=-1;
      try {
    	    if (reader.markSupported()) {reader.reset();}
      } catch (IOException e1) {BA.LogError("BufferedException "+e1.getMessage());}
      cbuffer.clear(); 
      try { read = reader.read(cbuffer);
           } catch (IOException e) {BA.LogError("BufferedException2 "+e.getMessage());} 
      s="";	  	
      if (read>-1) {cbuffer.flip(); s=cbuffer.toString();}
      try { reader.close();
          } catch (IOException e) {BA.LogError("closebuffer exception");}
              
      return s;
}
    
    /**
     * Adds up the code point at each index, so "AB" gives 65+66 = 131. An exception sets the
     * result to 0.
     */
    public long CalcStr(String str)
	 { long s=0;
	  try 
       { s=0;
       	 for (int c = 0; c < str.length(); c++) {s += String.valueOf(str).codePointAt(c);}
        } 
        catch (Exception e) { s=0;}  
	  return s;
	 }
    
    /**
     * A denied permission gives false, except when Build.BRAND equals "generic" ignoring case;
     * then the result stays true.
     */
    public boolean CheckPermission(String perm) {
		boolean ret=true;
    	try {
			if (BA.applicationContext.checkCallingOrSelfPermission(perm)!= PackageManager.PERMISSION_GRANTED)
				if(!Build.BRAND.equalsIgnoreCase("generic")) {
				Log.e(BA.packageName, "Permission "+perm+" denied "+Build.BRAND);
				BA.Log("Permission "+perm+" denied "+Build.BRAND);
				ret=false;
				}
    		} catch (Exception e) {}   
	return ret;
	} 
    
    /**
     * NewMode is passed to chmod as it is, so "755" and "u+x" both work. The exit code is read
     * from the shared RDC.
     */
    public int ChmodAsRoot(String File,String NewMode)
     { 
     long OTimeOut=ProcessTimeout;
  	 ProcessTimeout=0; 
     RunAsRoot(BBoxPath+" chmod "+NewMode+" "+ shellQuote(File),null,RDC);
     ProcessTimeout=OTimeOut;
     return RDC.ExitCode;
     }
    
    /**
     * Removes one trailing slash from paths longer than one char, so "/" stays as it is. It then
     * runs chmod 777 on the path, which is not quoted, with a 10 s timeout.
     */
    public int ChmodRW(String File)
     { 
     String s=File; 
     if (File.trim().length()>1 & File.endsWith("/")) {s=File.substring(0,File.length()-1);} 
     long OTimeOut=ProcessTimeout;
  	 ProcessTimeout=10;
     RunAsRoot(BBoxPath+" chmod 777 "+ s,null,RDC);
     ProcessTimeout=OTimeOut;
     return RDC.ExitCode;
     }
       
    /**
     * Builds the path one level at a time: "/a/b" splits into "", "a" and "b", giving "/", "/a"
     * and "/a/b". Each level that is not a directory is created and set to mode 777 as root. The
     * local RDC here hides the shared field, and the result is whether FileExistRoot finds the
     * full path.
     */
    public boolean CreateAllDirsAsRoot(String FullPath)
     {
    	 String[] partp=FullPath.split("/");
    	 int t;
    	 RSDosContext RDC =new RSDosContext();
    	 String mpath="/";
    	 for (t=0;t<partp.length;t++)
					    	 {
    		                  if( mpath.length()==1) {mpath=mpath+partp[t];} else {mpath=mpath+"/"+partp[t];} 
    		                  if (!(new File(mpath).isDirectory())) {
    		                       		   RunAsRoot2(BBoxPath+" mkdir "+mpath,RDC);
    			                               RunAsRoot2(BBoxPath+" chmod 777 "+mpath,RDC);
    		                                }
					    	 }
    	 return FileExistRoot(FullPath);
					    	 
     }
    
    /**
     * blockdev --getbsz prints the block size the kernel uses for the device. A non-zero exit code
     * gives "".
     */
    public String DeviceDefaultBlockSize(String Device)
    { String exe=BBoxPath+" blockdev --getbsz "+Device;
      RunAsRoot2(exe,RDC);
      if (RDC.ExitCode==0) { return RDC.Output.trim();} else {return "";}    
    }

/**
 * su is started directly and the fdisk command line is written to it. The 400 ms pause gives fdisk
 * time to start before the keystroke script arrives. Closing stdin then lets the shell end once
 * fdisk has finished, and the wait is at most 30 s while DoEvents runs. Exit code 255 is stored as
 * 0, and the result is the shared RDC itself. ProcessTimeout is not used.
 */
public RSDosContext FDisk(String DrivePath,String FdiskCommand, int PartNum)
 { 
  if (FdiskCommand.contains("%") ) {FdiskCommand=FdiskCommand.replace("%", String.valueOf(PartNum));}
  String exe=BBoxPath+" fdisk -u "+DrivePath;
  BufferedReader inputreader = null;
  BufferedReader errorreader=null;
  int EC=0;
  try {              
	   Process p=Runtime.getRuntime().exec(sucmd);
	    inputreader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        errorreader= new BufferedReader(new InputStreamReader(p.getErrorStream()));
        if (inputreader.markSupported()) {inputreader.mark(16383);}
        if (errorreader.markSupported()) {errorreader.mark(16383);}
       
        DataOutputStream os = new DataOutputStream(p.getOutputStream());
        os.writeBytes(exe+"\n");
        os.flush();
       try {
         Thread.sleep(400);
          } catch (InterruptedException e) {
         e.printStackTrace();
          }
      os.writeBytes(FdiskCommand);
      os.flush();
      os.writeBytes("\n");
      os.flush();
        
      os.close();
      long finish=java.lang.System.currentTimeMillis()+30000; //30 Second Timeout
      while(true)
		 { DoEvents();
	       if  (!(isAlive(p)) || (java.lang.System.currentTimeMillis()>=finish)) {break;}
	     }
      if (isAlive(p)) {p.destroy();}
      EC=p.waitFor();
	 } catch (IOException | InterruptedException e) {e.printStackTrace();}

 	if (EC==255) {EC=0;} //255 counts as success
  	RDC.ExitCode=EC; 
  	RDC.Error= Buffered2String(errorreader);
    RDC.Output=Buffered2String(inputreader);
  
  return RDC;
}
    
     
 /**
  * Writes the script to the cache file "fdc" and runs fdisk with its stdin redirected from that
  * file, with a 40 s timeout, then deletes the file. If the file cannot be written, ExitCode 1 and
  * an error text are stored instead.
  */
 public RSDosContext FDiskorg(String DrivePath,String FdiskCommand, int PartNum)
 { 
  if (FdiskCommand.contains("%") ) {FdiskCommand=FdiskCommand.replace("%", String.valueOf(PartNum));}  
  String tmpfile=getCacheDir()+"/fdc";
  String exe=BBoxPath+" fdisk -u "+DrivePath+" <"+tmpfile+"\n"; 
  if (StringToFile(FdiskCommand,tmpfile)==0) 
   { long optout=ProcessTimeout;
     ProcessTimeout=40; 
     RunAsRoot2(exe,RDC);
     ProcessTimeout=optout;
     DeleteFile(tmpfile); 
   } else {RDC.ExitCode=1; RDC.Error="Write Error in Cache location!"; }
  return RDC;
 }
 
  /**
   * Splits both paths into folder and file name for B4A's File.Copy. PathPart returns a path that
   * is not an existing file unchanged, so the folder part of Dst is its whole path until Dst
   * exists.
   */
  public void FileCopy(String Src,String Dst) throws IOException
   { anywheresoftware.b4a.objects.streams.File.Copy(RSDos.PathPart(Src),FilePart(Src),RSDos.PathPart(Dst),FilePart(Dst));}

/**
 * A plain FileExist is tried first. Otherwise the root command "stat <path> || echo can not stat"
 * runs, so a failed stat still ends with echo's exit code 0 and the decision rests on the text.
 * Output containing "can't stat" or "can not stat" means missing. An exit code other than 0 or 255
 * also gives false, with a toast when stderr mentions "connect ui". The event target is cleared
 * for the call.
 */
public static boolean FileExistRoot(String FilePath) { 
	boolean ret=true;
	if (!(FileExist(FilePath)))
	 { String exe=BBoxPath+" stat "+shellQuote(FilePath)+" || echo can not stat";
	  RSDosContext RDCC =new RSDosContext();
	  int ret2; 
	  long opto=ProcessTimeout;
	  Object tmpp=_ProcModul;
      String pev=_ProcEventName;
      _ProcModul=null; _ProcEventName="";
      ProcessTimeout=0;
      BA.Log(exe);
	  RSD.RunAsRoot2(exe,RDCC);
	  ProcessTimeout=opto;
	  _ProcEventName=pev;
	  _ProcModul=tmpp;
   	  ret2=((RDCC.ExitCode==0)?1:0) | ((RDCC.ExitCode==255)?1:0);
   	  
   	   if (ret2 == 1)
   	    { ret=true;
   	      if ( RDCC.Output.toLowerCase().contains("can't stat") | RDCC.Output.toLowerCase().contains("can not stat") ) {ret=false;} else {BA.LogError(RDCC.ExitCode+"\nFileExist"+FilePath);}
          } 
        else { if (RDCC.Error.contains("connect ui")) { ToastMessage("Your Root command is BUGGY!!!\nPlease use a other RootTool!!!\nYour Root Tool have Errors in Code!!!");Pause(200);}	    	   
               BA.LogError("ErrorFileExistRoot: "+RDCC.Error+" "+FilePath);    
               ret=false;} 
	  }
  return ret;
 }
    
public String  FilePart(String Path)
 { return new File(Path).getName();}

 /**
  * Finds the /proc/mounts line whose mount point equals PathPart(Path), ignoring case, and returns
  * its type field (index 2). Blank input gives Path back unchanged, and no match gives "".
  */
 public String FilesystemfromMountPoint(String Path)
 { String PPath;
   String mount=Mount(true);
   if ((mount.trim().length()<1) || (Path.trim().length()<1)) {return Path;}
   String[] mounte=mount.split("\n");
   String[] mountp;
   PPath=PathPart(Path);
   for (int t=0;t< mounte.length;t++)
	  { mountp=mounte[t].split(" "); 
	   if ( (PPath.equalsIgnoreCase(mountp[1]))) {Path=mountp[2]; return Path;}
	  }
   return "";
 }
 
 /**
  * Returns the first non-empty line of the file that contains SearchInLine. Callers pad mount
  * points with spaces so that only a whole field matches.
  */
 public  String FindArgsLine(String File,String SearchInLine)
 {
	 String ret="";
	 String[] lines=StringFromFile(File).split("\n");
	 for (int t=0;t<lines.length;t++)
        {if ((lines[t].length()>0) && lines[t].contains(SearchInLine)) {ret=lines[t]; break;}}
	 return ret;
 }
 
 public  String FindArgInString(String Content,String SearchInLine)
 {
	 String ret="";
	 String[] lines=Content.split("\n");
	 for (int t=0;t<lines.length;t++)
        {if ((lines[t].length()>0) && lines[t].contains(SearchInLine)) {ret=lines[t]; break;}}
	 return ret;
 }
 
 /**
  * Returns the "major:minor" device number: mountpoint -d gives the device of the file system
  * mounted at a directory, and -x gives the number of a device node. The path is not quoted, and
  * "" is returned when the command fails.
  */
 public String getMountpoint(String Path) 
  {
    String dev="";
    if (RSD.IsDirRoot(Path))
     {
     if (RSD.RunAsRoot(BBoxPath+" mountpoint -d "+Path,null,RDC)==0) 
     {dev=RDC.Output.trim();}  
        } else
           { if (RSD.RunAsRoot(BBoxPath+" mountpoint -x "+Path,null,RDC)==0) 
           {  dev=RDC.Output.trim();}
        } 
    return dev; 
  } 
 
  /**
   * Only a /proc/mounts line with at least four fields whose mount point is exactly MountPoint
   * counts. Its device field is then resolved through links.
   */
  public String FindDevicefromMountPoint(String MountPoint)
  {  String mount=FindArgsLine("/proc/mounts"," "+MountPoint+" ");
  	 if (mount.trim().length()==0) {return "";}
     String[] mountp=mount.split(" ");     
     if (mountp.length<4)  {return "";}
     if ((mountp[1].contentEquals(MountPoint)) && (mountp[0].trim().length()>0))  {return FSResolveLink(mountp[0]);} else {return "";}    	 
  }

	/**
	 * "mountpoint -n" prints the device followed by the mount point, so the first token is the
	 * device. Any failure returns Path unchanged.
	 */
	private String FindDriveFromPath(String Path){

		try{
			String s=RSDos.BBoxPath+" mountpoint -n " + shellQuote(Path);
			int ec=RunAsRoot(s,null,RDC);
			if (ec==0) return RDC.Output.trim().split(" ")[0];}
		catch(Exception e){}
		return Path;
	}

	//	   Find the Mountpoint(s) of a Disk Path. 
	public List FindMountAllItems(String DevicePath,String MountPath){

		// First the mount points whose line matches the device path, the mount path used as a
		// device, either UUID, or the same device number as either path are collected. Each of
		// them, and every mount point nested below it, is then added once. Sorting descending puts
		// "/mnt/a/b" before "/mnt/a", so children are listed before their parents.
		List ret=new List();
		ret.Initialize();	
		BA.Log("..search rootmountpoint DevicePath"+DevicePath);
		BA.Log("..search rootmountpoint MountPath"+MountPath);

		// With no mount path given, the device path stands in for it, so it is also compared as a
		// device and by UUID and device number.
		if (MountPath.trim().length()==0&&DevicePath.trim().length()>0) MountPath=DevicePath;

		String mount = Mount(true);

		String[] mounte;
		String[] mountp;
		String mpcheck;

		//	   resolve UUID
		String DPUUID=READUUID(DevicePath);
		String MPUUID=READUUID(MountPath);
		String MPDP=getMountpoint(DevicePath);
		String MPMP=getMountpoint(MountPath);


		if (mount.trim().length()!=0) {
			mounte = mount.split("\n");
			int t;
			int ac;
			int e;
			java.util.List<String> tl =new java.util.ArrayList<String>();


			for (t = 0; t < mounte.length; t++) {
				mountp = mounte[t].split(" ");
				// Collapsing "//" lets "/dev//x" compare equal to "/dev/x".
				mountp[0]=mountp[0].replace("//", "/");
				mountp[1]=mountp[1].replace("//", "/");

				// Only device fields that are absolute paths are compared, which skips file
				// systems such as proc or tmpfs.
				if (mountp[0].startsWith("/")) {
					mpcheck=getMountpoint(mountp[0]);
					mountp[0]=FSResolveLink(mountp[0]);

					if (DevicePath.length()>0&&mountp[0].contentEquals(DevicePath)) {
						tl.add(mountp[1]);
					} else if (MountPath.length()>0&&mountp[0].contentEquals(MountPath)) {
						tl.add(mountp[1]);
					} else if (MountPath.length()>0&&DPUUID.length()>0&&mounte[t].contains(DPUUID)) {
						tl.add(mountp[1]);
					} else if (MountPath.length()>0&&MPUUID.length()>0&&mounte[t].contains(MPUUID)) {
						tl.add(mountp[1]);
					} else if (MPDP.length()>0&&mpcheck.contentEquals(MPDP)) {
						tl.add(mountp[1]);
					} else if (MPMP.length()>0&&mpcheck.contentEquals(MPMP)) {
						tl.add(mountp[1]);
					}
				}

			}
			e=tl.size();

			for (ac = 0; ac < e; ac++) {
				// Mounts are scanned from the last line to the first, and IndexOf keeps each mount
				// point only once.
				for (t = (mounte.length-1); t > -1; t--) {
					mountp = mounte[t].split(" ");

					if (mountp[1].startsWith(tl.get(ac)+"/")||mountp[1].equals(tl.get(ac))) {
						if (ret.IndexOf(mountp[1])==-1) {
							ret.Add(mountp[1]);
						}
					}
				}
			}

			ret.Sort(false);
			return ret;
		}
		return ret;
	}

	
	
	///   Find a System Binary by trying to resolve the path.
		///  Looks in:
		///                      /system/bin/
		///                      /system/xbin/
		///                      /sbin/
		///                      "which" (only with UseRoot)
		///
		///  Before calling RunAsRoot2 it clears _ProcModul and _ProcEventName
		///  and restores them afterwards.
	public String FindSystemCommand(String DOSCommand,boolean UseRoot){
		// A trimmed, non-empty "which" answer is returned; "" means the command was not found
		// anywhere.
		if (FileExist("/system/bin/"+DOSCommand)) return "/system/bin/"+DOSCommand;
		if (FileExist("/system/xbin/"+DOSCommand)) return "/system/xbin/"+DOSCommand;
		if (FileExist("/sbin/"+DOSCommand)) return "/sbin/"+DOSCommand;

		if (UseRoot) {
			Object mp=_ProcModul;
			String mn=_ProcEventName;
			_ProcModul=null;
			_ProcEventName="";
			String s;
			s=BBoxPath+" which "+shellQuote(DOSCommand);
			int ec=RunAsRoot2(s,RDC);
			if (ec==0) {
				_ProcModul=mp;      
				_ProcEventName=mn;    
				if (RDC.Output.trim().length() > 0)	return RDC.Output.trim();
			}
			_ProcModul=mp;
			_ProcEventName=mn;
		}
		return "";
	}
	
	
	//	   This Function reads the filesystem type from blkid.
	///   it returns something like (vfat, ext3, ext4, ...)
	///   if blkid fails or reports no type, the result is empty
	public String FormatedFilesystem(String PartitionPath){
		// blkid prints "<path>: UUID="..." TYPE="ext4"". The output is split on spaces, and the
		// first token containing TYPE= loses that prefix and its quotes, giving ext4. The timeout
		// is 5 s and is restored before any return.
		long optout=ProcessTimeout;
		ProcessTimeout=5;

		BA.Log("FormatedFFS FOR"+PartitionPath);
		String tmps=BBoxPath+" blkid "+shellQuote(PartitionPath);

		int ec=RunAsRoot(tmps,null,RDC);
		ProcessTimeout=optout;      
		if (ec!=0) return "";
		if (RDC.Output.trim().length()<1) return "";
		tmps=RDC.Output;

		String[] tp=tmps.split(" ");
		for(int t=0;t<tp.length;t++){
			if (tp[t].contains("TYPE=")){  
				tp[t]=tp[t].replace("TYPE=","");
				return tp[t].replace(chr$(34),"");
			}
		}
		return "";
	}

	//	   This Function reads the filesystem type from a cached blkid output.
	///   it returns something like (vfat, ext3, ext4, ...)
	///   with UpdateCache the blkid output is read again first
	///   if no matching line or type is found, the result is empty
	public String FormatedFilesystemCache(String PartitionPath,boolean UpdateCache){
		// With UpdateCache set, blkid runs for this path and its output replaces the cache; a
		// failure or empty output gives "" and leaves the cache empty. Without it, the search uses
		// whatever the last update printed. Only lines starting with PartitionPath, ignoring case,
		// are searched for the TYPE= token.
		BA.Log("FormatedFFsCache"+PartitionPath);
		String tmps=RSDos.BBoxPath+" blkid "+shellQuote(PartitionPath);
		long optout=ProcessTimeout;
		if (UpdateCache) {
			old_formatcache="";
			ProcessTimeout=5;
			int ec=RunAsRoot2(tmps,RDC);
			ProcessTimeout=optout;
			if (ec!=0) return "";
			if (RDC.Output.trim().length()<1) return "";
			old_formatcache=RDC.Output;
		}
		tmps=old_formatcache;
		String[] tl=tmps.split("\n");
		for(int l=0;l<tl.length;l++){
			if (tl[l].toLowerCase().startsWith(PartitionPath.toLowerCase())){
				String[] tp=tl[l].split(" ");
				for(int t=0;t<tp.length;t++){
					if (tp[t].contains("TYPE=")){  
						tp[t]=tp[t].replace("TYPE=","");
						return tp[t].replace(chr$(34),"");
					}
				}
			}
		}
		return "";
	}

	/**
	 * Runs blkid for the path with a 5 s timeout. On the first line starting with the path,
	 * ignoring case, it takes the first token containing UUID= and returns it without that prefix
	 * and without quotes. Failure or no match gives "".
	 */
	public String READUUID(String PartitionPath){

		String tmps=BBoxPath+" blkid "+shellQuote(PartitionPath);

		long optout=ProcessTimeout;
		ProcessTimeout=5;
		int ec=RunAsRoot2(tmps,RDC);
		ProcessTimeout=optout;
		if (ec!=0) return "";
		if (RDC.Output.trim().length()<1) return "";
		tmps=RDC.Output;

		String[] tl=tmps.split("\n");
		for(int l=0;l<tl.length;l++){
			if (tl[l].toLowerCase().startsWith(PartitionPath.toLowerCase())){
				String[] tp=tl[l].split(" ");
				for(int t=0;t<tp.length;t++){
					if (tp[t].contains("UUID=")){          
						tp[t]=tp[t].replace("UUID=","");
						return tp[t].replace(chr$(34),"");
					}
				}
			}
		}
		return "";
	}

	///   returns true if the canonical path differs from the given path (ignoring case)
	public boolean FSIsLink(String Path){
		// A relative path always differs from its absolute canonical form, so "data" gives true.
		// An IOException is printed and gives false.
		try {
			String canonical = new File(Path).getCanonicalPath();
			// Returns true when the path is not canonical, i.e. it or a parent is a link.
			if (!canonical.equalsIgnoreCase(Path)) return true;
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return false;
	} 
	
	///   return the Capacity of the Underlying Block-Device as Filesize String
	public String FSSize(String DevBlockLink){
		// "fdisk -l" starts with a line like "Disk /dev/x: 7.4 GB, 7948206080 bytes". Fields 3 and
		// 4 give "7.4 GB,", and the trailing comma is removed. The local RDC here hides the shared
		// field, so the checks below read this call's result.
		String out="";
		
			try{                  
				
				RSDosContext RDC=new RSDosContext();
				int ec=RunAsRoot2(BBoxPath+" fdisk -l -b512 "+shellQuote(DevBlockLink),RDC);
				if (ec==0){
					out=RDC.Output;
					out=CUT(out," ",3,4);
				};
				if (out.endsWith(",")) out=out.substring(0,out.length()-1);
				
				// The sysfs fallback runs when fdisk failed (exit code other than 0 and 255), wrote
				// an error or found no partition table.
				boolean forceMp=RDC.ExitCode!=0;
				forceMp&=RDC.ExitCode!=255;
				forceMp|=RDC.Error.trim().length()>0;
				forceMp|=RDC.Output.contains("doesn't contain a valid partition");
				
				if (forceMp){
					//	fall back to the sector count in /sys/dev/block/<major:minor>/size
					RunAsRoot2(BBoxPath+" mountpoint -x "+shellQuote(DevBlockLink),RDC);
					// The sysfs size file counts 512-byte sectors, so 15523840 sectors become
					// 15523840*512 = 7948206080 bytes before conversion to readable text.
					if (RDC.ExitCode==0&&RDC.Output.contains(":")){
						out=StringFromFile("/sys/dev/block/"+RDC.Output.trim()+"/size");
						if (RDC.ExitCode==0&&out.trim().length()>0)	out=SysInfo.SizeToHumanReadable( Long.parseLong(out)*512L);
					}
				}
			} catch(Exception e)	{
				BA.LogError("FSSize Error");
			}
		
		log("FSSize:"+out);
		//	use a dot as decimal separator
		return out.replace(",",".");
	}

	//	   Returns the path of the APK File (full)
	public String getAppAPKPath(){  return  BA.applicationContext.getPackageCodePath().toString();}

	//	   Returns the path where you can save your data (full)
	public String getAppDataDir() {return  BA.applicationContext.getFilesDir().getPath();} 

	//	   returns the Appdirectory (full)
	public String getAppDir()	{  return  BA.applicationContext.getFilesDir().getParent().toString(); }

	/**
	 * /proc/partitions has a header line followed by "major minor blocks name" rows. Runs of
	 * spaces are collapsed so that a split gives those four fields. The row whose name equals the
	 * last component of PartPath is turned into "major:minor", so "/dev/block/sda1" gives "8:1"
	 * when its row reads "8 1 ... sda1". "" is returned when no row matches.
	 */
	public String getDevInfofromPartPath(String PartPath){
		String Drive=FilePart(PartPath);
		String DevName="";
		String[] dit;
		String[] plines=StringFromFile("/proc/partitions").split("\n");
		for(int t=1;t<plines.length;t++){
			//	collapse runs of spaces
			plines[t]=plines[t].replace("        "," ");
			plines[t]=plines[t].replace("       "," ");
			plines[t]=plines[t].replace("      "," ");
			plines[t]=plines[t].replace("     "," ");
			plines[t]=plines[t].replace("    "," ");
			plines[t]=plines[t].replace("   "," ");
			plines[t]=plines[t].replace("  "," ");
			plines[t]=plines[t].replace(" "," ");
			plines[t]=plines[t].trim();
			dit=plines[t].split(" ");
			if (dit.length>3) 
			if (dit[3].equals(Drive))	{
				DevName=dit[0]+":"+dit[1];
				 break;
			}
		}
		return DevName;
	}

	
	//	   return the DeviceName used in uevent files or /proc/partitions
	//	   if it finds no DEVNAME, it gives the name from /proc/partitions
	//	   (useroot should be false, if you are on sdcard)
	public String getDevNamefromPartinfo(String DrivePath,boolean UseRoot){
		// DEVNAME= is looked up first in the uevent file under DrivePath. If it is missing, the
		// last path component, such as "8:1", is matched against the major and minor columns of
		// /proc/partitions, and that row's name is returned.
		String Drive=FilePart(DrivePath);
		String[] plines,dit;
		
		String DevName=ParseStringFromFile(DrivePath+"/uevent","DEVNAME=",UseRoot).replace("\n","");
		if (DevName.trim().length()==0){      
			plines=StringFromFile("/proc/partitions").split("\n");
			for(int t=1;t<plines.length;t++){
	 			plines[t]=plines[t].replace("        "," ");
				plines[t]=plines[t].replace("       "," ");
				plines[t]=plines[t].replace("      "," ");
				plines[t]=plines[t].replace("     "," ");
				plines[t]=plines[t].replace("    "," ");
				plines[t]=plines[t].replace("   "," ");
				plines[t]=plines[t].replace("  "," ");
				plines[t]=plines[t].replace(" "," ");
				plines[t]=plines[t].trim();
				
				dit=plines[t].split(" ");
				if (dit.length>3) if ((dit[0]+":"+dit[1]).equals(Drive))	{
					return dit[3];
				}
			}
		}
		return DevName;
	}

	///   get the read-ahead size in KB of the block device behind Path (filesystem cache)
	///   returns 0 if it can not be determined
	public int getFSCache(String Path){
		// Finds the device through mountpoint -n. A "major:minor" answer is turned into a name and
		// then into the whole disk. Otherwise the partition suffix and the /dev/block prefixes are
		// removed and /proc/partitions is searched for a matching name to build "major:minor". The
		// result is the number in queue/read_ahead_kb, such as 128, or 0 when nothing is found.
		String Drive,Dev,DevName,tmp,s;
		String Items[] = null,Lines[];
		boolean found=false;
		int CacheSize=0;
		
		if (Path.trim().length()<1) return 0;
		Drive=FindDriveFromPath(Path);
		Dev="";
		if (Drive.contains(":")){
			DevName=getDevNamefromPartinfo(Drive,true);
			if (DevName.trim().length()<1) return 0;
			Drive=getPhysicalDevice(DevName);
		}
			
		
		if (Drive.contains(":")){
			Dev=Drive;
			found=true;
		} else {
			tmp=getPhysicalDevice(Drive);
			
			
			if (FSIsLink(tmp)) tmp=FSResolveLink(tmp);
			Drive=tmp.replace("/sys/dev/block/vold/","");
			Drive=Drive.replace("/dev/block/vold/","");
			Drive=Drive.replace("/sys/dev/block/","");
			Drive=Drive.replace("/dev/block/","");
			
			s=getStringData("/proc/partitions",false);
			if (s.trim().length()<1) return 0;
			Lines=s.split("\n");
			if (Lines.length<2) return 0;
			for(int t=1;t<Lines.length;t++){  
				Lines[t]=Lines[t].trim();
				Lines[t]=Lines[t].replace("       "," ");
				Lines[t]=Lines[t].replace("      "," ");
				Lines[t]=Lines[t].replace("     "," ");
				Lines[t]=Lines[t].replace("    "," ");
				Lines[t]=Lines[t].replace("   "," ");
				Lines[t]=Lines[t].replace("  "," ");
				Items=Lines[t].split(" ");
				tmp=Items[Items.length-1];
				if (FSResolveLink(tmp).contains(Drive)){
					found=true;
					break;
				}
			}
		
		
			if (found){
				Dev=Items[0]+":"+Items[1];
			}
		}
		
		if (found){
			//	looks for /sys/dev/block/<major>:<minor>/queue/read_ahead_kb
			
			Dev=Dev.replace("/sys/dev/block/vold/","");
			Dev=Dev.replace("/dev/block/vold/","");
			Dev=Dev.replace("/sys/dev/block/","");
			Dev=Dev.replace("/dev/block/","");
			tmp="/sys/dev/block/"+Dev+"/queue/read_ahead_kb";
			
			//	the value is in KB
			s=getStringData(tmp,true);
			if (s.trim().length()>0){
				CacheSize=Integer.parseInt(s);
			}
			BA.Log("GetCache dev: " + tmp +":"+ CacheSize);
		} else BA.LogError("getFSCache "+Drive+" not found");
	
		
		return CacheSize;
	}
	

	///  return true if the BusyBox binary reports the expected author
	public boolean getHasBusyBox()	{
		// Running the binary with no arguments prints its banner, and the result depends on the
		// banner text.
		Run(BBoxPath,null,RDC);
		return (RDC.Output.toLowerCase().contains("example author"));
	}

	///  return true if toolbox is available
	public boolean getHasToolbox()
	{
		Run("toolbox",null,RDC);
		return (RDC.Output.contains("Toolbox!"));
	} 

	//	   returns this class as Object
	public Object getObject(){    return this;}

	//	   return the TopDevice from partition
	///   ex. /dev/block/mmcblk0p1 ->   /dev/block/mmcblk0
	///       /dev/block/block0n1p1 ->   /dev/block/block0n1
	public String getPhysicalDevice(String Path){

		// Tries the suffixes p1 to p254 in order and removes the first one the path ends with. The
		// "p" must come right before the digits, so "mmcblk0p12" does not match p2 and becomes
		// "mmcblk0" at p12. A path with no such suffix is returned unchanged.
		for (int t=1;t<255;t++)
		if (Path.endsWith("p"+t)){
			Path=Path.replace("p"+t,"");
			break;
		}
		return Path;
	}
	
	//	   reads a file; if it is empty and root is set, reads it with cat in a root shell
	public static String getStringData(String InfoPath,boolean root)
	{
		// StringFromFile already tries a root cat, so this root branch is a second attempt. The
		// cat line is written without a newline, and closing stdin makes su run it and exit. Root
		// output is trimmed, while plain output loses one more trailing newline. Any exception
		// gives "".
		try {
			String ret="";
			ret=StringFromFile(InfoPath);
			if (root&&ret.length()==0) {
				Process p = Runtime.getRuntime().exec(sucmd);
				DataOutputStream os = new DataOutputStream(p.getOutputStream());  
				os.writeBytes(BBoxPath+" cat "+shellQuote(InfoPath));

				BufferedReader inputreader = new BufferedReader(new InputStreamReader(p.getInputStream()));
				inputreader.mark(0X7FFD);
				
				os.close();
				while (isAlive(p))Sleep(10);
				
				ret=Buffered2String(inputreader).trim();
			} else if (ret.length()>0) if (ret.endsWith("\n"))ret=ret.substring(0,ret.length()-1);
			return ret;
		} catch (Exception e) {
			BA.Log("getStringDataError "+e.getMessage());
		}
		return "";
	}

	//	   returns true if the value has no fractional part
	public boolean IsODD(Object Var){
		// Var must be a Double, or the cast throws ClassCastException. The result is true when it
		// has no fractional part, so 4.0 gives true and 4.5 gives false.
		double d=(Double)Var;
		return d==Math.floor(d);
	}

	//	   returns true if the uevent of the block device behind Path marks it as a partition
	public boolean IsPartition(String Path,Boolean useroot){
		// The path is resolved through links and stripped of /dev/block and /sys/dev/block
		// prefixes. The first /proc/partitions row whose resolved name contains it gives
		// "major:minor", and that device's uevent must contain "=partition", as in
		// DEVTYPE=partition.
		if (FSIsLink(Path)) Path=FSResolveLink(Path);
		Path=Path.replace("/sys/dev/block/vold/","");
		Path=Path.replace("/dev/block/vold/","");
		Path=Path.replace("/sys/dev/block/","");
		Path=Path.replace("/dev/block/","");
		
		String partitions=getStringData("/proc/partitions",useroot);
		if (partitions.trim().length()<1) return false;
		String[] Lines=partitions.split("\n");
		if (Lines.length<2) return false;
		String[] Items=null;
		boolean found=false;
		for(int t=1;t<Lines.length;t++){  
			Lines[t]=Lines[t].trim();
			Lines[t]=Lines[t].replace("       "," ");
			Lines[t]=Lines[t].replace("      "," ");
			Lines[t]=Lines[t].replace("     "," ");
			Lines[t]=Lines[t].replace("    "," ");
			Lines[t]=Lines[t].replace("   "," ");
			Lines[t]=Lines[t].replace("  "," ");
			Items=Lines[t].split(" ");
			if (FSResolveLink(Items[Items.length-1]).contains(Path)){
				found=true;
				break;
			}
		}
		if (found){
			String dev=Items[0]+":"+Items[1];
			String uevent=getStringData("/sys/dev/block/"+dev+"/uevent",useroot);
			if (uevent.trim().length()>=1&&uevent.toLowerCase().contains("=partition")) return true;
		}
		return false;
	}

	//	   returns true if blkid reports the partition
	public boolean IsPartitionFormated(String PartitionPath){
		// blkid prints "<path>:" only for a device with a signature it recognizes, so finding that
		// prefix means the partition is formatted.
		long optout=ProcessTimeout;
		BA.Log("IsFormated ?? "+PartitionPath);
		String tmps=BBoxPath+" blkid "+shellQuote(PartitionPath);
		ProcessTimeout=5;
		int ec=RunAsRoot2(tmps,RDC);
		ProcessTimeout=optout;
		if (ec!=0) return false;
		return RDC.Output.contains(PartitionPath+":");
	}

	//	   returns the ProcessUser ID
	public int myGID(){return android.os.Process.myUid(); } 
	
	// returns the App ProcessID
	public int myPID(){return android.os.Process.myPid();}

	//    Get the oom_score of a Process
	///    Returns the OOM_SCORE (from 0 good to 1000 bad)
	public int OOM_GET_SCORE(int PID){
		// Reads /proc/<pid>/oom_score. A failed read leaves the text empty, so Integer.parseInt
		// throws NumberFormatException.
		String s="/proc/"+PID;
		String v="";
		try { 
			v=anywheresoftware.b4a.objects.streams.File.ReadString(s,"oom_score");            
		} catch (IOException e) {
		}
		return Integer.parseInt(v.trim());
	} 

	//    Get the oom_score_adj of a Process
	public int OOM_GET_SCORE_ADJ(int PID){
		String s="/proc/"+PID;
		String v="";
		try {
			v= anywheresoftware.b4a.objects.streams.File.ReadString(s,"oom_score_adj");         
		} catch (IOException e) {
		}
		return Integer.parseInt(v.trim());
	} 

	//    Write the new Value to a oom_score file of a Process (Must have root abilities).
	public void OOM_SET_SCORE(int PID,int NEWVAL){
		// Writes the value with echo and shell redirection in a root shell. The result can only be
		// read from the shared RDC.
		String s="echo "+NEWVAL+" >/proc/"+PID+"/oom_score";
		BA.Log(s);
		RunAsRoot2(s,RDC);
	} 

	public void OOM_SET_SCORE_ADJ(int PID,int NEWVAL){
		String s="echo "+NEWVAL+" >/proc/"+PID+"/oom_score_adj";
		BA.Log(s);
		RunAsRoot2(s,RDC);
	} 

	//	   This will find SearchValue & Fill untill line end, and return them as string
	///  CASE SENSITIV - "=" is inside the string. if you have Linux /proc data
	///  and search BOOT_IMAGE, you will found BOOT_IMAGE without EQUAL and CONTENT
	///  search with BOOT_IMAGE=
	public String ParseStringfromData(String Data,String SearchValue){
		// For "a=1 BOOT_IMAGE=/k x\nb" and "BOOT_IMAGE=" the result is "/k x": everything after
		// the first match up to the next newline, or up to the end of Data.
		int p=0,l=Data.length(),e=l,nl;   
		if(l<1) return "";
		p=Data.indexOf(SearchValue);
		if (p<0) return "";
		p+=SearchValue.length();
		nl=Data.indexOf("\n",p);
		if (nl>-1) e=nl;
		return Data.substring(p,e);
	} 
	
	//	   kills all processes with the given name
	public void KillAll(String Task){

		// Sets the shared timeout to 0 for this command and restores it after. The pidof runs in
		// a nested su shell and the whole line is sent to the background with &.
		long optout=ProcessTimeout;
		// pidof's list of PIDs replaces the $( ) part before kill runs. With no matching process,
		// kill gets no PIDs.
		ProcessTimeout=0;
		_ProcEventName="";
		String s=RSDos.BBoxPath+" kill -9 $(su 0 "+RSDos.BBoxPath+" pidof "+shellQuote(Task)+") &";
		BA.LogError(s);
		RunAsRoot2(s,null);
		ProcessTimeout=optout;
	} 

	//	   returns the mount points from /proc/mounts below RootMountPoint
	public String[] mountFindRootChilds(String RootMountPoint){
		// A mount point counts when it lies below RootMountPoint followed by "/", so for "/mnt"
		// the entry "/mnt/a" is listed while "/mnt" and "/mntx" are not. The array grows by one
		// through ReDim for each match.
		String[] ret=new String[0];
		BA.Log("..search childrens"+RootMountPoint);
		String mount=StringFromFile("/proc/mounts");
		if (mount.trim().length()!=0) {
			String[] mounte=mount.split("\n");
			for (int t=0;t<mounte.length;t++) {
				String[] mountp=mounte[t].split(" ");
				// A child lies below the root's own folder; the root itself is not listed.
				if (mountp[1].startsWith(RootMountPoint.endsWith("/")?RootMountPoint:RootMountPoint+"/")&&!mountp[1].equals(RootMountPoint)) {
					ret=ReDim(ret,ret.length+1);
					ret[ret.length-1]=mountp[1];
				}
			}
			return ret;
		}
		return ret;
	}
	/**
	 * Uses the same rule as ParseStringfromData on the file's text, so a uevent with
	 * "DEVNAME=mmcblk0p1\n..." searched for "DEVNAME=" gives "mmcblk0p1". Root reading is used
	 * when useRoot is set.
	 */
	public String ParseStringFromFile(String FileName,String SearchValue,boolean useRoot){
		/*
		 Search String and check, for next new Line
		 Return Vallue after the Searchsting to a new Line ending
		*/
		String s=getStringData(FileName, useRoot);
		int e = s.length();
		int ssl=SearchValue.length();
		int t=0;int endneu=0;
		if (e<1){
			return "";
		}
		t = s.indexOf(SearchValue);		
		if (t<0){
			return "";
		}
		t += ssl;
		endneu=s.indexOf("\n",t);
		if (endneu>-1){
			e = endneu;
		}
					
		return s.substring(t, e);
	
	}
	public String PartitonLabel(String PartitionPath){
		/*
		 * 
		 * Return Label of a Partition
		 * 
		 */
		BA.Log("PARTLABEL FOR"+PartitionPath);
		
		// Runs blkid with a 5 s timeout and returns the first space-separated token containing
		// LABEL=, without that prefix and without quotes. Failure or no label gives "".
		int rf=-1;
		String exe=BBoxPath+" blkid "+shellQuote(PartitionPath);
		long optout=ProcessTimeout;
		ProcessTimeout=5;
		rf=RunAsRoot2(exe, RDC);
		if (rf!=0){
			ProcessTimeout=optout;
			return "";
		}
		ProcessTimeout=optout;
		
		if (RDC.Output.trim().length()<1){
			return "";
		}
		String tp[]=RDC.Output.split(" ");
		for (int t=0;t<tp.length;t++){
			if (tp[t].contains("LABEL=")){
				tp[t]=tp[t].replace("LABEL=","");
				return tp[t].replace(chr$(34),"");
				
			}
			
		}
		
		return "";
			
	}
	private static String  PrepareBusyBox(){
		// Extracts the asset "<arch>_busybox.rsft.png" into the cache as "busybox.rsft" and makes
		// it the new BBoxPath. The banner check then runs it through RunFast, which uses a plain
		// shell and does not call BBoxAlive, so the check cannot start this method again. If the
		// check fails, the file is deleted and BBoxPath goes back to a bare name, and the next
		// BBoxAlive tries the extraction again.
		Object OMod=_ProcModul;
		String OEvent=_ProcEventName;
		_ProcModul=null;
		_ProcEventName="";
		SysInfo inf=new SysInfo();
		BA.LogError("Found ARCH :: "+inf.getARCH());
		
		if (PrepareCommandtoCache(inf.getARCH()+"_busybox.rsft.png","busybox.rsft")==0){
			// run the extracted binary and check its banner
			String dir_dest =BA.applicationContext.getCacheDir().getAbsolutePath();
			
			if (dir_dest.endsWith("/")==false){
				dir_dest += "/busybox.rsft" ;
			}else{
				dir_dest += "busybox.rsft";
			}
			_CacheBBPath=dir_dest;
			BBoxPath=dir_dest;
			RSDosContext RDC=new RSDosContext();
			RunFast(BBoxPath, RDC,0);		
			if (RDC.Output.toLowerCase().contains("example author")==false){
				BA.Log("Command not usable"+"\n"+BBoxPath);
				PrepareCleanUpAssetsCommand(BBoxPath);
				_CacheBBPath="";
				BBoxPath="busybox.rsft";
				ToastMessage("Command not usable"+"\n"+BBoxPath+"\n"+"Have you enough Space on "+BA.applicationContext.getCacheDir().getAbsolutePath()+"?");
			}else{
				BA.Log("Busybox works");
			}
		}else{
			//error preparing busybox
			BA.Log("Error Prepare");
		}
	
		_ProcModul=OMod;
		_ProcEventName=OEvent;
		
		return BBoxPath;
	}
	
	/**
	 * The target is stored only when bpa is not null, bpa has a sub named EventName and Modul is
	 * not null; otherwise all three are cleared. Run and RunAsRoot clear it after each command, so
	 * it has to be set again before each streamed command.
	 */
	public static void ProcessSetEventName(BA bpa,Object Modul,String EventName){
		if (bpa==null){
			_ProcModul=null;
			_ProcEventName="";
			_ProcBA=null;
			return;
		}
		if (bpa.subExists(EventName)==false || Modul==null){
			_ProcModul=null;
			_ProcEventName="";
			_ProcBA=null;
			return;
		}
		_ProcModul=Modul;
		_ProcEventName=EventName;
		_ProcBA=bpa;
		
	}
	public static String  PStringValFromFile(String FilePath,String Value){
		/*
		 * 
		 * Sucht mit ParseStringValue den String Value in der Datei im FilePath 
		 * und gibt den Wert zurück, oder "" wenn nichts gefunden 
		 * 
		 */
		File fp=new File(FilePath);
		// Tries Value as given and then in lower case. A missing file, an empty file or no match
		// gives "".
		if (fp.exists()==false){
			return "";
		}
		String cont=getStringData(FilePath, false);
		if (cont.trim().length()<1){
			return "";
		}
		String v=ParseStringValue(cont,Value);
		if (v.trim().length()>0){
			return v;
		}
		return ParseStringValue(cont, Value.toLowerCase());
		
	}
	public void Reboot( ){
		// "sync&" runs in the background through a plain shell. "reboot" is then sent as root, and
		// "shutdown -r" is sent as well.
		Run("sync&", null, null);
		BA.LogError("ByeBye");
		RunAsRoot2("reboot", null);
		RunAsRoot2("shutdown -r", null);

	}
	public void RebootFastBoot(){
		 //reboot bootloader
		Run("sync&", null, null);
		RunAsRoot2("reboot bootloader", null);
		// The bootloader reboot is sent both through a root shell and as "su 0 ..." through a
		// plain shell.
		Run("su 0 reboot bootloader", null, null);
	}
	public void RebootRecovery(){
		//reboot recovery
		Run("sync&", null, null);
		RunAsRoot2("reboot recovery", null);
		Run("su 0 reboot recovery", null, null);
		
	}
	/**
	 * Copies the first min(old length, newSize) entries into a new array; any extra slots stay
	 * null.
	 */
	public String[] ReDim(String[] Old,int newSize){
		String[] ns=new String[newSize];
		if (newSize>Old.length){
			
			for (int t=0;t<Old.length;t++){
				ns[t]=Old[t];
			}			
		}else{
			for (int t=0;t<newSize;t++){
				ns[t]=Old[t];
			}
		}
		return ns;
	}
	/**
	 * Field 3 of the mount line holds the options. Options starting with "ro," return true without
	 * any command; otherwise the mount is remounted read-only and exit code 0 or 255 counts as
	 * success. A MountPoint not found in /proc/mounts gives false.
	 */
	public boolean RemountRO(String MountPoint){
		/*
		 
		 Remount das Mount nur lesbar
		 
		*/
		boolean rus=false;
		if (MountPoint.trim().length()>1){
			if (MountPoint.endsWith("/")){
				MountPoint=MountPoint.substring(0, MountPoint.length()-1);
			}
		}
		String mount=FindArgsLine("/proc/mounts", " "+MountPoint+" ");
		if (mount.trim().length()==0){
			return false;
		}
		String mountp[]=mount.split(" ");

		if (mountp[3].toLowerCase().startsWith("ro,")){
			return true;
		}
		String cmd=BBoxPath+" mount -r -o remount "+FSResolveLink(mountp[0])+" "+mountp[1];
		long optout=ProcessTimeout;
		ProcessTimeout=0;
		RunAsRoot2(cmd, RDC);
		ProcessTimeout=optout;
		
		if (RDC.ExitCode==0){
			rus=true;
		}else{
			if (RDC.ExitCode==255){
				rus=true;
			}
		}
		
		
		return rus;		
	}
	
	
	/**
	 * Unmounts the mount point and mounts the device again read-write with the type from its
	 * /proc/mounts line and the umask, uid and gid options written here. It then sets the mount
	 * point to mode 777. Success is judged only by whether Java may now write to the path.
	 */
	public boolean ForceRemountRW(String MountPoint){
		boolean rus=false;
		if (MountPoint.trim().length()>1){
			if (MountPoint.endsWith("/")){
				MountPoint=MountPoint.substring(0, MountPoint.length()-1);
			}
		}
		String mount=FindArgsLine("/proc/mounts", " "+MountPoint+" ");
		if (mount.trim().length()<0){
			return false;
		}
		String mountp[]=mount.split(" ");
		if (mountp.length<4){
			return false;
		}
		String cmd=BBoxPath;		
		int us=unmount(mountp[1]);
		BA.Log("unmountresult "+us);
		String mountexe=cmd+" mount -o rw,umask=022,uid=1000,gid=1000 -t "+mountp[2]+" "+mountp[0]+" "+mountp[1];
		long optout=ProcessTimeout;
		ProcessTimeout=10;
		RunAsRoot2(mountexe, RDC);
		BA.Log(RDC.Output+'\n'+RDC.Error);
		cmd=BBoxPath+" chmod 777 "+mountp[1];
		ProcessTimeout=10;
		RunAsRoot2(cmd, RDC);
		ProcessTimeout=optout;
		if ((new File(MountPoint.trim())).canWrite()==false){
			BA.Log("nur lesbar");
		}else{
			rus=true;
		}
		
		return rus;
	}
	/**
	 * The mount line is read from the output of the binary's "mount" command as root. If field 3
	 * already starts with "rw,", it returns true at once. Otherwise remount variants run in turn,
	 * each followed by "&& cat /proc/mounts", so a fresh table is printed only when the remount
	 * succeeded.
	 */
	public boolean RemountRW(String MountPoint){
		boolean rus=false;
		int rv=-1;
		if (MountPoint.trim().length()>1){
			if (MountPoint.endsWith("/")){
				MountPoint=MountPoint.substring(0, MountPoint.length()-1);
			}
		}
		long optout=ProcessTimeout;
		BA.LogError("RemountRW :-: "+MountPoint);
		String s=null;
		String cmd=BBoxPath+" mount";
		rv=RunAsRoot2(cmd, RDC);		
		s=FindArgInString(RDC.Output," "+MountPoint+" ");
		BA.LogError("FoundMountLine "+s);
		if (s.trim().length()<0){
			return false;
		}
		String mountp[]=s.split(" ");
		if (mountp.length<4){
			return false;
		}
		// A later variant only runs when the previous one succeeded and printed a line for
		// MountPoint whose options still do not start with "rw,". A failed remount leaves no such
		// line, so the next split has fewer than four fields and false is returned.
		if (mountp[3].toLowerCase().startsWith("rw,")){
			
			return true;
		}
		
		// try several remount variants until the mount is listed as rw
		cmd=BBoxPath+" mount -o remount,rw "+mountp[0]+" "+MountPoint+" && cat /proc/mounts";
		ProcessTimeout=0;
		rv=RunAsRoot2(cmd, RDC);
		ProcessTimeout=optout;
		s=FindArgInString(RDC.Output," "+MountPoint+" ");
		if (s.trim().length()<0){
			return false;
		}
		mountp=s.split(" ");
		if (mountp.length<4){
			return false;
		}
		if (mountp[3].toLowerCase().startsWith("rw,")){
			ChmodAsRoot(MountPoint, "777");
			return true;
		}
		if ( mountp[3].toLowerCase().startsWith("rw,")){
					
					return true;
		}
		cmd=BBoxPath+" mount -o remount,rw -t "+mountp[2]+" "+mountp[0]+" "+MountPoint					+" && cat /proc/mounts";
		ProcessTimeout=0;
		rv=RunAsRoot2(cmd, RDC);
		ProcessTimeout=optout;
		String mount=FindArgInString(RDC.Output," "+MountPoint+" ");
		if (mount.trim().length()<0){
			return false;
		}
		mountp=mount.split(" ");
		if (mountp.length<4){
			return false;
		}
		if ( mountp[3].toLowerCase().startsWith("rw,")){
			
			
			ChmodAsRoot(MountPoint, "777");
			return true;
		}
		if ( mountp[3].toLowerCase().startsWith("rw,")){
					
					return true;
		}
		cmd=BBoxPath+" mount -o remount,rw "+" "+MountPoint+" && cat /proc/mounts";
		ProcessTimeout=0;
		rv=RunAsRoot2(cmd, RDC);
		ProcessTimeout=optout;
		mount=FindArgInString(RDC.Output," "+MountPoint+" ");
		if (mount.trim().length()<0){
			return false;
		}
		mountp=mount.split(" ");
		if (mountp.length<4){
			return false;
		}
		if ( mountp[3].toLowerCase().startsWith("rw,")){
			
			
			ChmodAsRoot(MountPoint, "777");
			return true;
		}
		mountp[0]=FSResolveLink(mountp[0]);
			
		if ( mountp[3].toLowerCase().startsWith("rw,")){
							
							return true;
		}
		cmd=BBoxPath+" mount -o remount,rw "+mountp[0]+" "+MountPoint+" && cat /proc/mounts";
		ProcessTimeout=0;
		rv=RunAsRoot2(cmd, RDC);
		ProcessTimeout=optout;
		mount=FindArgInString(RDC.Output," "+MountPoint+" ");
		if (mount.trim().length()<0){
			return false;
		}
		mountp=mount.split(" ");
		if (mountp.length<4){
			return false;
		}
		if ( mountp[3].toLowerCase().startsWith("rw,")){
			
			
			ChmodAsRoot(MountPoint, "777");
			return true;
		}else{
			BA.LogError("FEHLER MOUN RW");
		}	
	
		
		return rus;
	}
	/**
	 * Returns true at once when the path is already writable. Otherwise it remounts the device
	 * writable and sets the mount point to mode 777 as root. The result is whether Java may write
	 * to the path afterwards.
	 */
	public Boolean remountSDRW(String MountPoint){
		if (MountPoint.endsWith("/")){
			MountPoint=MountPoint.substring(0, MountPoint.length()-1);
		}
		if((new File(MountPoint.trim())).canWrite()){
			return true;
		}
		String mount=FindArgsLine("/proc/mounts", " "+MountPoint+" ");
		if (mount.trim().length()<1){
			if (mount.trim().length()==0){
				return false;
			}		
		}
		String mountp[]=mount.split(" ");
		if (mountp.length<4){
			return false;
		}
		String cmd=BBoxPath;
	
			
		cmd=cmd+" mount -w -o remount "+mountp[0]+" "+MountPoint;
		long optout=ProcessTimeout;
		ProcessTimeout=0;
		BA.Log("REMOUNTRW -> "+cmd);
		RunAsRoot2(cmd, RDC);	
		cmd=BBoxPath+" chmod 777 "+MountPoint;
		RunAsRoot2(cmd, RDC);
		ProcessTimeout=optout;
		if((new File(MountPoint.trim())).canWrite()){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * rm -R runs through su or sh, and the method polls until that shell ends. Success means the
	 * path no longer exists afterwards, checked with root when useroot is set; the exit code is
	 * not read.
	 */
	public boolean RemoveDirRecursive(String Path, boolean useroot) {
		
		boolean rver=false;
		String Exe="rm -R "+shellQuote(Path);
		try {
			Process p;
			if (useroot) {
					p = Runtime.getRuntime().exec(sucmd);
			} else {
					p = Runtime.getRuntime().exec("sh");
			}
			
			DataOutputStream os = new DataOutputStream(p.getOutputStream());
			os.writeBytes(Exe + "\n");
			os.close();

			while (isAlive(p)){
				Sleep(10);
			}
				
			} catch (Exception e) {
			BA.LogError(e.getMessage());
		}		
		if (useroot==false){
			if(new File(Path).exists()==false){
				rver=true;
			}
		}else{
			if (FileExistRoot(Path)==false){
				rver=true;
			}
		}
		return rver;
	}
	
		/**
		 * Runs the command in a plain "sh": cmd is written, then each arg after a space, and
		 * closing stdin makes the shell run the line and exit. With an event target set, two
		 * threads stream stdout and stderr to it. It then waits, returns the exit code, and fills
		 * DC from the marked readers.
		 */
		public int Run(String cmd, String[] args, RSDosContext DC) {
			BBoxAlive();
	
			if ((_ProcModul!=null) && (_ProcEventName.trim().length() >= 1)) {
				if (RSDos._ProcModul!=null && RSDos._ProcEventName.trim().length() > 0 && RSDos.ProcessTimeout==0) {
					BA.LogError("RUN: Du hast ein Timeout von 0 da wird es keine Ausgabe zu "
							+ RSDos._ProcEventName + " geben!!!");
					BA.Log("RUN CMD:" + cmd);
				} else if (RSDos.ProcessTimeout==0) {
					BA.Log("RUN: Warning!!! ProcTimeout is 0");
					BA.Log("RUN CMD:" + cmd);
				}
			}
	        ProcessPtr=null;
	        eventc=0;
	        int RetCode;
	        try {
	            // DC is reset first, so a stopped command leaves "", "" and -1.
	            if (DC!=null) {
	            	DC.Error="";
	            	DC.Output="";
	            	DC.ExitCode=-1;
	            }
	            Process p = Runtime.getRuntime().exec("sh");
	            final BufferedReader inputreader = new BufferedReader(new InputStreamReader(p.getInputStream()));
	            final BufferedReader errorreader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
	            // The 16383-char mark lets Buffered2String rewind over text the drainer threads
	            // already consumed.
	            if (inputreader.markSupported()) {
	            	inputreader.mark(16383);
	            }
	            if (errorreader.markSupported()) {
	            	errorreader.mark(16383);
	            }
	            ProcessPtr=p;
	            DataOutputStream os = new DataOutputStream(p.getOutputStream());
	                 os.writeBytes(cmd);
	                String n=" ";
	                // A command ending in a newline gets its first arg without a leading space,
	                // and the text is flushed before the args follow.
	                if (cmd.endsWith("\n")==true) {n="";os.flush();}
	                if (args!=null) {
	                        for (String tmpCmd : args) {
		                        os.writeBytes(n+tmpCmd);
		                        n=" ";
	                        }
	                        os.flush();
	                }
	                os.flush();
	                _breaker = 0;
	                if ((_ProcModul!=null) && (_ProcEventName.trim().length()>0)) {
	                // streams stdout to the event sub, one call per line or per 80 chars
	                Thread outputDrainer =  new Thread () {
	                		@Override
	                        public void run() {
	                                try {
	                                        String thisLine="";
	                                        int value;
	                                        int l=0;
	                                        // The line is built one char at a time. A backspace
	                                        // (8) removes the last char, and a carriage return
	                                        // (13) is not stored. The text is sent on a line feed,
	                                        // on '%' (37) so progress like "45%" shows up at once,
	                                        // on NUL, on a carriage return, or after every 80
	                                        // chars. It is cleared only on a carriage return or
	                                        // when it grows past 16383 chars, so after a line feed
	                                        // each delivery holds all text since the last carriage
	                                        // return.
	                                        while ((value = inputreader.read()) != -1){
	                                        	l++;
	                                        	char c = (char) value;
	                                        	if ((value!=8) && (value!=13)){
	                                        		thisLine+=c;
	                                        	}
	                                        	if ((value==8)&&(thisLine.length()>0)) {
	                                        		thisLine=thisLine.substring(0, (thisLine.length()-1));
	                                        	}
	                                        	if ((value == 10) || (value == 37) ||(l>79) || (value==13) || (value==0) ){
	                                        		try {
	                                        			if ((RSDos._ProcModul!=null) && (RSDos._ProcEventName.length()!=0))     {
         				                                    Common.CallSubDelayed3(RSDos._ProcBA,RSDos._ProcModul,RSDos._ProcEventName,thisLine,"");
         				                                }
	                                        		} catch (Exception e) {}
	                                        		l=0;
	                                        		Thread.sleep(2);
	                                        	}
	                                        	// An overlong line keeps the 1600 chars from index
	                                        	// 14783. mark(0) drops the rewind mark, so
	                                        	// Buffered2String can then only return text that has
	                                        	// not been read yet.
	                                        	boolean zulang=(thisLine.length()>16383);
	                                            if ((value == 13) || (zulang)){
	                                            	if (zulang){
	                                            		if (inputreader.markSupported()) {
	                                            			inputreader.mark(0);
	                                            		}
	                                            		thisLine=thisLine.substring(14783,16383);
	                                            	}
	                                            	else{
	                                            	thisLine="";
	                                            	}
	                                            }
	                                        }
	                                        if (l>0){
	                                           try {
	                                                   if ((RSDos._ProcModul!=null) && (RSDos._ProcEventName.length()!=0))     {
	                                                       Common.CallSubDelayed3(RSDos._ProcBA,RSDos._ProcModul,RSDos._ProcEventName, thisLine,"");
	                                                   }
	                                           } catch (Exception e) {}
	                               			 RSDos.DoEvents();
	                                   }
	                                } catch (Exception e) {
	                                }
	                                // Each drainer adds one at the end of its stream; the main
	                                // thread waits until both have done so.
	                                RSDos.eventc++;
	                                Thread.currentThread().interrupt();
	                        };
	                };
	                outputDrainer.setPriority(Thread.MIN_PRIORITY);
	                outputDrainer.start();

	                // streams stderr to the event sub
	                Thread errorDrainer =  new Thread () {
	                		// Works like the stdout drainer but sends the text as the second
	                		// argument, and a backspace also triggers a delivery.
	                		@Override
	                        public void run() {
	                                try {
	                                         String thisLine="";
	                                         int value;
	                                         int l=0;
	                                         while ((value = errorreader.read()) != -1){
	                                         	 l++;
	                                             char c = (char) value;
	                                             if ((value!=8) && (value!=13)) {
	                                                  thisLine+=c;
	                                             }
	                                             if ((value==8) && (thisLine.length()>0)){
	                                            	 thisLine=thisLine.substring(0, (thisLine.length()-1));
	                                             }
	                                             if ( (value == 10) || (value == 37) || (value==8) || (l>79) || (value==13) || (value==0) ){
	                                                try {
	                                                     if ((RSDos._ProcModul!=null) && (RSDos._ProcEventName.length()!=0))     {
	                                                       Common.CallSubDelayed3(RSDos._ProcBA,RSDos._ProcModul,RSDos._ProcEventName,"",thisLine);
	                                                     }
	                                                  } catch (Exception e) {}
	                                                  l=0;  
	                                                  Thread.sleep(3);
	                                              }
	                                              
	                                             boolean zulang=(thisLine.length()>16383);
	                                             if ((value == 13) || (zulang)){
	                                            	 if (zulang){
	                                            		 if (errorreader.markSupported()) {
	                                            			 errorreader.mark(0);
	                                            		 }
	                                            		 thisLine=thisLine.substring(14783,16383);
	                                            	 }
	                                                 else{
	                                                	 thisLine="";
	                                                 }
	                                             }
	                                         }
	                                      if (l>0){
	                                      	  try {
	                                      		  if ((RSDos._ProcModul!=null) && (RSDos._ProcEventName.length()!=0))     {
	                                      			  Common.CallSubDelayed3(RSDos._ProcBA,RSDos._ProcModul,RSDos._ProcEventName,"",thisLine);
	                                               }
	                                          } catch (Exception e) {}
	                                    	  RSDos.DoEvents();
	                                      }
	                              } catch (Exception e) {}
	                              RSDos.eventc++;
	                              Thread.currentThread().interrupt();
	                        };
	                };
	                errorDrainer.setPriority(Thread.MIN_PRIORITY);
	                errorDrainer.start();
	                }
	                os.close();
	               
	                // A timeout below 1 waits until the process ends, polling every 10 ms.
	                if (ProcessTimeout<1){
	                        while (isAlive(p)){Sleep(10);}
	                 } else {
	                 // The deadline is now + ProcessTimeout*1000, so 15 gives 15000 ms. The loop
	                 // also ends when _breaker is raised, and it keeps DoEvents running while
	                 // output is streamed.
	                 long now =System.currentTimeMillis();
	                 long finish=(now+(ProcessTimeout*1000));
	              do {
	                             if ((_ProcModul!=null) && (_ProcEventName.trim().length()>0)) {
	                                    DoEvents();
	                             } else {
	                                    Thread.sleep(1);
	                             }
	               } while ((isAlive(p)) && (System.currentTimeMillis()<finish) && (_breaker==0));
	              
	               // The process is destroyed only after a real timeout, not after a stop request.
	               if ((isAlive(p)) && (_breaker==0) && (p != null)) {
	            	   BA.Log("Timeout"+cmd+":"+(args!=null&&args.length>0?args[0]:""));
	            	   try {
	            		   p.destroy();
	            	   } catch (Exception ex) {}
	             }
	                                        ProcessPtr=null;
	                 }

	                        try {
	                                RetCode=p.exitValue();
	                        } catch (Exception ex) {
	                                RetCode=getERROR_EXEC();
	                        }
	                        
	                        // 1 here means RunOrRunAsKill interrupted the wait, so -1 is returned
	                        // and DC keeps its reset values.
	                        if (_breaker==1) {
	                                RetCode=getERROR_EXEC();
	                        } else {
	                                // The drainers get up to about 2000 ms to finish before the
	                                // readers are rewound and read.
	                                _breaker=1;
	                                if  ((_ProcEventName.trim().length()>0) && (_ProcModul!=null)) {
	                                	  for (int t = 0; t < 2000; t++) {
	                                          Thread.sleep(1);
	                                          if (eventc>1) break;
	                                  }
	                                }
	                                
	                                if (DC!=null) {
	                                	DC.Output=Buffered2String(inputreader).trim();
	                                	DC.Error=Buffered2String(errorreader).trim();
	                                	DC.ExitCode=RetCode;
	                                }
	                                _ProcModul=null;
	                                _ProcEventName="";
	                        }
	        } catch (Exception ex) {
	        	if (DC!=null){
	        		DC.Error="";
	        		if (ex!=null) {
	        				if (ex.getMessage()!=null) DC.Error+=ex.getMessage();
	        				if (ex.getCause()!=null) DC.Error+=ex.getCause().toString();
	        				DC.ExitCode=getERROR_EXEC();
	        		}
	        	}
	        	if (args!=null) {
					if (args.length>0) {
					          BA.Log("At command "+cmd +"  "+args[0]);
					        } else {
					          BA.Log("At command "+cmd);
					       }	
				}
	        	else{
	        		BA.Log("At command "+cmd);
	        	}
	                _ProcModul=null;
	                _ProcEventName="";
	                _breaker=1;
	                if ((DC!=null) && (DC.Error.toLowerCase().contains("permission denied"))) {
	                        DC.ExitCode=getERROR_NOROOT();
	                        RetCode=getERROR_NOROOT();
	                } else {
	                        RetCode=getERROR_EXEC();
	                }
	        }
	   return RetCode;
}

		/**
		 * Same flow as Run but in a root shell started with sucmd. The whole command is written
		 * and stdin is closed before the drainer threads start. On a timeout it joins the drainers
		 * and calls RunOrRunAsKill, which also raises _breaker, so the result is -1.
		 * LogRootCommands turns on logging of every command line.
		 */
		public int RunAsRoot(String cmd, String[] args,RSDosContext RC){
			BBoxAlive();
	
			if ((_ProcModul!=null) && (_ProcEventName.trim().length() >= 1)) {
				if (RSDos._ProcModul!=null && RSDos._ProcEventName.trim().length() > 0) {
					if (RSDos.ProcessTimeout==0 && LogRootCommands) {
						BA.LogError("RUNASROOT: Du hast ein Timeout von 0 da wird es keine Ausgabe zu "
								+ RSDos._ProcEventName + " geben!!!");
						BA.Log("RUNAsROOT CMD:" + cmd);
					}
				}
			} else {
				if (RSDos.LogRootCommands) {
					BA.Log("RUNAsROOT: Kein Event gesetzt!");
				}
			}
			if (_ProcEventName.length()>0){
				if ((_ProcEventName.contains("_")==false) && (LogRootCommands)) {
					BA.LogError("RunASRoot: =========================================");
					BA.LogError("EVENTNAME -" + RSDos._ProcEventName +"-   WIRD UNNERREICHBAR!!");
					BA.LogError("EVENTNAME MUSS _ enthalten !!!");
					BA.LogError("================================================");
				}
			}
	        ProcessPtr=null;
	        eventc=0;
	            if (RC!=null) {
	            	RC.Error="";
	            	RC.Output="";
	            	RC.ExitCode=-1;
	            }
	            
	        int RetCode;
	        try {
	            Process p = Runtime.getRuntime().exec(sucmd);
	                final BufferedReader inputreader = new BufferedReader(new InputStreamReader(p.getInputStream()));
	            final BufferedReader errorreader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
	            if (inputreader.markSupported()) {
	            	inputreader.mark(16383);
	            }
	            if (errorreader.markSupported()) {
	            	errorreader.mark(16383);
	            }
	            ProcessPtr=p;
	            DataOutputStream os = new DataOutputStream(p.getOutputStream());
	            if (LogRootCommands){BA.LogError(sucmd +" "+cmd);}
	                 os.writeBytes(cmd);
	                String n=" ";
	                boolean shouldflash=false;
	                // A command ending in a newline gets its first arg without a leading space,
	                // and the command text is flushed first.
	                if (cmd.endsWith("\n")==true) {n="";shouldflash=true;}
	                if (args!=null) {
	                        if (shouldflash) {
	                              os.flush();   
                        }
	                        for (String tmpCmd : args) {
		                        os.writeBytes(n+tmpCmd);
		                        if (LogRootCommands){BA.LogError(n+tmpCmd);}
		                        n=" ";
	                        }
	                }
	                os.close();
	                _breaker = 0;
	                // streams stdout to the event sub, one call per line or per 80 chars
	                Thread outputDrainer =  new Thread () {
	                		@Override
	                        public void run() {
	                                try {
	                                        String thisLine="";
	                                        int value;
	                                        int l=0;
	                                        while ((value = inputreader.read()) != -1){
	                                        	l++;
	                                        	char c = (char) value;
	                                        	if ((value!=8) && (value!=13)){
	                                        		thisLine+=c;
	                                        	}
	                                        	if ((value==8)&&(thisLine.length()>0)) {
	                                        		thisLine=thisLine.substring(0, (thisLine.length()-1));
	                                        	}
	                                        	if ((value == 10) || (value == 37) ||(l>79) || (value==13) || (value==0) ){
	                                        		try {
	                                        			if ((RSDos._ProcModul!=null) && (RSDos._ProcEventName.length()!=0))     {
         				                                    Common.CallSubDelayed3(RSDos._ProcBA,RSDos._ProcModul,RSDos._ProcEventName,thisLine,"");
         				                                }
	                                        			Thread.sleep(2);
	                                        		} catch (Exception e) {
	                                        			if (e.getMessage()!=null) {
	                                        				BA.LogError("Error:"+e.getMessage());
	                                        			}
	                                        		}
	                                        		l=0;
	                                        	}
	                                        	boolean zulang=(thisLine.length()>16383);
	                                            if ((value == 13) || (zulang)){
	                                            	if (zulang){
	                                            		if (inputreader.markSupported()) {
	                                            			inputreader.mark(0);
	                                            		}
	                                            		thisLine=thisLine.substring(14783,16383);
	                                            	}
	                                            	else{
	                                            	thisLine="";
	                                            	}
	                                            }
	                                        }
	                                        if (l>0){
	                                           try {
	                                                   if ((RSDos._ProcModul!=null) && (RSDos._ProcEventName.length()!=0))     {
	                                                       Common.CallSubDelayed3(RSDos._ProcBA,RSDos._ProcModul,RSDos._ProcEventName, thisLine,"");
	                                                   }
	                                           } catch (Exception e) {
	                                        	   if (e.getMessage()!=null) {
	                                        		   BA.LogError("Error:"+e.getMessage());
	                                        	   }
	                                           }
	                               			 RSDos.DoEvents();
	                                   }
	                                } catch (Exception e) {
	                                }
	                                RSDos.eventc++;
	                                Thread.currentThread().interrupt();
	                        };
	                };

	                // streams stderr to the event sub
	                Thread errorDrainer =  new Thread () {
	                		@Override
	                        public void run() {
	                                try {
	                                         String thisLine="";
	                                         int value;
	                                         int l=0;
	                                         while ((value = errorreader.read()) != -1){
	                                         	 l++;
	                                             char c = (char) value;
	                                             if ((value!=8) && (value!=13)) {
	                                                  thisLine+=c;
	                                             }
	                                             if ((value==8) && (thisLine.length()>0)){
	                                            	 thisLine=thisLine.substring(0, (thisLine.length()-1));
	                                             }
	                                             if ( (value == 10) || (value == 37) || (value==8) || (l>79) || (value==13) || (value==0) ){
	                                                try {
	                                                     if ((RSDos._ProcModul!=null) && (RSDos._ProcEventName.length()!=0))     {
	                                                       Common.CallSubDelayed3(RSDos._ProcBA,RSDos._ProcModul,RSDos._ProcEventName,"",thisLine);
	                                                     }
	                                                     Thread.sleep(3);
	                                                  } catch (Exception e) {}
	                                                  l=0;  
	                                              }
	                                              
	                                             boolean zulang=(thisLine.length()>16383);
	                                             if ((value == 13) || (zulang)){
	                                            	 if (zulang){
	                                            		 if (errorreader.markSupported()) {
	                                            			 errorreader.mark(0);
	                                            		 }
	                                            		 thisLine=thisLine.substring(14783,16383);
	                                            	 }
	                                                 else{
	                                                	 thisLine="";
	                                                 }
	                                             }
	                                         }
	                                      if (l>0){
	                                      	  try {
	                                      		  if ((RSDos._ProcModul!=null) && (RSDos._ProcEventName.length()!=0))     {
	                                      			  Common.CallSubDelayed3(RSDos._ProcBA,RSDos._ProcModul,RSDos._ProcEventName,"",thisLine);
	                                               }
	                                          } catch (Exception e) {}
	                                    	  RSDos.DoEvents();
	                                      }
	                              } catch (Exception e) {}
	                              RSDos.eventc++;
	                              Thread.currentThread().interrupt();
	                        };
	                };
	               
	                if ((RSDos._ProcModul!=null) && (_ProcEventName.length()>0)) {
	                	outputDrainer.setPriority(Thread.MIN_PRIORITY);
	                	outputDrainer.start();
	                	errorDrainer.setPriority(Thread.MIN_PRIORITY);
	                	errorDrainer.start();
	                }
	                os.close();
	               
	                boolean mustdo=((_ProcModul!=null) && (_ProcEventName.trim().length()>0));
	                // Streamed output with a timeout below 1 is only logged as a warning; the wait
	                // below then polls until the process ends.
	                if ((mustdo) && (RSDos.ProcessTimeout<1)){
	                	BA.LogError("Warning "+_ProcEventName+" has Timout 0!");
	                }
	                if (ProcessTimeout<1){
	                        while (isAlive(p)){Sleep(10);}
	                 } else {
	                        
	                 long now =System.currentTimeMillis();
	                 long finish=(now+(ProcessTimeout*1000));
	              do {
	                                        
	                             if (mustdo) {
	                                    DoEvents();
	                             } else {
	                                    Sleep(10);
	                             }

	               } while ((isAlive(p)) && (System.currentTimeMillis()<finish) && (_breaker==0));
	              
	               if ((isAlive(p)) && (_breaker==0) && (p != null)) {
	            	   if (args!=null&&args.length>0&&args[0]!=null) {
	            		   BA.Log("Timeout RunAsRoot"+cmd+":"+args[0]);   
	            	   } else {
	            		   BA.Log("Timeout RunAsRoot"+cmd);
	            	   }
	            	   // Joining the drainers before the kill lets them finish reading before
	            	   // RunOrRunAsKill destroys the processes.
	            	   if ((_ProcModul!=null)&&(_ProcEventName.length()>0)) {
	            		   outputDrainer.join();
	            		   errorDrainer.join();
	            	   }
	            		   RunOrRunAsKill();
	             }	                                        
	                                        ProcessPtr=null;
	                                        
	                 }

	                        try {
	                                RetCode=p.exitValue();
	                        } catch (Exception ex) {
	                                RetCode=getERROR_EXEC();
	                        }
	                        
	                        if (_breaker==1) {
	                                RetCode=getERROR_EXEC();
	                        } else {
	                                _breaker=1;
	                                int t=0;
	                                // The drainers get up to about 2000 ms to reach the end of
	                                // their streams before the readers are rewound.
	                                if  ((_ProcEventName.trim().length()>0) && (_ProcModul!=null)) {
	                                	  for (t = 0; t < 2000; t++) {
	                                          Thread.sleep(1);
	                                          if (eventc>1) break;
	                                  }
	                                }
	                                
	                                if (RC!=null) {
	                                	RC.Output=Buffered2String(inputreader).trim();
	                                	RC.Error=Buffered2String(errorreader).trim();
	                                	RC.ExitCode=RetCode;
	                                }
	                                                
	                                _ProcModul=null;
	                                _ProcEventName="";
	                        }
	        } catch (Exception ex) {
	
	        	if (RC!=null){
	        		RC.Error="";
	        		if (ex!=null) {
	        				if (ex.getMessage()!=null) RC.Error+=ex.getMessage();
	        				if (ex.getCause()!=null) RC.Error+=ex.getCause().toString();
	        				BA.LogError("Exception");
	        				RC.ExitCode=getERROR_EXEC();
	        		}
	        	}
	        	
	        	String EOUTP="";
	        	if (ex.getMessage()!=null) EOUTP=ex.getMessage() ;
	        	if (args!=null) {
					if (args.length>0) {
					          BA.Log(EOUTP + "\n Error At command "+cmd +"  "+args[0]);
					        } else {
					          BA.Log(EOUTP + "\n Error At command "+cmd);
					       }	
				}
	        	else{
	        		BA.Log(EOUTP + "\n Error At command "+cmd);
	        	}
	                // Because | binds tighter than &&, this means RC != null && (not allowed to su
	                // | broken pipe). Either text marks root as refused: -999 is returned and
	                // Globals._m_isrooted becomes false.
	                if ((RC!=null) && ( RC.Error.toLowerCase().contains("not allowed to su"))|(RC.Error.toLowerCase().contains("epipe (broken pipe)"))) {
	                        RC.ExitCode=getERROR_NOROOT();
	                        RetCode=getERROR_NOROOT();
	                        RSDos.Globals._m_isrooted=false;
	                } else {
	                        _ProcModul=null;
	                        _ProcEventName="";
	                        _breaker=1;
	                        RetCode=getERROR_EXEC();
	                }
	        }
	   return RetCode;
}

	     /**
	      * Static entry to RunAsRoot on the shared instance.
	      */
	     public static		int RunAsRootStatic (String cmd , String[] args,RSDosContext RC) {
			return RSD.RunAsRoot(cmd,args,RC);
		}
	
		     /**
		      * Splits on single spaces into the command and its args. RunAsRoot joins them again
		      * with single spaces, so "ls  -l" becomes "ls", "" and "-l" and is sent again as "ls
		      * -l", keeping quotes and newlines intact. An exit code of 255 is returned as 0.
		      */
		     public		int RunAsRoot2 (String CommandLine,RSDosContext RDC) {
	
				String[] tcmd=CommandLine.split(" ");
				 String cmd=tcmd[0];
				 String[] args=new String[(tcmd.length-1)];
				 for (int t=0; t<args.length;t++) {
					 args[t]=tcmd[t+1];
				 }
				int rt=RunAsRoot(cmd,args,RDC);
				if (rt==255) {rt=0;}
				return rt;
			}
		     /**
		      * Static entry to RunAsRoot2 on the shared instance.
		      */
		     public		static int RunAsRoot2Static (String CommandLine,RSDosContext RDC) {
					return RSD.RunAsRoot2(CommandLine,RDC);
			}

	/**
	 * Runs the command in a plain "su" on a daemon thread without capturing output, polling every
	 * TimeOut ms until the process ends.
	 */
	public void RunAsync(final String Command, final int TimeOut) {


		Thread runner = new Thread() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				try {
					BA.Log("RunAsync" + "\n" + Command);
					Process p = Runtime.getRuntime().exec("su");

					DataOutputStream os = new DataOutputStream(p
							.getOutputStream());
					os.writeBytes(Command);
					os.flush();
					os.close();
					while (RSDos.isAlive(p))
						Sleep(TimeOut);
					BA.Log("RunAsync" + " " + "finish");
				} catch (Exception e1) {
					if (e1.getLocalizedMessage() != null)
						BA.Log("ERROR SwapOffAll" + "\n"
								+ e1.getLocalizedMessage());
				}

				currentThread().interrupt();
			}
		};
		runner.setDaemon(true);
		runner.start();
	}

	/**
	 * Writes Batch to rbar.sh in the cache, sets mode 755 and runs "<BBoxPath> bash rbar.sh" as
	 * root or as a plain shell, with no timeout. It then deletes the script. Returns -1 when the
	 * script could not be written. synchronized only keeps two calls on the same instance from
	 * sharing the file.
	 */
	public synchronized int RunBBatch(String Batch, RSDosContext RDC,
			boolean UseRoot) {

		int ret = -1;

		String CacheFolder = BA.applicationContext.getCacheDir()
				.getAbsolutePath();
		String CacheFile = CacheFolder + "/rbar.sh";

		if (StringToFile(Batch, CacheFile) != -1) {

			final String[] Args = { "bash", CacheFile };
			Chmod(CacheFile, MODE_755);

			long mpto = ProcessTimeout;
			ProcessTimeout = 0;

			if (UseRoot)
				ret = RunAsRoot(BBoxPath, Args, RDC);
			else
				ret = Run(BBoxPath, Args, RDC);

			ProcessTimeout = mpto;
			new File(CacheFile).delete();
		}

		return ret;

	}

	/**
	 * Starts the service "<package>.<Modul>" of this app through an explicit ComponentName.
	 */
	public void RunComponent(String Modul) {

		Intent shareIntent = new Intent();
		shareIntent.setComponent(new ComponentName(BA.packageName, BA.packageName + "." + Modul));
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		BA.applicationContext.startService(shareIntent);



	}

	/**
	 * Runtime.exec(String) splits the text on whitespace and starts the program without a shell,
	 * so pipes and redirections are not interpreted. Polls every 10 ms, returns the exit code, and
	 * returns -1 on an exception.
	 */
	public int ShellExecute(String Command) {
		int r = 0;

		try {
			Process p = Runtime.getRuntime().exec(Command);

			if (p != null) {

				while (isAlive(p)) {
					Sleep(10);
				}
				r = p.exitValue();

			}

		} catch (Exception e) {
			BA.LogError("ShellExecute: " + e.getLocalizedMessage());
			r = getERROR_EXEC();
			e.printStackTrace();
		}

		return r;
	}

	/**
	 * Runs the command and "exit" in a plain "sh" with no timeout, polling every TimeOut ms, or
	 * every 10 ms when TimeOut is 0. Only stdout is captured and trimmed; DC.Error is not touched.
	 * It does not call BBoxAlive, so the constructor and PrepareBusyBox can use it before the
	 * binary is ready. An exception gives exit code 1.
	 */
	@SuppressWarnings({ "static-access", "static-access" })
	public static int RunFast(String Command, RSDosContext DC, long TimeOut) {
		int i = 1;

		try {
			i = 0;
			Process p = Runtime.getRuntime().exec("sh");
			DataOutputStream os = new DataOutputStream(p.getOutputStream());

			BufferedReader inputreader = new BufferedReader(
					new InputStreamReader(p.getInputStream()));
			inputreader.mark(16383);

			os.writeBytes(Command + "\n");
			os.writeBytes("exit\n");

			os.flush();
			os.close();

			if (TimeOut == 0)
				while (isAlive(p))
					Sleep(10);
			else
				while (isAlive(p))
					Sleep(TimeOut);

			if (DC != null) {
				DC.Output = Buffered2String(inputreader).trim();
			}
			inputreader.close();
			i = p.exitValue();
		} catch (Exception e) {
			if (DC != null)
				DC.ExitCode = 1;
			return 1;
		}
		if (DC != null)
			DC.ExitCode = i;
		return i;
	}

	/**
	 * After the tunnel shell is destroyed, the next RunTunnel starts a new one.
	 */
	public void CloseTunnel() {

		if (m_tp != null) {
			BA.LogError("ByeBye SU");
			m_tp.destroy();
			m_tp = null;

		}

	}

	@SuppressWarnings("static-access")
	public static boolean OnMainThread() {
		try {

			if (android.os.Looper.myLooper() == android.os.Looper
					.getMainLooper()) {
				BA.LogError("UI Thread!");
				return true;
			}

		} catch (Exception e) {

		}

		return false;
	}

	/**
	 * When root is still unknown, a background task starts su, writes "exit" and polls every 500
	 * ms while the process is alive. Exit code 0 or 255, or _m_isrooted becoming true in the
	 * meantime, marks root as usable. Then root_access or root_error is queued on Modul, but only
	 * when bpa has that sub. With a known state the event is queued at once.
	 */
	public void OpenTunnel(final BA bpa, final Object Modul) {
		try {
			_initProcBA = bpa;
			_initModul = Modul;

			if (Globals._m_isrooted == null) {
				Thread t1 = new Thread(new Runnable() {

					public void run() {

						try {
							BA.LogError("Getting Root...");
							if (!isAlive(Globals.tp)) {
								Globals.result = 1;
								BA.LogError("SU " + sucmd);
								Globals.tp = Runtime.getRuntime().exec(
										sucmd);
								Globals.os = new DataOutputStream(
										Globals.tp.getOutputStream());
								Globals.os.writeBytes("exit\n");
								Globals.os.flush();

							}

							BA.LogError("StartSleep");
							while ((isAlive(Globals.tp)
									&& Globals._m_isrooted == null && (isAlive(Globals.tp)))) {
								// DoEvents runs only on polls where the clock's milliseconds are
								// an exact multiple of 1000.
								if ((currentTimeMillis() % 1000) == 0) {
									DoEvents();
								}
								Sleep(500);

							}

							try {
								if (isAlive(Globals.tp))
									Globals.tp.destroy();
							} catch (Exception e) {

							}

							Globals.result = Globals.tp.exitValue();

							BA.LogError("endsleep "
									+ Globals.tp.exitValue());

						} catch (Exception e) {
							if (e.getMessage() != null)
								BA.LogError("Rooterror" + e.getMessage());
						}
						BA.LogError("Result " + Globals.result);
						boolean asu = Globals.result == 0;
						asu = asu | Globals.result == 255;

						asu = asu
								| (Globals._m_isrooted != null && ((Boolean) Globals._m_isrooted)
										.booleanValue());

						if (asu) {
							Globals._m_isrooted = Boolean.valueOf(true);
							if ((bpa.subExists("root_access"))
									&& (Modul != null))
								anywheresoftware.b4a.keywords.Common
										.CallSubDelayed(bpa, Modul,
												"root_access");
						} else {
							Globals._m_isrooted = Boolean.valueOf(false);
							if ((bpa.subExists("root_error"))
									&& (Modul != null)) {
								BA.LogError("Error1 " + Globals.result);
								anywheresoftware.b4a.keywords.Common
										.CallSubDelayed(bpa, Modul,
												"root_error");
							}
						}
						DoEvents();

					}
				});
				BA.submitRunnable(t1, this, 0);
			} else if ((Globals._m_isrooted != null && ((Boolean) Globals._m_isrooted)
					.booleanValue())) {
				if ((Modul != null) && (bpa.subExists("root_access")))
					anywheresoftware.b4a.keywords.Common.CallSubDelayed(bpa,
							Modul, "root_access");
			} else if (Modul != null && bpa.subExists("root_error")){
					BA.LogError("Error2 " + Globals._m_isrooted);
					anywheresoftware.b4a.keywords.Common.CallSubDelayed(bpa,
							Modul, "root_error");
			}

			DoEvents();
		} catch (Exception e) {
		}
	}

	/**
	 * B4A's runAsync raises EventName_ready with the array from call(), here {true}. The {false}
	 * array is what the event gets if call() throws.
	 */
	public void InitializeAsync(final BA ba, final String EventName,
			String Dir, String FileName) {
		BA.runAsync(ba, this, EventName + "_ready",
				new Object[] { false }, new Callable<Object[]>() {
					public Object[] call() throws Exception {

						return new Object[] { true };

					}
				});
	}

	/**
	 * The new thread gets a Looper when it has none and raises subName through bpas, with the
	 * Runnable as sender.
	 */
	public void BARunAsync(BA bpa, Object Modul, String subName) {
		 final BA bpas=bpa;
		 final String subname=subName;
				Thread runx = new Thread(new Runnable() {

					public void run() {

						 
						
						   if (Looper.myLooper() == null) {
					           Looper.prepare();
					   }
						   
						   
						   bpas.raiseEvent(this, subname);
							

					}
				});
				
				BA.submitRunnable(runx, this, 0);

	   }
	
	public static int RunTunnelStatic(String Commands, RSDos.RSDosContext DC,
			boolean longwait) {
		return RSD.RunTunnel(Commands, DC, longwait);
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Sends the command to one long-lived su shell. It is wrapped as "<BBoxPath> sh -c '<cmd>'"
	 * and followed by echoes that print "tuerrend:" on stderr and "tuexit:<code>" on stdout, each
	 * on its own line. The loop reads one line from each stream per pass and ends after both
	 * markers. A stop request, a timeout (-799) or a dead shell ends it early. ProcessTimeout is
	 * reset to 0 at the end.
	 */
	public int RunTunnel(String Commands, RSDosContext DC, boolean longwait) {
		String Command = Commands;
		BBoxAlive();

		int _ret = 0;

		String DCOUT = "";
		String DCERROR = "";
		int DCEX = 0;
		try {

			CharSequence erend = "tuerrend:";
			CharSequence exrend = "tuexit:";
			// A call that starts while an earlier loop is still reading raises _tubreaker; that
			// loop then destroys m_tp, and this call starts a new shell.
			if (_turun) {
				BA.LogError("Hard Killing Tunnel!!!");
				_tubreaker = 1;
				Sleep(200);
			}

			if (!isAlive(m_tp)) {

				if (DC != null) {
					DC.Output = "";
					DC.Error = "";
					DC.ExitCode = 0;
				}

				m_tp = Runtime.getRuntime().exec(sucmd);
				m_os = new DataOutputStream(m_tp.getOutputStream());
				m_inputreader = new BufferedReader(new InputStreamReader(
						m_tp.getInputStream()));
				m_errorreader = new BufferedReader(new InputStreamReader(
						m_tp.getErrorStream()));

				_pinstances.add(m_tp);
			}
			if ((_ProcEventName.length() > 0 && !_ProcEventName.contains("_"))
					& LogRootCommands) {
				BA.LogError("RunTunnel: =========================================");
				BA.LogError("EVENTNAME -" + _ProcEventName + "-   WIRD UNNERREICHBAR!!");
				BA.LogError("EVENTNAME MUSS _ enthalten !!!");
				BA.LogError("================================================");
			}

			// Each use of the binary path becomes $B_B_P, and the assignment is put first inside
			// the sh -c text so the inner shell defines the variable before using it.
			if (Command.contains(BBoxPath)) {
				Command = Command.replace(BBoxPath, "$B_B_P");
				Command = "B_B_P=" + BBoxPath + "\n" + Command;
			}
			
			
			if (Command.endsWith("\n"))
				Command = Command.substring(0, Command.length() - 1);
			
			// after the command, mark the end of stderr and echo the exit code on stdout
			Command = BBoxPath + " sh -c \'" + Command
					+ "\';ret=$?;echo >&2 \"\ntuerrend:\n\";echo \"\ntuexit:$ret\"\n";
			
			

			// The leading newline in each echo puts the marker on its own line even when the
			// command's last output did not end with one.
			m_os.writeBytes(Command);
			m_os.flush();

			DCOUT = "";
			DCERROR = "";
			DCEX = 0;

			if (!isAlive(m_tp)) {

				BA.LogError("Dead NO ROOT");
				DC.ExitCode = getERROR_NOROOT();
			}

			_tubreaker = 0;
			_turun = true;
			int _fc = 0;
			long starttime = System.currentTimeMillis();
			while (_fc < 2) {
				if (_tubreaker == 1) {
					_tubreaker = 0;
					try {
						if (isAlive(m_tp))
							m_tp.destroy();

					} catch (Exception ez) {

					}

					m_tp = null;
					DCEX = getERROR_EXEC();
					_ret = DCEX;
					BA.LogError("Exit Tunnel");
					break;

				}
				// Elapsed whole seconds must be greater than ProcessTimeout, so with 10 a run of
				// 10500 ms (10) goes on and 11000 ms (11) stops.
				if ((RSDos.ProcessTimeout > 0)
						&& (System.currentTimeMillis() - starttime) / 1000l > RSDos.ProcessTimeout) {

					if (isAlive(m_tp))
						m_tp.destroy();

					m_tp = null;

					_ret = getERROR_TIMEOUT();
					break;
				}
				// A shell that exits with 1 before root was ever confirmed is reported as -999;
				// any other exit code is returned as it is.
				if (!isAlive(m_tp)) {
					int tpe = -1;
					try {
						tpe = m_tp.exitValue();
					} catch (Exception ex) {

					}
					BA.LogError("No Live" + tpe);
					if (Globals._m_isrooted == null && tpe == 1) {
						_ret = getERROR_NOROOT();
						break;
					}

					DCEX = tpe;
					_ret = DCEX;
					break;

				}
				if (m_tp != null) {

					if (longwait)
						Sleep(10);
					else
						Sleep(5);

			
				}
				// DoEvents runs only on passes where the milliseconds are an exact multiple of
				// 3000.
				if ((System.currentTimeMillis() % 3000) == 0) {
					DoEvents();

				}

				String m_eline = "";
				String m_line;
				if (m_errorreader.ready()) {
					m_eline = m_errorreader.readLine();
					if (m_eline.contains(erend)) {
						_fc = _fc + 1;

					} else {
						if ((_ProcModul != null)
								&& (_ProcEventName.length() != 0))
							anywheresoftware.b4a.keywords.Common
									.CallSubDelayed3(_ProcBA, _ProcModul,
											_ProcEventName, "", m_eline);
						if (DCERROR.length() > 0)
							DCERROR += "\n";

						// The "sh: " prefix is removed so errors read as the command's own text.
						if (m_eline.startsWith("sh: "))
							m_eline = m_eline.replace("sh: ", "");

						DCERROR += m_eline;

					}
				}
				if (m_inputreader.ready()) {
					m_line = m_inputreader.readLine();

					if (m_line.contains(exrend)) {


						// Splitting "tuexit:0" on the marker leaves "0" as the last part, which
						// becomes the exit code.
						String[] e = m_line.split(exrend.toString());
						DCEX = Integer.parseInt(e[e.length - 1]);

						_fc = _fc + 1;

					} else {
						if ((_ProcModul != null)
								&& (_ProcEventName.length() != 0))

							anywheresoftware.b4a.keywords.Common
									.CallSubDelayed3(_ProcBA, _ProcModul,
											_ProcEventName, m_line, "");
						if (DCOUT.length() > 0)
							DCOUT += "\n";
						DCOUT += m_line;

					}
				}

			}

		} catch (Exception e) {
			DCEX = getERROR_EXEC();
			DCOUT = "";
			DCERROR = "timeout";

			if (e.getMessage() != null)
				BA.LogError("TunnelError" + e.getMessage());
			if (Globals._m_isrooted == null) {
				_ret = getERROR_NOROOT();
				DCEX = getERROR_NOROOT();
			}
		}

		if (DC != null) {
			DC.ExitCode = DCEX;
			DC.Output = DCOUT.trim();
			DC.Error = DCERROR.trim();
		}

		
		// 255 becomes 0, and then a non-zero exit code read from the tunnel replaces a 0 result.
		if (_ret == 255)
			_ret = 0;
		if (_ret == 0 && DCEX != 0)
			_ret = DCEX;

		
		
		
		ProcessTimeout = 0;
		_turun = false;
		return _ret;
	}

	/**
	 * Runs on the calling thread: run() is called directly, not on a new thread. Both stop flags
	 * are raised so waiting loops end, and after 50 ms every tunnel process and the latest Run or
	 * RunAsRoot process are destroyed. The event target is then cleared.
	 */
	public void RunOrRunAsKill() {

		class killx implements Runnable {

			public void run() {
				try {
					BA.LogError("RunOrRunAsKill");
					_breaker = 1;
					_tubreaker = 1;

					Sleep(50);
					for (Process kp : _pinstances) {
						if (isAlive(kp)) {
							kp.destroy();
						}
					}

					_pinstances.clear();
					m_tp = null;
					if (ProcessPtr != null)
						ProcessPtr.destroy();
					ProcessPtr = null;

				} catch (Exception e) {
					BA.Log("Exception Kill");
				}

				_ProcEventName = "";
				_ProcModul = null;
			}
		}
		;

		new killx().run();

	}

	/**
	 * Finds the device behind Path with mountpoint -n and then its "major:minor" with -d or -x,
	 * and writes CacheSize as root into queue/read_ahead_kb. If that file is missing for the
	 * device, the same major with minor 0 is used. Exceptions are swallowed.
	 */
	public static void setFSCache(String Path, int CacheSize) {
		if (Path.trim().length() >= 1) {

			String devf = "";
			String dev = "";
			try {
				if (Path.endsWith("/"))
					Path = Path.substring(0, Path.length() - 1);

				Path = RSD.FindDriveFromPath(Path);
				if (RSD.IsDirRoot(Path)) {
					devf = BBoxPath + " mountpoint -d " + Path;
					int r = RSD.RunAsRoot(devf, null, RDC);
					if (r == 0)
						dev = RDC.Output.trim();
				} else {
					devf = BBoxPath + " mountpoint -x " + Path;

					int r = RSD.RunAsRoot(devf, null, RDC);
					if (r == 0)
						dev = RDC.Output.trim();
				}

				if (dev.trim().length() > 0 && dev.contains(":")) {

					devf = "/sys/dev/block/" + dev + "/queue/read_ahead_kb";

					if (!FileExistRoot(devf)) {
						String[] mn = dev.split(":");
						devf = "/sys/dev/block/" + mn[0] + ":0/queue/read_ahead_kb";
					}

					RSD.RunAsRoot2("echo " + CacheSize + " >" + devf, RDC);
					BA.LogError("SetCache dev: " + devf + "=" + CacheSize);
				} else
					BA.LogError("SetFSCache " + Path + "- not found");
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Sleeps the given milliseconds and always returns 0. After an interrupt the flag is set
	 * again, so the later wait and sleep throw at once and the method returns early with the flag
	 * still set.
	 */
	public static int Sleep(long Millisec) {
		if (Millisec > 0)
			try {
				TimeUnit.MILLISECONDS.sleep(Millisec);
				return 0;
			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
				try {

					synchronized (Thread.currentThread()) {

						Thread.currentThread().wait(Millisec);
						return 0;

					}

				} catch (InterruptedException e2) {
					Thread.currentThread().interrupt();
				}

			}

		try {
			Thread.sleep(Millisec);
		} catch (InterruptedException e) {

			Thread.currentThread().interrupt();
		}

		return 0;
	}
	
	/**
	 * Toast.makeText throws on a thread without a Looper; that exception is swallowed and nothing
	 * is shown. After a toast, Pause keeps the caller for 2 s while DoEvents runs.
	 */
	public static void ToastMessage(String ToastText) {

		try {

			Toast.makeText(BA.applicationContext, ToastText, Toast.LENGTH_LONG)
					.show();

			Pause(2000);
		} catch (Exception e) {

		}

	}

	/**
	 * Uses the first /proc/mounts line containing "Device " and unmounts its mount point with -l
	 * (lazy) and -f (force). It returns true whenever such a line exists, without checking the
	 * exit code.
	 */
	public boolean uMount(String Device) {
		boolean ret = false;
		BA.LogError("umount " + Device);
		String mount = FindArgsLine("/proc/mounts", Device + " ");
		if (mount.trim().length() != 0) {
			String[] mountp = mount.split(" ");
			if (mountp.length >= 4) {

				String mountexe = BBoxPath + " umount -lf " + mountp[1];
				RunAsRoot2(mountexe, RDC);
				return true;

			}

		}

		return ret;
	}
	
	/**
	 * "vdc volume list" lines containing Device give their fourth space-separated field, and each
	 * result is passed to "vdc volume unmount". Returns false only when the listing wrote to
	 * stderr.
	 */
	public boolean uMountVold(String Device) {

		BA.LogError("UmountVold"+Device);
		
					 

			String umount="vdc volume list | "+BBoxPath+" grep "+ Device+" | "+BBoxPath+" cut -d ' ' -f4";

			
			RunAsRoot2(umount, RDC);
			if (RDC.Error.trim().length()==0){
				String[] lines=RDC.Output.split("\n");
				
				for (int t=0;t<lines.length;t++) {
					BA.Log("Vdc Found: "+lines[t]);
					RunAsRoot2("vdc volume unmount "+lines[t],RDC);
					
				}
			} else
				return false;
	

		return true;
	}
	
	/**
	 * FindArgsLine returns its own "" literal when nothing matches, and string literals are
	 * interned, so the reference test != "" is false exactly then. The loop makes at most 21
	 * uMount calls.
	 */
	public void UmountAll(String Device) {

		BA.LogError("Umount Device" + Device);
		int c = 0;
		while (FindArgsLine("/proc/mounts", Device) != "") {
			uMount(Device);
			c = c + 1;
			if (c > 20)
				break;
		}

	}

	/**
	 * The unmount variants are chained with ||: plain, lazy, force, read-only and then force plus
	 * lazy. The first success ends the chain, and the exit code is that of the last command that
	 * ran. The timeout is 15 s.
	 */
	public int unmount(String MountFolder) {
		long optout = ProcessTimeout;
		String mountexe = BBoxPath + " umount " + MountFolder;
		mountexe += " || " + BBoxPath + " umount -l " + MountFolder;
		mountexe += " || " + BBoxPath + " umount -f " + MountFolder;
		mountexe += " || " + BBoxPath + " umount -r " + MountFolder;
		mountexe += " || " + BBoxPath + " umount -fl " + MountFolder;

		ProcessTimeout = 15;
		RunAsRoot2(mountexe, RDC);
		ProcessTimeout = optout;

		return RDC.ExitCode;
	}

	/**
	 * Android before API 11 only has the older android.text.ClipboardManager; later versions set a
	 * labeled plain-text ClipData.
	 */
	@SuppressWarnings({ "deprecation", "deprecation", "null" })
	public void ClipboardSetText(String Label, String Text) {
		try {
			if (Android_SDK_Version() < 11) {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) BA.applicationContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(Text);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) BA.applicationContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText(Label, Text));
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * An empty clipboard returns a null primary clip, and the exception that follows is printed
	 * and gives "".
	 */
	@SuppressWarnings({ "null", "deprecation" })
	public String ClipboardGetText() {
		String ret = "";
		try {
			if (Android_SDK_Version() < 11) {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) BA.applicationContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard.getText() != null)
					ret = clipboard.getText().toString();

			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) BA.applicationContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);

				if (item.getText() != null)
					ret = item.getText().toString();

			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return ret;

	}	
	/*
	 * Listet alle Prozesse mit belegtem Swap als "PID-::-SUM-::-PROGNAME"
	 */
	public String[] getPIDNUMLIST(){
		// The script visits every numeric /proc folder and takes the name from cmdline, or from
		// comm when cmdline has at most one char. It adds up the Swap values in smaps, which are
		// in kB. Only processes with a non-zero sum are printed, as "PID-::-SUM-::-NAME". %bb% is
		// replaced with nothing, so the commands are found through PATH, not BBoxPath.
		String s="";
		s += "for DIR in `%bb% find /proc/ -maxdepth 1 -type d | %bb% egrep '^/proc/[0-9]'` ; do"+'\n';
		s += "PID=`echo $DIR | %bb% cut -d / -f 3`"+'\n';
		s += "PROGNAME=''"+'\n';
		s += "PROGNAME=`%bb% cat $DIR/cmdline`"+'\n';
		s += "if [  ${#PROGNAME} -le 1 ];then"+'\n';
		s += "PROGNAME=`%bb% cat $DIR/comm`"+'\n';
		s += "fi"+'\n';
		s += "SUM=0"+'\n';
		s += "for SWAP in `%bb% grep Swap $DIR/smaps 2>/dev/null| %bb% awk '{ print $2 }'`"+'\n';
		s += "do"+'\n';
		s += "SUM=$(($SUM + $SWAP))"+'\n';
		s += "done"+'\n';
		s += "if [ ! $SUM -eq 0 ] ;then"+'\n';
		s += "echo $PID-::-$SUM-::-$PROGNAME"+'\n';
		s += "fi"+'\n';
		s += "done";
		s=s.replace("%bb%", ""); 
		String[] PIDNUMLIST=null;
		try{
			RunBBatch(s,RDC,true);
			PIDNUMLIST = RDC.Output.split("\n");
		}catch(Exception e){}
		return PIDNUMLIST;
	}
	/**
	 * Every process whose name does not contain this app's package gets a "kill" line. The growing
	 * script runs through Run in a plain shell after each entry, so earlier lines are sent again
	 * each time. An entry with fewer than three fields ends the whole method silently.
	 */
	public void KillAllBGTasks(){
		try{
		String[] PIDLIST=getPIDNUMLIST();
		String exe="";
		for(String kP:PIDLIST){
			String[] kPID=kP.split("-::-");
			if (!kPID[2].contains(BA.packageName) ){
				exe+="kill "+kPID[0]+'\n';
				BA.LogError("Killing "+kPID[2]);
			}
			if (exe.length() > 0) Run(exe, null, null);
		}
		return;
		}catch(Exception e){}
	}
	public boolean IsNull(Object Value){
		if (Value == null) return true;
		return false;
	}
	/**
	 * Callers treat -1 from the size methods as no answer and fall back to df, and a negative file
	 * size leads to a root stat.
	 */
	public static native long DiskSizeNAT(String DevicePath);
	public static native long DiskFreeNAT(String DevicePath);
	public static native boolean FileExistNAT(String FullName);
	public static native long FileSizeNAT(String FullName);
	public static native int Rename(String OldName, String NewName);
	/**
	 * Callers treat any non-zero result from Chmod as failure.
	 */
	public static native int Chmod(String FullName, long perm);
	public static native int Stat(RSStatInfo Result,String FullName);
	public static native int Free(Object Value);
	
	/*
	 * Liest die Laufwerks- und Partitionsdaten eines Block-Devices über sysfs und fdisk aus
	 */
	@SuppressWarnings("boxing")
	@BA.ShortName("RSDriveInfo")
	public static class RSDriveInfo{
		/**
		 * Geometry, sysfs data and partition lists filled by getDriveInfo. The lists share one
		 * index per fdisk partition row, and the accessors below take that index plus one.
		 */
		public int Heads=0;
		public int SectorsTrack=0;
		public long Cylinders=0;
		public String DevName="";
		public boolean DriveIsReadonly=false;
		public String DevTargetPath="";
		public long HWSectorSize=0,LogicBlockSize=512;
		public int ReadAhead_Kb;
		public boolean IsROM=false,IsIMG=false;
		public boolean IsNOTUsable=true;
		public String DiskType="", DiskSysPath="",DiskMountedPath="",BuildDate="",Vendor="",Model="";
		private int PartNum=0;
		public long Blocks=0;
		public long DiskSize=0;
		public long DiskFreeSpace=0;
		public long ExtendedStart=0,ExtendedSize=0,ExtendedFree=0,ExtendedBlocks=0,ExtendedPartIndex=0;
		private int Device_Start=0,Device_End=0,SystemStart=0;
		private int boot_start=0,boot_end=0,start_start=0,start_end=0,end_start=0,end_end=0,block_start=0,block_end=0,id_start=0;
		private String tmps="";
		public String DriveFS="";
		private ArrayList<String> part_name=new ArrayList<String>();
		private ArrayList<String> file_system=new ArrayList<String>();
		private ArrayList<Boolean> bootable=new ArrayList<Boolean>();
		private ArrayList<Long> start=new ArrayList<Long>();
		private ArrayList<Long> end=new ArrayList<Long>();
		private ArrayList<Long> blocks=new ArrayList<Long>();
		private ArrayList<Long> psize=new ArrayList<Long>();
		private ArrayList<String> part_id=new ArrayList<String>();
		private ArrayList<Integer> part_number=new ArrayList<Integer>();
		private ArrayList<String> part_mount=new ArrayList<String>();
		private ArrayList<Boolean> part_extend=new ArrayList<Boolean>();
		private ArrayList<String> part_format=new ArrayList<String>();
		private ArrayList<String> part_dosformat=new ArrayList<String>();
		private ArrayList<String> part_label=new ArrayList<String>();
		
				
		/**
		 * drive is a "major:minor" name under /sys/dev/block. All fields are reset first, so a
		 * failed call leaves no old data. sysfs gives the read-only flag, device name, sector and
		 * block sizes, type, vendor, model and size; fdisk then lists the partitions and blkid
		 * adds their file system types. Returns -6 without a device name, -1 when fdisk fails, and
		 * 0 otherwise.
		 */
		public int getDriveInfo(String drive,boolean root){
			PartNum=0;
			IsROM=false;
			part_name.clear();
			file_system.clear();
			bootable.clear();
			start.clear();
			end.clear();
			blocks.clear();
			psize.clear();
			part_id.clear();
			part_number.clear();
			part_label.clear();
			DevTargetPath="";
			part_mount.clear();
			part_extend.clear();
			part_format.clear();
			part_dosformat.clear();
			Blocks=0;
			DiskSize=0;
			DiskFreeSpace=0;
			ExtendedSize=0;
			ExtendedFree=0;
			Device_Start=id_start=Device_End=SystemStart=boot_start=boot_end=start_start=start_end=end_start=end_end=0;
			Heads=SectorsTrack=0;
			Cylinders=0;
			DevName="";DevTargetPath="";
			HWSectorSize=0;
			ReadAhead_Kb=0;
			LogicBlockSize=512;
			DiskType="";
			BuildDate="";Vendor="";Model="";
			ExtendedStart=ExtendedBlocks=ExtendedPartIndex=0;
			DriveFS="";DiskSysPath="";DiskMountedPath="";
			DriveIsReadonly=false;
			IsNOTUsable=true;			
			String sysbase="/sys/dev/block/"+drive;
			String fileinfo="";
			String s = "";
			RSDos RDS=RSD;
			RSDos.ProcessTimeout=0;
			fileinfo=sysbase+"/ro";
			s = RSDos.getStringData(fileinfo,root).replace("\n", "");
			if(s.contentEquals("1")) DriveIsReadonly=true;
			DevName=RDS.getDevNamefromPartinfo(sysbase,root);
			// kein Device gefunden
			if (DevName.trim().length() < 1)return -6;
			// A missing or non-numeric value gives 0 through StringToLong. The read_ahead_kb value
			// below is parsed with Integer.parseInt, so a missing value there throws.
			fileinfo=sysbase+"/queue/hw_sector_size";
			HWSectorSize = RSDos.StringToLong(RSDos.getStringData(fileinfo,root).replace("\n", ""));
			fileinfo=sysbase+"/queue/read_ahead_kb";
			ReadAhead_Kb = Integer.parseInt(RSDos.getStringData(fileinfo,root).replace("\n", ""));
			fileinfo=sysbase+"/queue/logical_block_size";
			s = RSDos.getStringData(fileinfo,root).replace("\n", "");
			if( RSDos.StringToLong(s) > 0) LogicBlockSize = RSDos.StringToLong(s);
			fileinfo=sysbase+"/device/type";
			DiskType = RSDos.getStringData(fileinfo,root).replace("\n", "");			
			fileinfo=sysbase+"/device/date";
			BuildDate = RSDos.getStringData(fileinfo,root).replace("\n", "");
			fileinfo=sysbase+"/device/vendor";
			Vendor = RSDos.getStringData(fileinfo,root).replace("\n", "");
			fileinfo=sysbase+"/device/model";
			Model = RSDos.getStringData(fileinfo,root).replace("\n", "");						
			fileinfo=sysbase+"/size";
			Blocks = RSDos.StringToLong(RSDos.getStringData(fileinfo,root).replace("\n", ""));
			// The sysfs size counts 512-byte sectors, so 15523840 gives 7948206080 bytes. The free
			// space starts at this size and shrinks as partitions are counted.
			DiskSize=Blocks * 512;
			DiskFreeSpace=DiskSize;
			String DrivePath="/dev/block/"+DevName;
			DevTargetPath=DrivePath;
			RSDos.ProcessTimeout=20;
			RSDosContext RDCX=RDS.FDisk(DrivePath,FDISK_LIST_PARTITIONS,0);
			// fdisk gilt nur mit Exitcode 0 oder 255 als erfolgreich
			if ( (RDCX.ExitCode!=0)  & (RDCX.ExitCode!=255)  ) {
				// A failed fdisk leaves IsNOTUsable true and returns before any partition is
				// parsed.
				PartNum=0;
				return -1;
			}
			IsNOTUsable=false;
			String[] lines = RDCX.Output.split("\n");
			int t=0;
			while(t< lines.length){
				s=lines[t];
				// A geometry line like "255 heads, 63 sectors/track, 1024 cylinders" is split on
				// commas and gives Heads 255, SectorsTrack 63 and Cylinders 1024.
				if (s.contains("heads,")){
					String[] splitter=s.split(",");
					s=splitter[0].replace(" heads", "");
					s=s.replace(" ", "");				
					try{Heads=Integer.parseInt(s);}catch(Exception e){}
					if (splitter[1].contains("sectors/track")){
						s=splitter[1].replace(" sectors/track", "");
						s=s.replace(" ", "");
						try{SectorsTrack=Integer.parseInt(s);}catch(Exception e){}
					}
					if (splitter[2].contains("cylinders")){
						s=splitter[2].replace(" cylinders", "");
						s=s.replace(" ", "");
						try{Cylinders=Integer.parseInt(s);}catch(Exception e){}
					}
					
				}
				s=lines[t];
				// The header line sets the column windows. Numbers are right-aligned under their
				// titles, so each window starts a few chars to the left of its title and is wide
				// enough for long values. Partition rows are then cut at these fixed positions.
				if ( (s.contains("Start")) & (s.contains("End")) & (s.contains("Device")) & (s.contains("Boot"))  ){ // Tabellenkopf gefunden
					Device_Start=0;
					Device_End=s.indexOf("Device") + 6;  // Länge von "Device"
					boot_start=s.indexOf("Boot");
					boot_end = boot_start+4;
					start_start=s.indexOf("Start")-5;
					start_end = start_start + 10;
					end_start = s.indexOf("End")-8;
					end_end = end_start+11;
					block_start=s.indexOf("Blocks")-4;
					block_end = block_start + 10;
					id_start=s.indexOf("Id");
					SystemStart=s.indexOf("System");
					
				}
				// Only rows that start with "/dev/block/" and come after a header are parsed as
				// partitions.
				if ( (Device_End > 0) & (s.startsWith("/dev/block/"))){
					// s = eine partitionszeile
					// aufbrechen...
					tmps=s.substring(Device_Start, Device_End).replace("/dev/block/", "").trim();
					if (tmps.length()>0){
						part_format.add(s.substring(Device_Start, Device_End).trim());
						part_name.add(tmps);
						fileinfo=sysbase+"/"+tmps+"/dev";
						fileinfo=RSDos.getStringData(fileinfo,root);
						// The partition's "major:minor" from its dev file is looked for as a
						// plain, "public:" or "disk:" node under /dev/block/vold; "" is stored
						// when none exists.
						if (RSDos.FileExistRoot("/dev/block/vold/"+fileinfo))	part_mount.add("/dev/block/vold/"+fileinfo);
						else if (RSDos.FileExistRoot("/dev/block/vold/public:"+fileinfo))	part_mount.add("/dev/block/vold/public:"+fileinfo);
						else if (RSDos.FileExistRoot("/dev/block/vold/disk:"+fileinfo))	part_mount.add("/dev/block/vold/disk:"+fileinfo);						
						else part_mount.add("");
						if (fileinfo.trim().length() > 0) part_label.add( RDS.ParseStringFromFile("/sys/dev/block/"+fileinfo+"/uevent", "PARTNAME=",root) );
						else part_label.add("");
						// The digits at the end of the name are parsed as the partition number, so
						// "mmcblk0p1" gives 1 and "mmcblk0p10" gives 10.
						tmps=tmps.replaceAll("^.*\\D","");
						// The digits left over become the partition number, so "mmcblk0p10" gives
						// 10.
						part_number.add(Integer.parseInt(tmps));
						tmps="";
						file_system.add(s.substring(SystemStart));
						bootable.add(s.substring(boot_start, boot_end).contains("*"));
						tmps=s.substring(start_start, start_end).trim();
						if (tmps.length()>0){
							start.add(Long.parseLong(tmps));
						}
						else{
							start.add((long) 0);
						}
						tmps=s.substring(end_start, end_end).trim();
						if (tmps.length() >0){
							end.add(Long.parseLong(tmps));
						}
						else{
							end.add((long) 0);
						}
					}
					
					tmps=s.substring(this.id_start, this.id_start + 2).trim();
					if (tmps.trim().length()>0) part_id.add(tmps);
					else part_id.add("");
					tmps=s.substring(this.block_start, this.block_end).trim();
					// Size in sectors is end + 1 - start, so start 2048 and end 4095 give 2048
					// sectors. With a 512-byte hardware sector that is 1048576 bytes.
					long blk=(end.get(PartNum)+1) - start.get(PartNum);
					long eblk=blk;
					blocks.add(blk);
					if ( blk > 0 )blk=blk*HWSectorSize; else blk=0;
					psize.add(blk);  // ganze partitionsgröße in byte		
					String ptype=part_id.get(PartNum);
					// Ids 5, f and 85 mark an extended partition, whose whole size is taken off
					// the disk's free space. A primary partition (number below 5) also takes its
					// size off the disk, while a logical one (number above 4) takes it off
					// ExtendedFree.
					if ( (ptype.equalsIgnoreCase("85")) | (ptype.equalsIgnoreCase("f"))   | (ptype.equalsIgnoreCase("5") ) ){  // EXTENDED FOUND
						part_extend.add(true);
						if (blk> 0){
							ExtendedSize=blk;
							ExtendedFree=blk;
							ExtendedBlocks=eblk;
							ExtendedStart=start.get(PartNum);
							DiskFreeSpace=DiskFreeSpace-blk;
							ExtendedPartIndex=PartNum+1;
						}
					}
					else{
						if (blk > 0)
							if (part_number.get(PartNum) < 5) DiskFreeSpace=DiskFreeSpace-blk;	
						part_extend.add(false);
					}
					if (part_number.get(PartNum) > 4)
						if (blk > 0)
							if ( ExtendedFree > 0)ExtendedFree=ExtendedFree-blk;
					// PartNum counts the rows parsed so far and is the index into the lists filled
					// for this row.
					PartNum+=1;
				}
				t+=1;
			}
			// blkid aufrufen um die fs angaben zu bekommen
			RSDos.ProcessTimeout=10;
			RSDosContext RDC = new RSDosContext();
			// The trailing * is expanded by the root shell into the disk and all its partition
			// nodes, so one blkid call covers them all. Extended partitions get "", and if blkid
			// fails the format list stays empty.
			s=BBoxPath+" blkid " + DevTargetPath + "*";
			BA.Log("BLKID SCAN "+DevTargetPath);
			if (RDS.RunAsRoot2(s, RDC)==0){
				String[] lblkid=RDC.Output.split("\n");
				t=0;
				while(t<PartNum){
					String fstype="";
					if (part_extend.get(t)==false){
						String path=part_format.get(t);
						int c=0;
						while(c<lblkid.length){
							if (lblkid[c].startsWith(path)){
								String[] tp=lblkid[c].split(" ");
								int t2=0;
								while(t2<tp.length){
									if (tp[t2].contains("TYPE=")){
										tp[t2]=tp[t2].replace("TYPE=", "");
										fstype=tp[t2].replace(chr$(34), "");
										break;
									}
									t2+=1;
								}
								break;
							}
							c+=1;
						}
					}
					part_dosformat.add(t, fstype);
					t+=1;
				}
				
			}
			return 0;

		}
		public int getPartNum(){
			return PartNum;
		}
		/**
		 * Each accessor takes a 1-based index, so 1 reads list entry 0. An index below 1 or past
		 * the end gives 0, "" or false.
		 */
		public Long Partition_Blocks(int PartitionIndex){
			if (PartitionIndex < 1) return (long) 0;
			int i = PartitionIndex-1;
			if (i < blocks.size() ) return blocks.get(i);
			return (long)0;
		}
		public Long Partition_End(int PartitionIndex){
			if (PartitionIndex < 1) return (long) 0;
			int i = PartitionIndex-1;
			if (i < end.size() ) return end.get(i);
			return (long)0;
		}		
		public String Partition_FileSystem(int PartitionIndex){
			if (PartitionIndex < 1) return "";
			int i = PartitionIndex-1;
			if (i < file_system.size() ) return file_system.get(i);
			return "";
		}
		public String Partition_Label(int PartitionIndex){
			if (PartitionIndex < 1) return "";
			int i = PartitionIndex-1;
			if (i < part_label.size() ) return part_label.get(i);
			return "";
		}
		public String Partition_FormatedFS(int PartitionIndex){
			if (PartitionIndex < 1) return "";
			int i = PartitionIndex-1;
			if (i < part_dosformat.size() ) return part_dosformat.get(i);
			return "";
		}	
		public String Partition_FormatPath(int PartitionIndex){
			if (PartitionIndex < 1) return "";
			int i = PartitionIndex-1;
			if (i < part_format.size() ) return part_format.get(i);
			return "";
		}		
		public String Partition_Id(int PartitionIndex){
			if (PartitionIndex < 1) return "";
			int i = PartitionIndex-1;
			if (i < part_id.size() ) return part_id.get(i);
			return "";
		}
		public Boolean Partition_IsBootable(int PartitionIndex){
			if (PartitionIndex < 1) return false;
			int i = PartitionIndex-1;
			if (i < bootable.size() ) return bootable.get(i);
			return false;
		}
		public Boolean Partition_IsExtended(int PartitionIndex){
			if (PartitionIndex < 1) return false;
			int i = PartitionIndex-1;
			if (i < part_extend.size() ) return part_extend.get(i);
			return false;
		}
		public String Partition_MountPath(int PartitionIndex){
			if (PartitionIndex < 1) return "";
			int i = PartitionIndex-1;
			if (i < part_mount.size() ) return part_mount.get(i);
			return "";
		}
		public String Partition_Name(int PartitionIndex){
			if (PartitionIndex < 1) return "";
			int i = PartitionIndex-1;
			if (i < part_name.size() ) return part_name.get(i);
			return "";
		}		
		public int Partition_Number(int PartitionIndex){
			if (PartitionIndex < 1) return 0;
			int i = PartitionIndex-1;
			if (i < part_number.size() ) return part_number.get(i);
			return 0;
		}
		public long Partition_Size(int PartitionIndex){
			if (PartitionIndex < 1) return 0;
			int i = PartitionIndex-1;
			if (i < psize.size() ) return psize.get(i);
			return 0;
		}
		public Long Partition_Start(int PartitionIndex){
			if (PartitionIndex < 1) return (long) 0;
			int i = PartitionIndex-1;
			if (i < start.size() ) return start.get(i);
			return (long)0;
		}
		/**
		 * The setters store the caller's list object itself, so later changes to that list show up
		 * here, and a later getDriveInfo clears it.
		 */
		public void setFile_system(ArrayList<String> file_system) {
			this.file_system = file_system;
		}
		public void setPart_Label(ArrayList<String> part_Label) {
			this.part_label = part_Label;
		}
		public void setPart_dosformat(ArrayList<String> part_dosformat) {
			this.part_dosformat = part_dosformat;
		}
		public void setPart_extend(ArrayList<Boolean> part_extend) {
			this.part_extend = part_extend;
		}
		public void setPart_format(ArrayList<String> part_format) {
			this.part_format = part_format;
		}
		public void setPart_id(ArrayList<String> part_id) {
			this.part_id = part_id;
		}
		public void setPart_mount(ArrayList<String> part_mount) {
			this.part_mount = part_mount;
		}
		public void setPart_name(ArrayList<String> part_name) {
			this.part_name = part_name;
		}
		public void setPartBlocks(ArrayList<Long> blocks) {
			this.blocks = blocks;
		}
		public void setPartNum(int partNum) {
			PartNum = partNum;
		}
		public void setPartStart(ArrayList<Long> start) {
			this.start = start;
		}
		
		
		public void setPsize(ArrayList<Long> psize) {
			this.psize = psize;
		}
		
	}
}
