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

@BA.Author("Example Author")
@BA.ShortName("RSDos")
@BA.Version(1.00f)
/**
 *#NativeLibs=stati
 */
public final class RSDos {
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
	 * Octal modes written in decimal: 0755 = 7*64 + 5*8 + 5 = 493, 0775 = 509 and 0644 = 420.
	 */
	public final static long MODE_755 = 493; 
	public final static long MODE_775 = 509; 	
	/**
	 * 292 + 146 + 73 = 511, which is octal 0777.
	 */
	public final static long MODE_777 = MODE_ALL_READABLE+MODE_ALL_WRITEABLE+MODE_ALL_EXECUTE;
	public final static long MODE_644 = 420; 	
	
	public final static int getERROR_NOROOT(){
		return -999;
	}
	
	public final static int getERROR_EXEC(){
		return -1;
	}
	
	
	public final static int getERROR_TIMEOUT(){
		return -799;
	}
	
	public final static String CRLF="\n";
	
	
	/**
	 * Each line answers one fdisk prompt, and "w" writes the table. The characters % and +start+,
	 * +size+, +code+ are placeholders for the partition number, start, size and type code.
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
		
	public static final class Globals{
		public static Object _m_isrooted = null;
		public static Process tp = null;
		public static int result = 0;
		public static DataOutputStream os = null;
	}
	private String old_formatcache = "";
	@BA.ShortName("RSStat")
	public static class RSStatInfo {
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
		
		/**
		 * The stored times are in seconds, and these getters return milliseconds. For example,
		 * 1000 s gives 1000000 ms.
		 */
		public long getmsecAccessTime() {
			return this.pAccessTime*1000;
		}
		public long getmsecCreationTime() {
			return this.pCreationTime*1000;
		}
		public long getmsecModificationTime() {
			return this.pModificationTime*1000;
		}	
	};
	private static Process ProcessPtr;
	
	private static BufferedReader m_errorreader;
	private static BufferedReader m_inputreader;
	private static DataOutputStream m_os;
	public static int IsTraced = 0;
	private static Map<String, String> SysRootLinks = new HashMap<String, String>();
	public static boolean LogRootCommands = false;
	static String sucmd = "su";
	public int ShowSUVerWARNING=0;
	public static String BBoxPath = "busybox.rsft";
	public static int DateYear = 0;
	private static RSStatInfo fstat_xs=null;
	private static RSDosContext RDC = new RSDosContext();
	private static String _CacheBBPath = "";
	public static long ProcessTimeout = 0;
	private static Object _ProcModul = null;
	private static String _ProcEventName = "";
	private static BA _Procmine = null;
	protected static int _breaker = 0;
	protected static int _tubreaker = 0;
	private static CharBuffer cbuffer = CharBuffer.allocate(32768);
	private static int eventc = 0;
	static BA _initprocmodul = null;
	static Object _initModul = null;
	private static RSDos RSD;
	private static final ArrayList<Process> _pinstances;
	private Process m_tp=null;
	private boolean _turun = false;
	public final static int Android_SDK_Version()  {
		
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		return sdkVersion;
	}
	public static int asc(String t) {
		// An empty string throws StringIndexOutOfBoundsException.
		char ch = t.charAt(0);
		return ch;
	}
	
	@BA.ShortName("RSDosContext")
	public static class RSDosContext{
		public String Output="";
		public String Error="";
		public int ExitCode=0;
	
	}
	public String getAccessRightsROOT(String File)
	{
		
		this.RunAsRoot2(BBoxPath+" stat -c %a "+shellQuote(File), RDC);
		// Returns "0" when busybox cannot stat the file. Otherwise it returns the raw %a output
		// (for example "755"), which may include a trailing newline.
		return  (!RDC.Error.contains("can't stat"))?RDC.Output:"0";
	}
	private static String shellQuote(String s)
	{
		// Wraps the argument in single quotes so the shell does no expansion, and turns each
		// embedded quote into '\'' (close, escaped quote, reopen). For example, a'b becomes
		// 'a'\''b'.
		return "'" + s.replace("'", "'\\''") + "'";
	}
	public static String chr$( int i)
	{
		char ch = (char)i;
		return Character.toString(ch);
	}
	public static int CopyFileFromAssets(String AssetsFileName, String dest)
	{
		// Returns 0 on success and -1 on any exception. On failure the streams are not closed.
		int ret=0;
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
	    }
		return ret;
	}
	/**
	 * Runs xFindPath on a new thread, starting at level 0.
	 */
	public static final void FindPath(final BA bpa,final String Event,final String Path, final String SearchPattern, final int Depth)
	{
			
		new Thread(new Runnable() {
		@Override
		public void run() {
			// The search starts at level 0, and Depth limits how far it descends. The call returns
			// at once while the search runs on the new thread.
			xFindPath(bpa,Event, Path, SearchPattern, 0, Depth);
			Thread.currentThread().interrupt();
		}
	}).start();
	}
	public static boolean CreateAllDirs(final String Directorys)
	{
		boolean success = (new File(Directorys)).mkdirs();
		return success;
	}
	public static String CUT(String Source, String Delimeter, int Start, int End)
	{
		String Res = "";
		// Fields are numbered from 1. A Start below 1 logs a message and returns an empty string.
		if(Start<1)
		{
			log("CUT BEGINS minmal with 1!!! use not 0!!!");
			return "";
		} 
			if(End<Start)
				End=Start;
			// The delimiter is a regular expression (String.split), and fields are always joined
			// with a single space. For example, CUT("a,b,c", ",", 2, 5) clamps End to 3 and
			// returns "b c".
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
	public static int Debug()
	{
		int ret=0;
		try{
			if(Debug.isDebuggerConnected())
			{
				// Returns 100 and sets IsTraced to 1 only when a debugger is attached. Otherwise
				// it returns 0.
				ret+=100;
				IsTraced=1;
			}      
		} catch(Exception e)
		{
			
		}
		
		return ret;
	}
	public  static int DeleteFile(String Filename)
	{
		File f = new File(Filename);
		// Returns 0 even when delete() reports false. Only a thrown exception leaves -1.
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
		boolean z = false;
		// Blank or whitespace-only paths count as not a directory.
		if (DirectoryPath.trim().length()==0) {
			z=false;
		}
		else
		{
			File f = new File(DirectoryPath);
			z = (((boolean)f.exists()) && ((boolean)f.isDirectory()));
		}
		return z;
	}
	public long DiskFreeMB(String FileOrDirectoryPath)
	{
		long Size = 0;
		Size = DiskFree(FileOrDirectoryPath);
		// Divides only above 1 MiB, so smaller results stay in bytes. For example, 5242880 gives
		// 5, but 500000 is returned as 500000. Larger values are truncated, not rounded.
		if (Size > 1024*1024) { Size/=1024*1024; };
		return Size;
	}
	public static long DiskFree(String FileOrDirectoryPath) {
		// Only absolute paths are accepted. Blank or relative paths give 0 without running a
		// command.
		if ((FileOrDirectoryPath.trim().length()==0) || !FileOrDirectoryPath.startsWith("/")) return 0;
		
		long Size=0;
		if (FileOrDirectoryPath.trim().length()==0) {
			Size=0;
		} 
		else
		{
			// A native result of -1 means "not available" and falls back to busybox df. Any other
			// value is returned as is.
			Size=DiskFreeNAT(FileOrDirectoryPath);
			if (Size!=-1) return Size;
			String cmd = BBoxPath+" df -PB1 "+shellQuote(FileOrDirectoryPath);

			RSDosContext tt = new RSDosContext();
			RSDos td = new RSDos();
			// Sets the shared static timeout for this and every later command, and does not
			// restore it.
			ProcessTimeout=15;
			td.RunAsRoot2(cmd, tt);  //BusyBox
			// Exit code 255 is accepted as well as 0. Any other code returns the current Size,
			// which is 0 here.
			if (tt.ExitCode!= 0 && tt.ExitCode!=255) return Size;		
			try {
				String[] tmplines = tt.Output.split("\n");
				// df -P prints a header line first, so the last line holds the figures for the
				// path.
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
	public static long DiskSize(String FileOrDirectoryPath) {
		if ((FileOrDirectoryPath.trim().length()==0) || !FileOrDirectoryPath.startsWith("/")) return 0;
		long Size=0;
		RSDosContext tt = new RSDosContext();
		// Same fallback as DiskFree: -1 from the native call means "use busybox df". Any parse
		// failure returns 0.
		Size=DiskSizeNAT(FileOrDirectoryPath);
		if (Size!=-1) 
			return Size;
		String cmd=BBoxPath+" df -PB1 "+shellQuote(FileOrDirectoryPath.trim());
		
		RSDos td = new RSDos();
		ProcessTimeout=15;
		td.RunAsRoot2(cmd, tt);  //BusyBox
		if (tt.ExitCode!= 0 && tt.ExitCode!=255) return Size;		
		try {
			String[] tmplines = tt.Output.split("\n");
			
			String tmpstr = RSDos.ParseLineArgs(tmplines[tmplines.length-1],2); //bb -P
			Size=Long.parseLong(tmpstr);				
		} catch (Exception e) {
			return 0;
		}
		
	
		
		return Size;

	}
	public final long DiskSizeMB(String FileOrDirectoryPath) {
		long Size=0;
		Size=DiskSize(FileOrDirectoryPath);
		if (Size > 1024*1024) { Size/=1024*1024;};
		return Size;

	}
	public static long FileSize(String fspath) {
		long s = 0;
		File f = new File(fspath);
		s=f.length();
		// A length of 0 can also mean "not readable", so the native call is tried as well. Only a
		// negative result after that goes to root stat.
		if (s<1)
			s = FileSizeNAT(fspath);
		RSDosContext cmdResult = new RSDosContext();
		if (s<0) {
			String exe = BBoxPath+" stat -c %s "+shellQuote(fspath);
			ProcessTimeout=0;
			RSD.RunAsRoot2(exe, cmdResult);
			if (cmdResult.ExitCode == 0 | cmdResult.ExitCode == 255){
				try {
					String tpval = cmdResult.Output.trim();
					if (tpval.length()>0)
						s=Long.parseLong(tpval);
				} catch (Exception ttt)
				{
					BA.Log("FileSizeError:"+ttt.getLocalizedMessage());
				} 
			}
		}
		
		// Negative results from every path end up as 0, so callers never see -1.
		if (s<0) s=0;
		return s;
	}
	public static void DoEvents()
	{
		try{
			Common.DoEvents();
		} catch(Exception e) {}
	}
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
	public static boolean FileExist(String FilePath)
	{
		boolean z;
		// The native check is tried first, and java.io.File is used only when it reports false.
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
	public boolean IsDirRoot(String Path)
	{
		boolean retval = false;;
		
		// Exit code 0 means stat ran, and its %F text is checked for "directory". Any other code
		// falls back to the non-root Java check.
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
	
		// Saves the timeout and the event target, clears them for the rm call, then restores them.
		// Every value saved here is restored after the call.
		long opto=ProcessTimeout;
		Object tmpp=_ProcModul;
		String pev=_ProcEventName;
		_ProcModul=null;_ProcEventName="";
		ProcessTimeout=0;
			RunAsRoot(BBoxPath+ " rm -f  "+shellQuote(FilePath), null,RDC);
		ProcessTimeout=opto;
		_ProcModul=tmpp;_ProcEventName=pev;
		// The result is read from the shared static RDC, which the next root command overwrites.
		return RDC.ExitCode;
	
	}
	/**
	 *Check if FilePath is a File.<br>
	 *Returns true, if FilePath is a File!<br>
	 */
	public static boolean IsFile(String FilePath) {
		boolean v=(new File(FilePath)).isFile();
		return v;
	}
	public String FSResolveLink( String Path)
	{
		String ret="";
		// A cache hit skips all file system work. Only paths resolved through root readlink are
		// added to the cache.
		String tmp = SysRootLinks.get(Path);
		long OldPTO = ProcessTimeout;
		if (tmp != null)
			ret=tmp;
		else
		{
			try{
				// listFiles() returns null for a non-directory or an unreadable path, so the
				// resulting exception sends those paths to the root readlink fallback.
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
						// The input path is returned unchanged when readlink wrote to stderr or
						// printed nothing. Such results are not cached.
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
	public static String getDCIM_Directory() {
		return getExternalDrive()+"DCIM";
		
	}
	
	public static boolean DeviceRootUsable() {
		try {
			// Returns false until Globals._m_isrooted has been set elsewhere, and also if it holds
			// a non-Boolean value.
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
	
	public static String getExternalDrive()
	{
		String State = new String(Environment.getExternalStorageState());
		String DriveBase = "./";
		if(State.equals(Environment.MEDIA_MOUNTED))
		{
			DriveBase = Environment.getExternalStorageDirectory().getAbsolutePath();
			// A trailing slash is added so that callers can append names directly. When storage is
			// not mounted, the base is "./", so getDCIM_Directory gives "./DCIM".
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
		// True from SDK 15 upward, since the test is strictly greater than 14.
		return (Android_SDK_Version() > 14);
	}
	private static boolean isAlive(Process p) {
		  boolean v=false;
		  if (p == null) {
			  return false;
		  }
		  try {
			   // exitValue() throws IllegalThreadStateException while the process is still
			   // running, which is how a live process is detected.
			   p.exitValue();
		  } catch (IllegalThreadStateException it)
		  {
				v=true;      
		  }
		  return v;
	}
	
	static{
		try{
			System.loadLibrary("stati");
		} catch (Exception ex)
		{
			ex.printStackTrace();
			BA.LogError("InitError");
		}
		BA.LogError("Init");
		// The shared instance is used by static helpers such as FileSize and ExitApplication that
		// need the instance methods.
		RSD = new RSDos();
		_pinstances = new ArrayList<Process>();
	}
	
	public static RSStatInfo FILESTAT(String FileOrPath) {
		fstat_xs = new RSStatInfo();
		Stat(fstat_xs, FileOrPath);
		return fstat_xs;
	}
	public static boolean IsDir(String Path) {
		boolean Result = false;
		File ttf = new File(Path);
		Result = ttf.isDirectory();
		return Result;
	}
	
	public static boolean IsFileExecutable(String FileOrPath)
	{
	
		RSStatInfo xs = new RSStatInfo();
		File f = new File(FileOrPath);
		if (f.exists())
		{ 
			Stat(xs, FileOrPath);
			// Only the "others may execute" bit (octal 001) is tested. Owner or group execute bits
			// alone give false.
			if ((xs.ModeBits & MODE_OTHER_EXECUTE)==MODE_OTHER_EXECUTE)	
				return true;
			else
				return false;
		} else
			return false;
	
	}
	
	

}
