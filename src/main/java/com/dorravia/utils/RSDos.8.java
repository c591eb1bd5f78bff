package com.dorravia.utils;

import anywheresoftware.b4a.BA;
import java.io.DataOutputStream;
import java.util.ArrayList;

@BA.ShortName("RSDos")
@BA.Version(1.00f)
@BA.Author("Example Vendor")
public final class RSDos{
	public final static class Globals {
		public static Object _m_isrooted = null;
		public static Process tp = null;
		public static int result = 0;
		public static DataOutputStream os = null;
	}	
	/*
	 * Listet alle Prozesse mit belegtem Swap als "PID-::-SUM-::-PROGNAME"
	 */
	public String[] getPIDNUMLIST(){
		String s="";
		s += "for DIR in `%bb% find /proc/ -maxdepth 1 -type d | %bb% egrep '^/proc/[0-9]'` ; do"+'\n';
		s += "PID=`echo $DIR | %bb% cut -d / -f 3`"+'\n';
		s += "PROGNAME=''"+'\n';
		s += "PROGNAME=`%bb% cat $DIR/cmdline`"+'\n';
		// Kernel threads have an empty cmdline, so a name of one character or less falls back to
		// the comm entry.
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
		// Every %bb% placeholder is removed, so find, egrep, cut, cat, grep and awk are looked up
		// on the shell's PATH.
		s=s.replace("%bb%", ""); 
		String[] PIDNUMLIST=null;
		try{
			RunBBatch(s,RDC,true);
			PIDNUMLIST = RDC.Output.split("\n");
		}catch(Exception e){}
		return PIDNUMLIST;
	}
	/**
	 * Sends kill to every swapping process whose name does not contain this app's package name, so
	 * the app itself is left running. Any exception, including a null list, ends the method
	 * silently.
	 */
	public void KillAllBGTasks(){
		try{
		String[] PIDLIST=getPIDNUMLIST();
		String exe="";
		for(String kP:PIDLIST){
			// Index 2 is the program name and index 0 the PID, following the field order echoed by
			// the script.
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
	public static native long DiskSizeNAT(String DevicePath);
	public static native long DiskFreeNAT(String DevicePath);
	public static native boolean FileExistNAT(String FullName);
	public static native long FileSizeNAT(String FullName);
	public static native int Rename(String OldName, String NewName);
	public static native int Chmod(String FullName, long perm);
	public static native int Stat(RSStatInfo Result,String FullName);
	public static native int Free(Object Value);
	private static RSDosContext RDC;
	public static String BBoxPath;
	public static long ProcessTimeout;
	
	/*
	 * Liest die Laufwerks- und Partitionsdaten eines Block-Devices über sysfs und fdisk aus
	 */
	@SuppressWarnings("boxing")
	@BA.ShortName("RSDriveInfo")
	public static class RSDriveInfo{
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
		 * Resets every field, then fills them for the block device with major:minor "drive" under
		 * /sys/dev/block. Returns -6 when no device name is found, -1 when fdisk fails and 0
		 * otherwise. The partition lists are parallel and indexed by PartNum, so each partition
		 * row must append exactly once to each list.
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
			RSDos RDS=new RSDos();
			// The timeout is changed before each step: 0 for the sysfs reads, 20 for fdisk and 10
			// for blkid.
			RSDos.ProcessTimeout=0;
			fileinfo=sysbase+"/ro";
			s = RSDos.getStringData(fileinfo,root).replace("\n", "");
			if(s.contentEquals("1")) DriveIsReadonly=true;
			DevName=RDS.getDevNamefromPartinfo(sysbase,root);
			// kein Device gefunden
			if (DevName.trim().length() < 1)return -6;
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
			// sysfs "size" always counts 512-byte sectors, whatever the logical block size. For
			// example, 31116288 * 512 = 15931539456 bytes.
			DiskSize=Blocks * 512;
			DiskFreeSpace=DiskSize;
			String DrivePath="/dev/block/"+DevName;
			DevTargetPath=DrivePath;
			RSDos.ProcessTimeout=20;
			RSDosContext RDCX=RDS.FDisk(DrivePath,"p\nq",0);
			// fdisk gilt nur mit Exitcode 0 oder 255 als erfolgreich
			if ( (RDCX.ExitCode!=0)  & (RDCX.ExitCode!=255)  ) {
				PartNum=0;
				return -1;
			}
			IsNOTUsable=false;
			String[] lines = RDCX.Output.split("\n");
			int t=0;
			while(t< lines.length){
				s=lines[t];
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
				// Column positions are taken from the table header because fdisk right-aligns the
				// numbers under their titles. Start, End and Blocks are cut from fixed-width
				// windows that reach to the left of each title.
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
				// Rows are only parsed after a header has set Device_End, so lines above the table
				// are skipped.
				if ( (Device_End > 0) & (s.startsWith("/dev/block/"))){
					// s = eine partitionszeile
					// aufbrechen...
					tmps=s.substring(Device_Start, Device_End).replace("/dev/block/", "").trim();
					if (tmps.length()>0){
						part_format.add(s.substring(Device_Start, Device_End).trim());
						part_name.add(tmps);
						fileinfo=sysbase+"/"+tmps+"/dev";
						fileinfo=RSDos.getStringData(fileinfo,root);
						// The partition's major:minor from sysfs is tried against the three vold
						// node naming forms, in this order.
						if (RSDos.FileExistRoot("/dev/block/vold/"+fileinfo))	part_mount.add("/dev/block/vold/"+fileinfo);
						else if (RSDos.FileExistRoot("/dev/block/vold/public:"+fileinfo))	part_mount.add("/dev/block/vold/public:"+fileinfo);
						else if (RSDos.FileExistRoot("/dev/block/vold/disk:"+fileinfo))	part_mount.add("/dev/block/vold/disk:"+fileinfo);						
						if (fileinfo.trim().length() > 0) part_label.add( RDS.ParseStringFromFile("/sys/dev/block/"+fileinfo+"/uevent", "PARTNAME=",root) );
						// Only the last character of the name is parsed as the partition number,
						// so "mmcblk0p1" gives 1.
						tmps=tmps.substring(tmps.length()-1);
						Integer i=Integer.parseInt(tmps);					
						part_number.add(i);
						tmps="";
						file_system.add(s.substring(SystemStart));
						boolean bs=s.substring(boot_start, boot_end).contains("*");
						bootable.add(bs);
						tmps=s.substring(start_start, start_end).trim();
						if (tmps.length()>0){
							Long l=Long.parseLong(tmps);
							start.add(l);
						}
						else{
							Long l=(long) 0;
							start.add(l);
						}
						tmps=s.substring(end_start, end_end).trim();
						if (tmps.length() >0){
							Long l=Long.parseLong(tmps);
							end.add(l);
						}
					}
					else{
						Long l=(long) 0;
						end.add(l);
					}
					
					tmps=s.substring(this.id_start, this.id_start + 2).trim();
					if (tmps.trim().length()>0) part_id.add(tmps);
					else part_id.add("");
					tmps=s.substring(this.block_start, this.block_end).trim();
					// Start and End are inclusive sector numbers. For example, start 2048 and end
					// 4095 give 2048 sectors, and with 512-byte hardware sectors that is 1048576
					// bytes.
					long blk=(end.get(PartNum)+1) - start.get(PartNum);
					long eblk=blk;
					blocks.add(blk);
					if ( blk > 0 )blk=blk*HWSectorSize; else blk=0;
					psize.add(blk);  // ganze partitionsgröße in byte		
					String ptype=part_id.get(PartNum);
					// Ids 5, f and 85 mark an extended container. Its whole size is taken off the
					// disk's free space once, and it becomes the pool from which logical
					// partitions are deducted.
					if ( (ptype.equalsIgnoreCase("85")) | (ptype.equalsIgnoreCase("f"))   | (ptype.equalsIgnoreCase("5") ) ){  // EXTENDED FOUND
						part_extend.add(true);
						if (blk> 0){
							ExtendedSize=blk;
							ExtendedFree=blk;
							ExtendedBlocks=eblk;
							ExtendedStart=start.get(PartNum);
							DiskFreeSpace=DiskFreeSpace-blk;
							// ExtendedPartIndex is 1-based, matching the Partition_* accessors.
							ExtendedPartIndex=PartNum+1;
						}
					}
					else{
						if (blk > 0)
							if (part_number.get(PartNum) < 5) DiskFreeSpace=DiskFreeSpace-blk;	
						part_extend.add(false);
					}
					// Logical partitions (number above 4) are deducted from ExtendedFree, which
					// never goes below the point where it reaches zero first.
					if (part_number.get(PartNum) > 4)
						if (blk > 0)
							if ( ExtendedFree > 0)ExtendedFree=ExtendedFree-blk;
					PartNum+=1;
				}
				t+=1;
			}
			// blkid aufrufen um die fs angaben zu bekommen
			RSDos.ProcessTimeout=10;
			RSDosContext RDC = new RSDosContext();
			// The trailing * makes blkid report the whole disk and every partition node in one
			// call.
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
							// A blkid line is matched to a partition by prefix of its /dev path.
							// Only the first TYPE= token is used, with its quotes removed.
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
					// Extended partitions, and partitions blkid did not report, get an empty type,
					// so indexes stay aligned with the other lists.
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
		 * All Partition_* accessors take a 1-based index and return 0, false or "" when the index
		 * is out of range.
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
			if (PartitionIndex < 1) return (Boolean) false;
			int i = PartitionIndex-1;
			if (i < bootable.size() ) return bootable.get(i);
			return (boolean) false;
		}
		public Boolean Partition_IsExtended(int PartitionIndex){
			if (PartitionIndex < 1) return (Boolean) false;
			int i = PartitionIndex-1;
			if (i < part_extend.size() ) return part_extend.get(i);
			return (boolean) false;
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
		 * The setters store the given list itself, replacing the internal one, so later changes by
		 * the caller show up here. getDriveInfo clears these same lists when it runs.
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
    
	@BA.ShortName("RSStat")
	public static class RSStatInfo{
		public String Mode="";
		public long ModeBits=0;
		public long Size=0;
		public boolean IsDir=false;
		public boolean IsFile=false;
		public boolean IsLink=false;
		public long CountLink=0;
		public long UID=0;
		public long GID=0;
		private long pCreationTime=0;
		private long pAccessTime=0;
		private long pModificationTime=0;
		public long Blocks=0;
		public long BlockSize=0;
		/**
		 * The native stat fills the times in seconds; the getters convert them to milliseconds.
		 */
		public long getmsecAccessTime(){
			return (long)pAccessTime*1000;
		}
		public long getmsecCreationTime(){
			return (long)pCreationTime*1000;
		}		
		public long getmsecModificationTime(){
			return (long)pModificationTime*1000;
		}
	}
	@BA.ShortName("RSDosContext")
	public static class RSDosContext {
		public String Output="";
		public String Error="";
		public int ExitCode = 0;
	};
}
