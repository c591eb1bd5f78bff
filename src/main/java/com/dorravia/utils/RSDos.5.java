package com.dorravia.utils;
import android.util.Log;

import anywheresoftware.b4a.BA;
import java.io.DataOutputStream;
import java.io.File;

@BA.Author("Example Author (c)2013 Example Software" )
@BA.ShortName("RSDos")
@BA.Version(1.0f)
public final class RSDos {
	private static BA _Procmine;
	private static String _ProcEventName;
	private static Object _ProcModul;
	public static long ProcessTimeout;
			
	static String sucmd;
	public static String BBoxPath;
	private static String _CacheBBPath;
	private static RSDosContext RDC;
	
	@BA.ShortName("RSDosContext")
	public static class RSDosContext{		
		public String Output="";
		public String Error="";
		public int ExitCode=0;
		
	}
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
	private static String shellQuote(String s){
		return "'"+s.replace("'", "'\\''")+"'";
	}
	private static String  PrepareBusyBox(){
		Object OMod=_ProcModul;
		String OEvent=_ProcEventName;
		_ProcModul=null;
		_ProcEventName="";
		SysInfo inf=new SysInfo();
		BA.LogError("Found ARCH :: "+inf.getARCH());
		
		if (PrepareCommandtoCache(inf.getARCH()+"_busybox.rsft.png","busybox.rsft")==0){
			// run the extracted binary and check its banner
			String dir_dest =BA.applicationContext.getCacheDir().getAbsolutePath().toString();
			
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
				ToastMessage("Command not usable"+"\n"+BBoxPath+"\n"+"Have you enough Space on "+BA.applicationContext.getCacheDir().getAbsolutePath().toString()+"?");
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
	
	public static void ProcessSetEventName(BA bpa,Object Modul,String EventName){
		if (bpa==null){
			_ProcModul=null;
			_ProcEventName="";
			_Procmine=null;
			return;
		}
		if (bpa.subExists(EventName)==false || Modul==null){
			_ProcModul=null;
			_ProcEventName="";
			_Procmine=null;
			return;
		}
		_ProcModul=Modul;
		_ProcEventName=EventName;
		_Procmine=bpa;
		
	}
	public static String  PStringValFromFile(String FilePath,String Value){
		/*
		 * 
		 * Sucht mit ParseStringValue den String Value in der Datei im FilePath 
		 * und gibt den Wert zurück, oder "" wenn nichts gefunden 
		 * 
		 */
		File fp=new File(FilePath);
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
		Run("sync&", null, null);
		BA.LogError("ByeBye");
		RunAsRoot2("reboot", null);
		RunAsRoot2("shutdown -r", null);

	}
	public void RebootFastBoot(){
		 //reboot bootloader
		Run("sync&", null, null);
		RunAsRoot2("reboot bootloader", null);
		Run("su 0 reboot bootloader", null, null);
	}
	public void RebootRecovery(){
		//reboot recovery
		Run("sync&", null, null);
		RunAsRoot2("reboot recovery", null);
		Run("su 0 reboot recovery", null, null);
		
	}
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
		ProcessTimeout=0;
		RunAsRoot2(cmd, RDC);
		
		if (RDC.ExitCode==0){
			rus=true;
		}else{
			if (RDC.ExitCode==255){
				rus=true;
			}
		}
		
		
		return rus;		
	}
	
	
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
		ProcessTimeout=10;
		RunAsRoot2(mountexe, RDC);
		BA.Log(RDC.Output+'\n'+RDC.Error);
		cmd=BBoxPath+" chmod 777 "+mountp[1];
		ProcessTimeout=10;
		RunAsRoot2(cmd, RDC);
		if ((new File(MountPoint.trim())).canWrite()==false){
			BA.Log("nur lesbar");
		}else{
			rus=true;
		}
		
		return rus;
	}
	public boolean RemountRW(String MountPoint){
		boolean rus=false;
		int rv=-1;
		if (MountPoint.trim().length()>1){
			if (MountPoint.endsWith("/")){
				MountPoint=MountPoint.substring(0, MountPoint.length()-1);
			}
		}
		long ua=ProcessTimeout;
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
		if (mountp[3].toLowerCase().startsWith("rw,")){
			
			return true;
		}
		
		// try several remount variants until the mount is listed as rw
		cmd=BBoxPath+" mount -o remount,rw "+mountp[0]+" "+MountPoint+" && cat /proc/mounts";
		ProcessTimeout=0;
		rv=RunAsRoot2(cmd, RDC);
		ProcessTimeout=ua;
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
		ProcessTimeout=ua;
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
		ProcessTimeout=ua;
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
		ProcessTimeout=ua;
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
		ProcessTimeout=0;
		BA.Log("REMOUNTRW -> "+cmd);
		RunAsRoot2(cmd, RDC);	
		cmd=BBoxPath+" chmod 777 "+MountPoint;
		RunAsRoot2(cmd, RDC);
		if((new File(MountPoint.trim())).canWrite()){
			return true;
		}else{
			return false;
		}
	}
	public boolean RemoveDirRecursive(String Path, boolean useroot) {
		
		boolean rver=false;
		String zielpfad = Path;
		String Exe="rm -R "+shellQuote(zielpfad)+"*";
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
}
