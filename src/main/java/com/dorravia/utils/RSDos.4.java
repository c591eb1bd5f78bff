package com.dorravia.utils;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

@BA.Author("Example Author (c)2013 Example Vendor")
@BA.ShortName("RSDos")
@BA.Version(1.0F)
public final class RSDos
{
	@BA.ShortName("RSDosContext")
	public static class RSDosContext {
		//	   Output and error text of the last command
		public String Output="",Error="";
		
		//	   Exit code of the last command, 0 means success
		public int ExitCode=0;
	}
	
	private String old_formatcache="";
	//	   Path to the BusyBox binary
	public static String BBoxPath;
	
	private static RSDosContext RDC;
	
	//	   Process timeout in seconds used when running commands
	public static long ProcessTimeout;
	private static Object _ProcModul;
	private static String _ProcEventName;
	
	//	   Command used to start a root shell
	static String sucmd;
	
	
	private static String shellQuote(String s){
		if (s==null||s.length()==0) return String.valueOf(s);
		// Wraps the value in single quotes and turns each embedded quote into '\'' so the shell
		// sees one literal word. Null gives "null" and empty gives "" unquoted, so an empty
		// argument vanishes from the command line.
		return "'"+s.replace("'","'\\''")+"'";
	}

	private String FindDriveFromPath(String Path){

		try{
			String s=RSDos.BBoxPath+" mountpoint -n " + shellQuote(Path);
			int ec=RunAsRoot(s,null,RDC);
			// Keeps only the text before the first space of the mountpoint -n output; on a
			// non-zero exit or an exception the input path is returned unchanged.
			if (ec==0) return RDC.Output.trim().split(" ")[0];}
		catch(Exception e){}
		return Path;
	}

	//	   Find the Mountpoint(s) of a Disk Path. 
	public List FindMountAllItems(String DevicePath,String MountPath){

		List ret=new List();
		ret.Initialize();	
		BA.Log("..search rootmountpoint DevicePath"+DevicePath);
		BA.Log("..search rootmountpoint MountPath"+MountPath);

		// An empty MountPath falls back to DevicePath so the path comparisons below still have a
		// target.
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
				// Doubled slashes are collapsed so paths from the mount list compare equal to the
				// given paths.
				mountp[0]=mountp[0].replace("//", "/");
				mountp[1]=mountp[1].replace("//", "/");

				// Only entries whose source is a path take part; pseudo filesystems such as proc
				// or tmpfs are skipped.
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
				// Walks the mount table backwards and collects every mount at or below each
				// matched mount point; the "/" check keeps /mnt/sd from matching /mnt/sdcard.
				for (t = (mounte.length-1); t > -1; t--) {
					mountp = mounte[t].split(" ");

					if (mountp[1].startsWith(tl.get(ac)+"/")||mountp[1].equals(tl.get(ac))) {
						// Nested mounts can match more than one entry of tl, so duplicates are
						// skipped.
						if (ret.IndexOf(mountp[1])==-1) {
							ret.Add(mountp[1]);
						}
					}
				}
			}

			// Sorts descending so deeper paths such as /a/b come before their parent /a.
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
		if (FileExist("/system/bin/"+DOSCommand)) return "/system/bin/"+DOSCommand;
		if (FileExist("/system/xbin/"+DOSCommand)) return "/system/xbin/"+DOSCommand;
		if (FileExist("/sbin/"+DOSCommand)) return "/sbin/"+DOSCommand;

