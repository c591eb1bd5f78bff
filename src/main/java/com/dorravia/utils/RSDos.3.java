package com.dorravia.utils;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.CharBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@BA.Author("Jane Doe (c)2013 Example Software")
@BA.ShortName("RSDos")
@BA.Version(1.0f)
public final class RSDos
	{
	  public static long ProcessTimeout; //Timeout for external processes
    
    @BA.ShortName("RSDosContext")
    public static class RSDosContext
    {
    public String Output=""; 
    public String Error="";
    public int ExitCode=0;    
    }
    
   public String ReadString(String Path,String FileName,boolean TryRoot)
    { String FPath=Path;
      String Result;
      int ret;
      if (FileName.trim().length()<1) {return "";}
      if ( (FPath.trim().length()>0) && (!FPath.endsWith("/")) ) {FPath=FPath+"/";}
      FPath=FPath+FileName; 
      Result=StringFromFile(FPath);
      if( (Result.trim().length()==0) & TryRoot) 
      { RSDosContext RDCC =new RSDosContext();
        String exe=RSDos.BBoxPath; 
        if (exe.trim().length()>0) {exe=exe+" ";}
        exe=exe+"cat "+FPath;
        RunAsRoot(exe,null,RDCC);
        ret=((RDCC.ExitCode==0)?1:0) | ((RDCC.ExitCode==255)?1:0);
          
        if (ret == 1) 	{Result=RDCC.Output;}} 
      return Result;}
    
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
    			String readData = String.valueOf(buf, 0, numRead);
    			fileData.append(readData);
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
    			String readData = String.valueOf(buf, 0, numRead);
    			fileData.append(readData);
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
                                    {RunAsRoot2Static(BBoxPath+" cat "+Path,RDCC);
                                     if (!(RDCC.Error.trim().length()==0 && (RDCC.ExitCode==0  | RDCC.ExitCode==255) )) 
                                      {ret="";} else {ret=RDCC.Output;}
                                     BA.LogError("RETURN:"+Path+" "+ret);                                     
                                    } else {ret="";}                                    
                                 }

      if  (ret.endsWith("\n")) {ret=ret.substring(0, ret.length()-1);}
      return ret;
    }
    
    public static final int StringToFile(String VarString,String FileName)
     { int result=0;  
       RSDos dos=new RSDos(); 
       BufferedWriter out;
    	try 
        { out=new BufferedWriter(new FileWriter(FileName));
          out.write(VarString);
          out.flush();
          out.close();
        } 
         catch (IOException e)
         { if (e.getMessage() !=null) {BA.Log(e.getMessage());}
         	RSDosContext RDCC =new RSDosContext();
         	// single quotes in the content are escaped for the shell
         	dos.RunAsRoot2("echo '" + VarString.replace("'", "'\\''") + "' >" + FileName,RDCC);
             if (RDCC.Error.trim().length() == 0) {dos.ChmodAsRoot(FileName, "755");} else {result=-1;}         	
         }
      return result;
     }

    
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

    public static String SysTime2DateTime(long Millisec)
     { java.util.TimeZone tz;
    
       Calendar cal=Calendar.getInstance();
       tz=cal.getTimeZone(); 
       String Format=DateTime.getDeviceDefaultDateFormat()+" "+DateTime.getDeviceDefaultTimeFormat();
       SimpleDateFormat sdf = new SimpleDateFormat(Format);
       sdf.setTimeZone(tz);
       sdf.setCalendar(cal);
       Date resultdate=new Date(Millisec);    
    
      return sdf.format(resultdate).toString(); 
     }
     
     private  static void xFindPath(BA bpa,String Event, String Path,String SearchPattern,int fl_cur,int Depth)
     { 
	     File root = new File((String)Path);
	     File[] list = root.listFiles();
	     if (fl_cur < Depth) 
	    	{if (list != null)
	    	 { for (File f : list)
		        { if ((f.getAbsolutePath().endsWith(SearchPattern)) && bpa.subExists((String)(Event+"_found"))) 
		           {bpa.raiseEvent((Object)bpa, (String)(Event+"_found"),(String)f.getAbsolutePath());}		    
		          
		          if ( f.isDirectory())
		          { fl_cur++;
		    	          xFindPath(bpa,Event,f.getAbsolutePath(),SearchPattern,fl_cur,Depth);
		              fl_cur--;
		          } 
		       } 
	       }
	       if ((fl_cur==0) && (bpa.subExists((String)(Event+"_finish"))) )  {bpa.raiseEvent((Object)bpa,  (String)(Event+"_finish")); }
	    }
     }
        
     private  static void xListFilesRecursive(BA bpa,String Event,java.util.List<String> fl_ret,int fl_cur,String Path,int Depth,Boolean FilesOnly,String Filter)
     { 
    	String[] fl_filt=Regex.Split(",", Filter);
    	 
        if (fl_cur < Depth) 
	    	{File root = new File((String)Path);
		     File[] list = root.listFiles();
		     if (list != null)
		      { for (File f : list)
			    {if (!f.isDirectory()) 
			      { int fflag=0; 
    	              if (Filter.trim().equals("")) {fflag=1;} 
    	              String af=f.getAbsoluteFile().toString();  
    	              for (String it:fl_filt) {if (af.toLowerCase().contains(it.toLowerCase())) {fflag=1;}} 
    	              if (fflag==1) 
                      { if (bpa.subExists((String)(Event+"_progress"))) {bpa.raiseEvent( (Object)bpa,  (String)(Event+"_progress"), af);}				           
    		            fl_ret.add(af);
                      }
   			      } else { fl_cur++;
                           xListFilesRecursive(bpa,Event,fl_ret,fl_cur,f.getAbsolutePath(),Depth,FilesOnly,Filter);
   	 	                   fl_cur--;
   	 	                   if (!FilesOnly) { fl_ret.add(f.getAbsolutePath());
   	 	                                     if (bpa.subExists((String)(Event+"_progress")))
   	 	                                     {bpa.raiseEvent( (Object)bpa,  (String)(Event+"_progress"), f.getAbsolutePath()); }
   	 	                                    }
   	    	        }//if isdir
			    }} 
		     if ((fl_cur==0) && (fl_ret!=null) && (bpa.subExists((String)(Event+"_finish"))) )  
		       {String[] Fls=operators.ListToStringArray(fl_ret);
		        bpa.raiseEvent((Object)bpa,  (String)(Event+"_finish"),(Object)Fls);}
		    }
      } 
           
    private static RSDosContext RDC;

    public int ShowSUVerWARNING=0;
    static String sucmd;
    private Process m_tp = null;  //da process zum Sicherstellen des Beendens von su
    public static String BBoxPath;
    private static Object _ProcModul;
	private static String _ProcEventName;
	private static CharBuffer cbuffer;
	private static RSDos RSD; 
    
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
	
    
    private static void BBoxAlive() 
     {
       if (!(BBoxPath.contains("/")) ||  !(new File(BBoxPath).exists()))   
       	 {
        	BA.LogError("Prepare "+BBoxPath);
       	    BBoxPath=PrepareBusyBox();
       	 }
        
    }
    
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
    
    public long CalcStr(String str)
	 { long s=0;
	  try 
       { s=0;
       	 for (int c = 0; c < str.length(); c++) {s += String.valueOf(str).codePointAt(c);}
        } 
        catch (Exception e) { s=0;}  
	  return s;
	 }
    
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
    
    public int ChmodAsRoot(String File,String NewMode)
     { 
     long OTimeOut=ProcessTimeout;
  	 ProcessTimeout=0; 
     RunAsRoot(BBoxPath+" chmod "+NewMode+" "+ File,null,RDC);
     ProcessTimeout=OTimeOut;
     return RDC.ExitCode;
     }
    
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
    	 boolean ret=FileExistRoot(FullPath);
    	 return (ret);
					    	 
     }
    
    public String DeviceDefaultBlockSize(String Device)
    { String exe=BBoxPath+" blockdev --getbsz "+Device;
      RunAsRoot2(exe,RDC);
      if (RDC.ExitCode==0) { return RDC.Output.trim();} else {return "";}    
    }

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
      EC=p.exitValue();
	 } catch (IOException e) {e.printStackTrace();}

 	if (EC==255) {EC=0;} //255 counts as success
  	RDC.ExitCode=EC; 
  	RDC.Error= Buffered2String(errorreader);
    RDC.Output=Buffered2String(inputreader);
  
  return RDC;
}
    
     
 public RSDosContext FDiskorg(String DrivePath,String FdiskCommand, int PartNum)
 { 
  if (FdiskCommand.contains("%") ) {FdiskCommand=FdiskCommand.replace("%", String.valueOf(PartNum));}  
  String tmpfile=getCacheDir()+"/fdc";
  String exe=BBoxPath+" fdisk -u "+DrivePath+" <"+tmpfile+"\n"; 
  if (StringToFile(FdiskCommand,tmpfile)==0) 
   { ProcessTimeout=40; 
     RunAsRoot2(exe,RDC);
     DeleteFile(tmpfile); 
   } else {RDC.ExitCode=1; RDC.Error="Write Error in Cache location!"; }
  return RDC;
 }
 
  public void FileCopy(String Src,String Dst) throws IOException
   { anywheresoftware.b4a.objects.streams.File.Copy(RSDos.PathPart(Src),FilePart(Src),RSDos.PathPart(Dst),FilePart(Dst));}

public static boolean FileExistRoot(String FilePath) { 
	boolean ret=true;
	if (!(FileExist(FilePath)))
	 { String exe=BBoxPath+" stat "+FilePath+" || echo can not stat";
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
 
  public String FindDevicefromMountPoint(String MountPoint)
  {  String mount=FindArgsLine("/proc/mounts"," "+MountPoint+" ");
  	 if (mount.trim().length()==0) {return "";}
     String[] mountp=mount.split(" ");     
     if (mountp.length<4)  {return "";}
     if ((mountp[1].contentEquals(MountPoint)) && (mountp[0].trim().length()>0))  {return FSResolveLink(mountp[0]);} else {return "";}    	 
  }

}