		if (UseRoot) {
			// RunAsRoot2 reports through _ProcModul/_ProcEventName when they are set; they are
			// cleared so the lookup raises no event and restored on both the success and failure
			// paths.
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
		// blkid can hang on an unreadable device, so the shared timeout is lowered to 5 seconds
		// and restored right after the call. The field is static, so other callers running at the
		// same time see the shorter value.
		long optout=ProcessTimeout;
		ProcessTimeout=5;

		BA.Log("FormatedFFS FOR"+PartitionPath);
		String tmps=BBoxPath+" blkid "+shellQuote(PartitionPath);

		int ec=RunAsRoot(tmps,null,RDC);
		ProcessTimeout=optout;      
		if (ec!=0) return "";
		if (RDC.Output.trim().length()<1) return "";
		tmps=RDC.Output;

		// Finds the first token holding TYPE= on the blkid line, e.g. TYPE="ext4" gives ext4 once
		// the quotes are removed.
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
			// The cache can hold blkid output for several devices, so only the line starting with
			// this partition path, compared without case, is used. Without UpdateCache an empty
			// cache gives "".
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
					// The first token holding UUID= wins. A PARTUUID= token also contains UUID=,
					// so it matches too when it comes first.
					if (tp[t].contains("UUID=")){          
						tp[t]=tp[t].replace("UUID=","");
						return tp[t].replace(chr$(34),"");
					}
				}
			}
		}
		return "";
	}

	///   returns true if the canonical path equals the given path (ignoring case)
	public boolean FSIsLink(String Path){
		try {
			String canonical = new File(Path).getCanonicalPath();
			// Returns true when the path is already canonical, not when it is a link, so callers
			// resolve only paths that need no resolving.
			if (canonical.equalsIgnoreCase(Path)) return true;
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return false;
	} 
	
	///   return the Capacity of the Underlying Block-Device as Filesize String
	public String FSSize(String DevBlockLink){
		String out="";
		
			try{                  
				
				RSDosContext RDC=new RSDosContext();
				int ec=RunAsRoot2(BBoxPath+" fdisk -l -b512 "+shellQuote(DevBlockLink),RDC);
				if (ec==0){
					out=RDC.Output;
					// Takes the fourth and fifth space-separated fields of the fdisk output, which
					// hold the size and its unit; a trailing comma is stripped below.
					out=CUT(out," ",3,4);
				};
				if (out.endsWith(",")) out=out.substring(0,out.length()-1);
				
				boolean forceMp=RDC.ExitCode!=0;
				// ExitCode cannot be both 0 and 255, so one of the first two tests is always true
				// and the sysfs fallback always runs, overwriting the fdisk result whenever
				// mountpoint -x succeeds.
				forceMp|=RDC.ExitCode!=255;
				forceMp|=RDC.Error.trim().length()>0;
				forceMp|=RDC.Output.contains("doesn't contain a valid partition");
				
				if (forceMp){
					//	fall back to the sector count in /sys/dev/block/<major:minor>/size
					RunAsRoot2(BBoxPath+" mountpoint -x "+shellQuote(DevBlockLink),RDC);
					if (RDC.ExitCode==0&&RDC.Output.contains(":")){
						out=StringFromFile("/sys/dev/block/"+RDC.Output.trim()+"/size");
						// The sysfs size file counts 512-byte sectors, so 1000000 sectors become
						// 512000000 bytes before formatting.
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

	public String getDevInfofromPartPath(String PartPath){
		String Drive=FilePart(PartPath);
		String DevName="";
		String[] dit;
		String[] plines=StringFromFile("/proc/partitions").split("\n");
		// Starts at index 1 to skip the column header line of /proc/partitions. The longest runs
		// of spaces are replaced first so each column ends up separated by one space.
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
				// Here the last path segment of DrivePath must itself be major:minor, for example
				// 179:1.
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
		String Drive,Dev,DevName,tmp,s;
		String Items[] = null,Lines[];
		boolean found=false;
		int CacheSize=0;
		
		if (Path.trim().length()<1) return 0;
		Drive=FindDriveFromPath(Path);
		Dev="";
		// A major:minor result from FindDriveFromPath is turned back into a device name before the
		// partition suffix is removed.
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
				// The last column is the device name, while Items[0] and Items[1] give major and
				// minor for the sysfs path.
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
				// Non-numeric content throws NumberFormatException, which is not caught here.
				CacheSize=Integer.parseInt(s);
			}
			BA.Log("GetCache dev: " + tmp +":"+ CacheSize);
		} else BA.LogError("getFSCache "+Drive+" not found");
	
		
		return CacheSize;
	}
	

	///  return true if the BusyBox binary reports the expected author
	public boolean getHasBusyBox()	{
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
		try {
			String ret="";
			ret=StringFromFile(InfoPath);
			if (root&&ret.length()==0) {
				Process p = Runtime.getRuntime().exec(sucmd);
				DataOutputStream os = new DataOutputStream(p.getOutputStream());  
				os.writeBytes(BBoxPath+" cat "+shellQuote(InfoPath));

				BufferedReader inputreader = new BufferedReader(new InputStreamReader(p.getInputStream()));
				// The mark is not used by any reset below.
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
		// Var must be a boxed Double or a ClassCastException is thrown. Example: 4.0 gives true
		// and 4.5 gives false.
		double d=(Double)Var;
		return d==Math.floor(d);
	}

	//	   returns true if the uevent of the block device behind Path marks it as a partition
	public boolean IsPartition(String Path,Boolean useroot){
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
			// The device counts as a partition only when its uevent contains "=partition",
			// compared without case.
			if (uevent.trim().length()>=1&&uevent.toLowerCase().contains("=partition")) return true;
		}
		return false;
	}

	//	   returns true if blkid reports the partition
	public boolean IsPartitionFormated(String PartitionPath){
		long optout=ProcessTimeout;
		BA.Log("IsFormated ?? "+PartitionPath);
		String tmps=BBoxPath+" blkid "+shellQuote(PartitionPath);
		ProcessTimeout=5;
		int ec=RunAsRoot2(tmps,RDC);
		ProcessTimeout=optout;
		if (ec!=0) return false;
		// blkid prints "<path>:" only for devices it recognises, so this checks for a known
		// filesystem or signature.
		return RDC.Output.contains(PartitionPath+":");
	}

	//	   returns the ProcessUser ID
	public int myGID(){return android.os.Process.myUid(); } 
	
	// returns the App ProcessID
	public int myPID(){return android.os.Process.myPid();}

	//    Get the oom_score of a Process
	///    Returns the OOM_SCORE (from 0 good to 1000 bad)
	public int OOM_GET_SCORE(int PID){
		String s="/proc/"+PID;
		String v="";
		try { 
			v=anywheresoftware.b4a.objects.streams.File.ReadString(s,"oom_score");            
		} catch (IOException e) {
		}
		// When the file cannot be read, v stays "" and parseInt throws NumberFormatException.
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
		int p=0,l=Data.length(),e=l,nl;   
		if(l<1) return "";
		p=Data.indexOf(SearchValue);
		if (p<0) return "";
		// The result starts right after SearchValue and runs up to the next newline or the end of
		// Data. Example: "A=1\nB=2" searched for "B=" gives "2".
		p+=SearchValue.length();
		nl=Data.indexOf("\n",p);
		if (nl>-1) e=nl;
		return Data.substring(p,e);
	} 
	
	//	   kills all processes with the given name
	public void KillAll(String Task){

		// Sets the shared timeout to 0 for every later command too; it is not restored here. The
		// pidof runs in a nested su shell and the whole line is sent to the background with &.
		ProcessTimeout=0;
		_ProcEventName="";
		// With no matching process, pidof prints nothing and kill receives no PID.
		String s=RSDos.BBoxPath+" kill -9 $(su 0 "+RSDos.BBoxPath+" pidof "+shellQuote(Task)+") &";
		BA.LogError(s);
		RunAsRoot2(s,null);
	} 

	//	   returns the mount points from /proc/mounts below RootMountPoint
	public String[] mountFindRootChilds(String RootMountPoint){
		String[] ret=new String[0];
		BA.Log("..search childrens"+RootMountPoint);
		String mount=StringFromFile("/proc/mounts");
		if (mount.trim().length()!=0) {
			String[] mounte=mount.split("\n");
			for (int t=0;t<mounte.length;t++) {
				String[] mountp=mounte[t].split(" ");
				// The endsWith test drops the root itself but also drops any child whose path ends
				// with the same text.
				if (mountp[1].startsWith(RootMountPoint)&&!mountp[1].endsWith(RootMountPoint)) {
					// The array grows by one for each match through ReDim.
					ret=ReDim(ret,ret.length+1);
					ret[ret.length-1]=mountp[1];
				}
			}
			return ret;
		}
		return ret;
	}
}
