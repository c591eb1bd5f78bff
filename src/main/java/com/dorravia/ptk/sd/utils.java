/*
 * Static helpers that drive a root shell to image, restore, check, mount and repartition the block
 * device described by the shared _driveinfo. Each operation builds a command line from _driveinfo
 * and _selectedpartition and sets _shell.ProcessTimeout. It then runs the command through
 * _shell.RunAsRoot2 with the one shared _shellcontext, so callers read Output, Error and ExitCode
 * there, and each new command overwrites the previous result. _process_globals must run first:
 * until then _shell, _shellcontext, _driveinfo, _settingsstore and _resources are null, and nearly
 * every method dereferences them. Two geometry routines write free gaps into
 * _blockstart/_blocksize and _freestart/_freesize, and two finders pick unused primary (1 to 4) or
 * logical (5 to 10) partition numbers.
 */
package com.dorravia.ptk.sd;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import com.dorravia.utils.RSDialog;
import com.dorravia.utils.RSDos;
import com.dorravia.utils.RSProgressDialog;
import com.dorravia.utils.ResourceReader;
import com.dorravia.utils.SettingsStore;
import com.dorravia.utils.SysInfo;

public class utils {
private static utils mostCurrent = new utils();
/**
 * Index into _driveinfo's partitions (1 to getPartNum) that the partition-level commands act on;
 * runSpeedTest treats 0 as no selection and falls back to the whole device.
 */
public static int _selectedpartition = 0;
public static String _pendingtext = "";
public static int _dev_partnum = 0;
public static RSDos.RSDriveInfo _driveinfo = null;
public static String _imagepath = "";
public static RSDos _shell = null;
public static RSDos.RSDosContext _shellcontext = null;
/**
 * Set to true by every restore method once its command returns, whatever the exit code was.
 */
public static boolean _restoredone = false;
public static SysInfo _sysinfo = null;
/**
 * Start sector of the gap found by computeBlockRange; _blocksize holds that gap's length in bytes,
 * that is sectors times LogicBlockSize.
 */
public static long _blockstart = 0L;
public static long _blocksize = 0L;
/**
 * The same start and byte-size pair for the free area inside the extended partition, written by
 * computeFreeSpace.
 */
public static long _freestart = 0L;
public static long _freesize = 0L;
public static boolean _freeareaselected = false;
public static SettingsStore _settingsstore = null;
public static ResourceReader _resources = null;
public static boolean _ready = false;
public static boolean _probepending = false;
public static String _devtargetpath = "";
public static String _devpath = "";
public Common __c = null;
public main _main = null;
public dlist _dlist = null;
public addpart _addpart = null;
public amount _amount = null;
public bcaster _bcaster = null;
public actmen _actmen = null;
public props _props = null;
public mounti _mounti = null;
public settings _settings = null;
public deviceinfo _deviceinfo = null;
public pformat _pformat = null;
public mountd _mountd = null;

public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}

/**
 * POSIX single quoting: each embedded quote closes the string, adds an escaped quote and reopens
 * it, so a'b becomes 'a'\''b' and the shell passes it as one argument; used for file paths and
 * mount options.
 */
private static String quoteArg(final String _s) {
    return "'" + _s.replace("'", "'\\''") + "'";
}

/**
 * Removes every view from the activity, then lets pending UI events run before returning.
 */
public static String clearActivityViews(final anywheresoftware.b4a.BA ba,final ActivityWrapper _act) throws Exception{
_act.RemoveAllViews();
anywheresoftware.b4a.keywords.Common.DoEvents();
return "";
}
/**
 * Runs blkid through busybox; no ProcessTimeout is set here, so whatever the previous command left
 * in _shell applies.
 */
public static String runBlkid(final anywheresoftware.b4a.BA ba) throws Exception{
_shell.RunAsRoot2(_shell.BBoxPath+" blkid >&1",_shellcontext);
String _output = _shellcontext.Output;
return "";
}
public static String backupPartition(final anywheresoftware.b4a.BA ba,final String _filename) throws Exception{
String _command = "";
_command = "";
// The "usegzip" setting defaults to false when unset. False makes dd write a raw copy with
// conv=fsync straight to the file; true pipes dd through gzip -v and uses shell redirection into
// the file.
if ((BA.ObjectToBoolean(_settingsstore.GetSettings("usegzip",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.False))))==anywheresoftware.b4a.keywords.Common.False) { 
_command = _shell.BBoxPath+" dd bs=7M conv=fsync if="+_driveinfo.Partition_FormatPath(_selectedpartition)+" of="+quoteArg(_filename);
 }else {
_command = _shell.BBoxPath+" dd bs=7M if="+_driveinfo.Partition_FormatPath(_selectedpartition)+" | "+_shell.BBoxPath+" gzip -v >"+quoteArg(_filename);
 };
// 36000 seconds, ten hours, leaves room for large partitions.
_shell.ProcessTimeout = (long) (36000);
if (_shell.FileExistRoot(_filename)) { 
_shell.DeleteFileRoot(_filename);
 };
_shell.RunAsRoot2(_command,_shellcontext);
if (true) return "";
return "";
}
/**
 * Same flow as backupPartition, but it reads the whole device DevTargetPath, so the image holds
 * the partition table and every partition.
 */
public static String _backup_drive(final anywheresoftware.b4a.BA ba,final String _filename) throws Exception{
String _command = "";
_command = "";
if ((BA.ObjectToBoolean(_settingsstore.GetSettings("usegzip",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.False))))==anywheresoftware.b4a.keywords.Common.False) { 
_command = _shell.BBoxPath+" dd bs=7M conv=fsync if="+_driveinfo.DevTargetPath+" of="+quoteArg(_filename);
 }else {
_command = _shell.BBoxPath+" dd bs=7M if="+_driveinfo.DevTargetPath+" | "+_shell.BBoxPath+" gzip -v >"+quoteArg(_filename);
 };
_shell.ProcessTimeout = (long) (36000);
if (_shell.FileExistRoot(_filename)) { 
_shell.DeleteFileRoot(_filename);
 };
_shell.RunAsRoot2(_command,_shellcontext);
if (true) return "";
return "";
}
/**
 * Copies one 446-byte block from the start of the device: the MBR boot code area, which ends where
 * the partition table begins.
 */
public static String backupMbrCode(final anywheresoftware.b4a.BA ba,final String _bcfile) throws Exception{
String _command = "";
_command = "";
_command = _shell.BBoxPath+" dd bs=446 conv=fsync  if="+_driveinfo.DevTargetPath+" of="+quoteArg(_bcfile)+" count=1";
_shell.ProcessTimeout = (long) (15);
if (_shell.FileExistRoot(_bcfile)) { 
_shell.DeleteFileRoot(_bcfile);
 };
_shell.RunAsRoot2(_command,_shellcontext);
if (true) return "";
return "";
}
/**
 * Copies the whole first 512-byte sector, so the boot code and the partition table are saved
 * together.
 */
public static String _backupmbr_pt(final anywheresoftware.b4a.BA ba,final String _bpfile) throws Exception{
String _command = "";
_command = "";
_command = _shell.BBoxPath+" dd bs=512 conv=fsync  if="+_driveinfo.DevTargetPath+" of="+quoteArg(_bpfile)+" count=1";
_shell.ProcessTimeout = (long) (15);
if (_shell.FileExistRoot(_bpfile)) { 
_shell.DeleteFileRoot(_bpfile);
 };
_shell.RunAsRoot2(_command,_shellcontext);
if (true) return "";
return "";
}
/**
 * hdparm -tT times cached and buffered reads. The partition is used only when one is selected and
 * its device node exists; otherwise the whole device is measured.
 */
public static String runSpeedTest(final anywheresoftware.b4a.BA ba) throws Exception{
String _command = "";
_command = "";
if (_selectedpartition>0 && _shell.FileExist(_driveinfo.Partition_FormatPath(_selectedpartition))) { 
_command = _shell.BBoxPath+" hdparm -tT "+_driveinfo.Partition_FormatPath(_selectedpartition);
 }else {
_command = _shell.BBoxPath+" hdparm -tT "+_driveinfo.DevTargetPath;
 };
// A timeout of 0 (left by an earlier command) would block without events: no output, no cancel.
_shell.ProcessTimeout = (long) (60);
_shell.RunAsRoot2(_command,_shellcontext);
if (true) return "";
return "";
}
public static String cleanupAssetCommand(final anywheresoftware.b4a.BA ba,final String _cmd) throws Exception{
_shell.PrepareCleanUpAssetsCommand(_cmd);
return "";
}
// Computes start and size of the free area inside the extended partition.
public static String computeFreeSpace(final anywheresoftware.b4a.BA ba,final long _space) throws Exception{
// Bounds stay 0 when no extended partition exists, so the window then starts at sector 0.
int _i = 0;
long _endsec = 0L;
long _startsec = 0L;
_i = 0;
_startsec = 0L;
_endsec = 0L;
_startsec = (long) (0);
_endsec = (long) (0);
{
final int step5 = 1;
final int limit5 = _driveinfo.getPartNum();
_i = (int) (1) ;
for (;_i <= limit5 ;_i = _i + step5 ) {
// The last extended entry in index order sets the window: it starts SectorsTrack+1 sectors past
// the extended start and ends at the extended end.
if (_driveinfo.Partition_IsExtended(_i)==anywheresoftware.b4a.keywords.Common.True) { 
_startsec = (long) (_driveinfo.Partition_Start(_i)+_driveinfo.SectorsTrack+1);
_endsec = (long) (_driveinfo.Partition_End(_i));
 };
 }
};
// _spaceend is fixed from this first start and does not move when _startsec moves below.
final long _spaceend = _startsec+_space;
{
final int step11 = -1;
final int limit11 = (int) (1);
_i = _driveinfo.getPartNum() ;
for (;_i >= limit11 ;_i = _i + step11 ) {
// Only logical, non-extended entries are tested, so primaries outside the extended area never
// narrow the window.
if (isLogicalPartition(ba,_i)==anywheresoftware.b4a.keywords.Common.True && _driveinfo.Partition_IsExtended(_i)==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Log(BA.NumberToString(_driveinfo.Partition_Start(_i))+"-"+BA.NumberToString(_startsec)+"-"+BA.NumberToString(_driveinfo.Partition_End(_i)));
// A partition starting at or after _spaceend ends the window SectorsTrack+1 sectors before it. A
// partition ending at or before _spaceend, and not before the current start, moves the start the
// same distance past its end.
if (_endsec>=_driveinfo.Partition_Start(_i) && _spaceend<=_driveinfo.Partition_Start(_i)) { 
_endsec = (long) (_driveinfo.Partition_Start(_i)-_driveinfo.SectorsTrack-1);
 };
if (_spaceend>=_driveinfo.Partition_End(_i) && _driveinfo.Partition_End(_i)>=_startsec) { 
_startsec = (long) (_driveinfo.Partition_End(_i)+_driveinfo.SectorsTrack+1);
 };
 };
 }
};
_freestart = _startsec;
_freesize = (long) ((_endsec-_startsec)*_driveinfo.LogicBlockSize);
return "";
}
// Computes the free block range on the drive around the given start block.
public static String computeBlockRange(final anywheresoftware.b4a.BA ba,final long _block) throws Exception{
int _i = 0;
long _endsec = 0L;
long _startsec = 0L;
_i = 0;
_startsec = 0L;
_endsec = 0L;
// The window starts at SectorsTrack, so the first track always stays outside it, and ends at
// Blocks.
_startsec = _driveinfo.SectorsTrack;
_endsec = _driveinfo.Blocks;
anywheresoftware.b4a.keywords.Common.Log("StartBlock "+BA.NumberToString(_block));
{
final int step8 = -1;
final int limit8 = (int) (1);
_i = _driveinfo.getPartNum() ;
for (;_i >= limit8 ;_i = _i + step8 ) {
// Any partition starting after the given block pulls the end back to one block before it; any
// partition ending before the block pushes the start to one block after it. The result is the gap
// that contains _block.
if (_endsec>_driveinfo.Partition_Start(_i) && _block<_driveinfo.Partition_Start(_i)) { 
_endsec = (long) (_driveinfo.Partition_Start(_i)-1);
 };
if (_block>_driveinfo.Partition_End(_i) && _driveinfo.Partition_End(_i)>_startsec) { 
_startsec = (long) (_driveinfo.Partition_End(_i)+1);
 };
anywheresoftware.b4a.keywords.Common.Log(BA.NumberToString(_i)+"  "+BA.NumberToString(_driveinfo.Partition_Start(_i))+" -> "+BA.NumberToString(_driveinfo.Partition_End(_i)));
 }
};
// Example: SectorsTrack 63, Blocks 1000000, partitions 2048..50000 and 200000..300000, block
// 100000. The second partition pulls the end to 199999 and the first pushes the start to 50001, so
// _blocksize is 149998 times LogicBlockSize. Each test compares against the current bound, so the
// nearest partition on each side wins whatever the loop order.
_blockstart = _startsec;
_blocksize = (long) ((_endsec-_startsec)*_driveinfo.LogicBlockSize);
anywheresoftware.b4a.keywords.Common.Log("BLKSTART"+BA.NumberToString(_startsec)+"  BLKEND "+BA.NumberToString(_endsec)+"  SIZE "+BA.NumberToString(_blocksize));
return "";
}
/**
 * Returns the lowest number from 5 to 10 that no partition's Partition_Number uses, checking every
 * partition for each candidate; numbers 1, 2 and 5 give 6. Returns 0 when all six are taken, so
 * callers must treat 0 as none free.
 */
public static int  findFreeLogicalNumber(final anywheresoftware.b4a.BA ba) throws Exception{
int _i = 0;
int _p = 0;
int _found = 0;
_i = 0;
_p = 0;
_found = 0;
_p = (int) (0);
{
final int step3 = 1;
final int limit3 = (int) (10);
_i = (int) (5) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
_found = 0;
{
final int step5 = 1;
final int limit5 = _driveinfo.getPartNum();
_p = (int) (1) ;
for (;_p <= limit5 ;_p = _p + step5 ) {
if (_driveinfo.Partition_Number(_p)==_i) { 
_found = 1;
 };
 }
};
if (_found==0) { 
_p = _i;
if (true) return _p;
 };
 }
};
return 0;
}
/**
 * Same search over primary slots 1 to 4: with 1, 2 and 4 used it returns 3, and it returns 0 when
 * all four are used.
 */
public static int  findFreePrimaryNumber(final anywheresoftware.b4a.BA ba) throws Exception{
int _i = 0;
int _found = 0;
int _p = 0;
_i = 0;
_found = 0;
_p = 0;
_p = (int) (0);
{
final int step4 = 1;
final int limit4 = (int) (4);
_i = (int) (1) ;
for (;_i <= limit4 ;_i = _i + step4 ) {
_found = 0;
{
final int step6 = 1;
final int limit6 = _driveinfo.getPartNum();
_p = (int) (1) ;
for (;_p <= limit6 ;_p = _p + step6 ) {
if (_driveinfo.Partition_Number(_p)==_i) { 
_found = 1;
 };
 }
};
if (_found==0) { 
_p = _i;
if (true) return _p;
 };
 }
};
return 0;
}
public static String fixPartitionTable(final anywheresoftware.b4a.BA ba) throws Exception{
_shell.ProcessTimeout = (long) (5);
// fdisk script, one command per line joined with Chr(10): x enters the expert menu, f fixes the
// partition order, w writes. It runs on the whole device, with the selected partition's number
// passed alongside, under a 5-second timeout.
_shell.FDisk(_driveinfo.DevTargetPath,"x"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)))+"f"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)))+"w"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))),_driveinfo.Partition_Number(_selectedpartition));
return "";
}
public static String runLongCommand(final anywheresoftware.b4a.BA ba,final String _cmd) throws Exception{
// For caller-built commands that may need up to an hour.
_shell.ProcessTimeout = (long) (3600);
_shell.RunAsRoot2(_cmd,_shellcontext);
return "";
}
public static String _fsck_msdos(final anywheresoftware.b4a.BA ba,final RSProgressDialog _txt) throws Exception{
String _cmd = "";
String _exec = "";
boolean _use = false;
boolean _abort = false;
_abort = anywheresoftware.b4a.keywords.Common.False;
_use = anywheresoftware.b4a.keywords.Common.False;
// Case numbers follow the position in this name list, so ext2, ext3 and ext4 share cases 3 to 5.
// vfat uses only the system fsck_msdos, and ntfs always uses the bundled ntfsfix asset. exfat and
// ext prefer a system tool and fall back to an asset. Every checker except fsck.exfat gets -n.
switch (BA.switchObjectToInt(_driveinfo.Partition_FormatedFS(_selectedpartition),"vfat","exfat","ntfs","ext2","ext3","ext4")) {
case 0: {
_cmd = _shell.FindSystemCommand("fsck_msdos",anywheresoftware.b4a.keywords.Common.True);
if ((_cmd.trim()).equals("") == false) { 
// _use marks a tool found on the system, so the cleanup below skips it.
_use = anywheresoftware.b4a.keywords.Common.True;};
if ((_cmd).equals("")) { 
_abort = anywheresoftware.b4a.keywords.Common.True;};
_exec = _cmd+" -n "+_driveinfo.Partition_FormatPath(_selectedpartition)+"";
 break; }
case 1: {
_cmd = _shell.FindSystemCommand("fsck.exfat",anywheresoftware.b4a.keywords.Common.True);
if ((_cmd.trim()).equals("") == false) { 
_use = anywheresoftware.b4a.keywords.Common.True;};
if ((_cmd).equals("")) { 
_cmd = _shell.PrepareAssetsCommand("fsck.exfat","fsck.exfat");};
if ((_cmd).equals("")) { 
_abort = anywheresoftware.b4a.keywords.Common.True;};
_exec = _cmd+" "+_driveinfo.Partition_FormatPath(_selectedpartition)+"";
 break; }
case 2: {
_cmd = _shell.PrepareAssetsCommand("ntfsfix.png","ntfsfix");
if (_cmd.equals("")) { 
_abort = anywheresoftware.b4a.keywords.Common.True;};
_exec = _cmd+" -n "+_driveinfo.Partition_FormatPath(_selectedpartition)+"";
 break; }
case 3: 
case 4: 
case 5: {
_cmd = _shell.FindSystemCommand("e2fsck",anywheresoftware.b4a.keywords.Common.True);
if ((_cmd.trim()).equals("") == false) { 
_use = anywheresoftware.b4a.keywords.Common.True;};
if ((_cmd).equals("")) { 
_cmd = _shell.PrepareAssetsCommand("e2fsck.png","e2fsck");};
if ((_cmd).equals("")) { 
_abort = anywheresoftware.b4a.keywords.Common.True;};
_exec = _cmd+" -n "+_driveinfo.Partition_FormatPath(_selectedpartition)+"";
 break; }
default: {
 break; }
}
;
if (_abort==anywheresoftware.b4a.keywords.Common.False) { 
_shell.ProcessTimeout = (long) (3600);
_shell.RunAsRoot2(_exec,_shellcontext);
_shell.RunAsRoot2(_shell.BBoxPath+" sync",(RSDos.RSDosContext)(anywheresoftware.b4a.keywords.Common.Null));
// Only tools resolved from assets are passed to PrepareCleanUpAssetsCommand; a system tool is just
// logged.
if (_cmd.equals("") == false && _use==anywheresoftware.b4a.keywords.Common.False) { 
_shell.PrepareCleanUpAssetsCommand(_cmd);
 }else {
anywheresoftware.b4a.keywords.Common.Log("Use System "+_exec);
 };
 }else {
// When no tool is found nothing runs; the error shows only if the dialog is visible.
if (_txt.getVisible()) { 
_txt.setText(_resources.FormatString("st_commandnotfound",new String[]{"fsck"}));};
 };
return "";
}
public static String _fsck_repair(final anywheresoftware.b4a.BA ba,final RSProgressDialog _txt) throws Exception{
String _cmd = "";
String _exec = "";
boolean _use = false;
boolean _abort = false;
_abort = anywheresoftware.b4a.keywords.Common.False;
_use = anywheresoftware.b4a.keywords.Common.False;
// Tool choice, abort handling and cleanup follow _fsck_msdos. The flags differ: fsck_msdos -pfy,
// ntfsfix -d, e2fsck -yf. No sync follows the run.
switch (BA.switchObjectToInt(_driveinfo.Partition_FormatedFS(_selectedpartition),"vfat","exfat","ntfs","ext2","ext3","ext4")) {
case 0: {
_cmd = _shell.FindSystemCommand("fsck_msdos",anywheresoftware.b4a.keywords.Common.True);
if ((_cmd.trim()).equals("") == false) { 
_use = anywheresoftware.b4a.keywords.Common.True;};
if ((_cmd).equals("")) { 
_abort = anywheresoftware.b4a.keywords.Common.True;};
_exec = _cmd+" -pfy "+_driveinfo.Partition_FormatPath(_selectedpartition)+"";
 break; }
case 1: {
 break; }
case 2: {
_cmd = _shell.PrepareAssetsCommand("ntfsfix.png","ntfsfix");
if (_cmd.equals("")) { 
_abort = anywheresoftware.b4a.keywords.Common.True;};
_exec = _cmd+" -d "+_driveinfo.Partition_FormatPath(_selectedpartition)+"";
 break; }
case 3: 
case 4: 
case 5: {
_cmd = _shell.FindSystemCommand("e2fsck",anywheresoftware.b4a.keywords.Common.True);
if ((_cmd.trim()).equals("") == false) { 
_use = anywheresoftware.b4a.keywords.Common.True;};
if ((_cmd).equals("")) { 
_cmd = _shell.PrepareAssetsCommand("e2fsck.png","e2fsck");};
if ((_cmd).equals("")) { 
_abort = anywheresoftware.b4a.keywords.Common.True;};
_exec = _cmd+" -yf "+_driveinfo.Partition_FormatPath(_selectedpartition)+"";
 break; }
default: {
 break; }
}
;
if (_abort==anywheresoftware.b4a.keywords.Common.False) { 
_shell.ProcessTimeout = (long) (3600);
_shell.RunAsRoot2(_exec,_shellcontext);
if (_cmd.equals("") == false && _use==anywheresoftware.b4a.keywords.Common.False) { 
_shell.PrepareCleanUpAssetsCommand(_cmd);};
 }else {
if (_txt.getVisible()) { 
_txt.setText(_resources.FormatString("st_commandnotfound",new String[]{"fsck"}));};
 };
return "";
}
// True if the partition starts inside the extended partition.
public static boolean  isLogicalPartition(final anywheresoftware.b4a.BA ba,final int _pn) throws Exception{
// Both bounds are strict: with ExtendedStart 2048 and ExtendedBlocks 10000, starts 2049 to 12047
// count as logical, while the extended entry itself at 2048 does not.
if (_driveinfo.Partition_Start(_pn)>_driveinfo.ExtendedStart && _driveinfo.Partition_Start(_pn)<(_driveinfo.ExtendedStart+_driveinfo.ExtendedBlocks)) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;
 };
if (true) return anywheresoftware.b4a.keywords.Common.False;
return false;
}
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper  loadBitmapSample(final anywheresoftware.b4a.BA ba,final String _dir,final String _filename,final int _width,final int _height) throws Exception{
// On any failure to decode the downsampled bitmap, the exception is stored as LastException and a
// wrapper around a null Bitmap is returned instead of throwing.
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _b = null;
_b = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
try {
_b.InitializeSample(_dir,_filename,_width,_height);
 } 
       catch (Exception e7) {
(ba.processBA == null ? ba : ba.processBA).setLastException(e7);
_b = (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
 };
if (true) return _b;
return null;
}
public static String mountPartition(final anywheresoftware.b4a.BA ba,final String _dev,final String _dest,final String _opt,final String _type,final RSProgressDialog _txt) throws Exception{
String _cmd = "";
String _tool = "";
String _filesystems = "";
String _optarg = "";
boolean _use = false;
boolean _abort = false;
_use = anywheresoftware.b4a.keywords.Common.False;
_abort = anywheresoftware.b4a.keywords.Common.False;
// /proc/filesystems is read so exfat and ntfs can fall back to the kernel texfat or tntfs types
// when no userspace tool is found.
_filesystems = _shell.StringFromFile("/proc/filesystems");
try {
if ((_opt.trim()).equals("") == false) { 
// Options become one quoted -o argument followed by a space; blank options add nothing.
_optarg = "-o "+quoteArg(_opt)+" ";}
else {
_optarg = "";};
// The type is lower-cased first. fat32 and vfat both mount as vfat, and ext2, ext3 and ext4 pass
// their own name to -t.
switch (BA.switchObjectToInt(_type.toLowerCase(),"fat32","vfat","exfat","reiserfs","ext2","ext3","ext4","ntfs")) {
case 0: 
case 1: {
_cmd = _shell.BBoxPath+" mount -t vfat "+_optarg+""+quoteArg(_dev)+" "+quoteArg(_dest)+"";
 break; }
case 2: {
_tool = _shell.FindSystemCommand("mount.exfat",anywheresoftware.b4a.keywords.Common.True);
if ((_tool.trim()).equals("") == false) { 
_use = anywheresoftware.b4a.keywords.Common.True;};
if ((_tool).equals("")) { 
_tool = _shell.PrepareAssetsCommand("mount.exfat","mount.exfat");};
if ((_tool).equals("")) { 
_abort = anywheresoftware.b4a.keywords.Common.True;};
_cmd = _tool+" "+_optarg+quoteArg(_dev)+" "+quoteArg(_dest);
// The kernel fallback applies only when no tool was found; contains() matches the name anywhere in
// the file text.
if (_filesystems.contains("texfat") && _abort==anywheresoftware.b4a.keywords.Common.True) { 
_abort = anywheresoftware.b4a.keywords.Common.False;
_cmd = _shell.BBoxPath+" mount -t texfat "+_optarg+""+quoteArg(_dev)+" "+quoteArg(_dest)+"";
 };
 break; }
case 3: {
_cmd = _shell.BBoxPath+" mount -t reiserfs "+_optarg+""+quoteArg(_dev)+" "+quoteArg(_dest)+"";
 break; }
case 4: 
case 5: 
case 6: {
_cmd = _shell.BBoxPath+" mount -t "+_type.toLowerCase()+" "+_optarg+""+quoteArg(_dev)+" "+quoteArg(_dest)+"";
 break; }
case 7: {
_tool = _shell.FindSystemCommand("ntfs-3g",anywheresoftware.b4a.keywords.Common.True);
if ((_tool.trim()).equals("") == false) { 
_use = anywheresoftware.b4a.keywords.Common.True;};
if ((_tool).equals("")) { 
_tool = _shell.PrepareAssetsCommand("ntfs-3g.png","ntfs-3g");};
if ((_tool).equals("")) { 
_abort = anywheresoftware.b4a.keywords.Common.True;};
_cmd = _tool+" "+_optarg+quoteArg(_dev)+" "+quoteArg(_dest);
if (_filesystems.contains("tntfs") && _abort==anywheresoftware.b4a.keywords.Common.True) { 
_cmd = _shell.BBoxPath+" mount -t tntfs "+_optarg+""+quoteArg(_dev)+" "+quoteArg(_dest)+"";
_abort = anywheresoftware.b4a.keywords.Common.False;
 };
 break; }
default: {
 break; }
}
;
if (_abort==anywheresoftware.b4a.keywords.Common.False) { 
// The target directory tree is created as root before mounting, and the mount gets 25 seconds.
_shell.CreateAllDirsAsRoot(_dest);
_shell.ProcessTimeout = (long) (25);
anywheresoftware.b4a.keywords.Common.Log("MOUNT: "+_cmd);
_shell.RunAsRoot2(_cmd,_shellcontext);
if (_tool.equals("") == false && _use==anywheresoftware.b4a.keywords.Common.False) { 
_shell.PrepareCleanUpAssetsCommand(_tool);};
// Only 0 counts as success: busybox mount exits 255 when it fails.
if (_txt!= null && _txt.getVisible()==anywheresoftware.b4a.keywords.Common.True && _shellcontext.ExitCode!=0) { 
_txt.setText(_txt.getText()+anywheresoftware.b4a.keywords.Common.CRLF+"Mount ERROR! (Filesystem corrupt?) :"+_shellcontext.Output+"\n"+_shellcontext.Error);
 };
 }else {
if (_txt!= null && _txt.getVisible()) { 
_txt.setText(_resources.FormatString("st_commandnotfound",new String[]{""}));};
 };
 } 
       catch (Exception e43) {
(ba.processBA == null ? ba : ba.processBA).setLastException(e43);
// Any exception is logged and swallowed; the log line below still reports the context as the last
// command left it.
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(ba).getMessage());
 };
anywheresoftware.b4a.keywords.Common.Log("Out "+_shellcontext.Output+" E:"+_shellcontext.Error+" C: "+BA.NumberToString(_shellcontext.ExitCode));
return "";
}
public static int  mountImage(final anywheresoftware.b4a.BA ba,final String _img,final String _dest,String _opt,final RSProgressDialog _txt) throws Exception{
String _exec = "";
// /dev/block/loop156 is the only loop device used. If missing, it is created as a block node with
// major 7, the loop driver, and minor 156. Otherwise it is unmounted if mounted and detached
// before the image is attached with losetup.
if (_shell.FileExistRoot("/dev/block/loop156")==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Log("loop Nicht gefunden!");
setDialogStatus(ba,_txt,_resources.String("st_pt_mountimg_pgd_status_1"));
_shell.RunAsRoot2(_shell.BBoxPath+" mknod /dev/block/loop156 b 7 156",_shellcontext);
 }else {
if (_shell.IsMounted("/dev/block/loop156")) { 
anywheresoftware.b4a.keywords.Common.Log("umount loop");
setDialogStatus(ba,_txt,_resources.String("st_pt_mountimg_pgd_status_2"));
_shell.uMount("/dev/block/loop156");
 };
anywheresoftware.b4a.keywords.Common.Log("unbind loop");
_shell.RunAsRoot2(_shell.BBoxPath+" losetup -d /dev/block/loop156",_shellcontext);
 };
anywheresoftware.b4a.keywords.Common.Log("Setup Img");
setDialogStatus(ba,_txt,_resources.String("st_pt_mountimg_pgd_status_3"));
_shell.RunAsRoot2(_shell.BBoxPath+" losetup /dev/block/loop156 "+quoteArg(_img),_shellcontext);
anywheresoftware.b4a.keywords.Common.Log("Ret"+BA.NumberToString(_shellcontext.ExitCode));
// _opt is rewritten in place, so the retry below extends the quoted form.
if ((_opt).equals("") == false) { 
_opt = "-o "+quoteArg(_opt);};
_exec = _shell.BBoxPath+" mount "+_opt+" -t auto /dev/block/loop156 "+quoteArg(_dest);
anywheresoftware.b4a.keywords.Common.Log("Exec "+_exec);
setDialogStatus(ba,_txt,_resources.FormatString("st_pt_mountimg_pgd_status_4",new String[]{_img,_dest}));
_shell.RunAsRoot2(_exec,_shellcontext);
if (_shellcontext.ExitCode!=0) { 
anywheresoftware.b4a.keywords.Common.Log("IMG Mount "+BA.NumberToString(_shellcontext.ExitCode));
anywheresoftware.b4a.keywords.Common.Log("Error "+_shellcontext.Error);
// The retry mounts the image file itself with the loop option. Empty options become "-o loop ",
// and "-o 'ro'" becomes "-o 'ro',loop", which the shell reads as ro,loop. The method returns the
// exit code of the last attempt.
if (_opt.contains("-o")==anywheresoftware.b4a.keywords.Common.False) { 
_opt = "-o loop "+_opt;
 }else if(_opt.contains("-o")==anywheresoftware.b4a.keywords.Common.True && _opt.contains("loop")==anywheresoftware.b4a.keywords.Common.False) { 
_opt = _opt+",loop";
 };
_exec = _shell.BBoxPath+" mount "+_opt+" -t auto  "+quoteArg(_img)+" "+quoteArg(_dest);
anywheresoftware.b4a.keywords.Common.Log("mount try 2: "+_exec);
_shell.RunAsRoot2(_exec,_shellcontext);
if (_shellcontext.ExitCode!=0) { 
setDialogStatus(ba,_txt,_resources.String("st_pt_mountimg_pgd_error_mount")+"\n"+_shellcontext.Error);
 };
anywheresoftware.b4a.keywords.Common.Log("IMG Mount retry"+BA.NumberToString(_shellcontext.ExitCode));
anywheresoftware.b4a.keywords.Common.Log("Error retry "+_shellcontext.Error);
 }else {
setDialogStatus(ba,_txt,_resources.FormatString("st_pt_mountimg_pgd_success",new String[]{_img}));
 };
if (true) return _shellcontext.ExitCode;
return 0;
}
public static boolean  unmountAllAndProbe(final anywheresoftware.b4a.BA ba,final String _dev) throws Exception{
String _um = "";
int _i = 0;
_um = "";
{
final int step4 = 1;
final int limit4 = _driveinfo.getPartNum();
_i = (int) (1) ;
for (;_i <= limit4 ;_i = _i + step4 ) {
// All unmounts are joined into one newline-separated script, run in a single root call under the
// timeout left by the previous command.
_um = _um+_shell.BBoxPath+" umount "+_driveinfo.Partition_MountPath(_i)+"\n";
 }
};
_shell.RunAsRoot(_um,(String[])(anywheresoftware.b4a.keywords.Common.Null),_shellcontext);
// Runs the bundled partprobe.rsft asset on the quoted device with a 30-second timeout.
_um = _shell.PrepareAssetsCommand("partprobe.rsft.png","partprobe.rsft")+" "+quoteArg(_dev);
_shell.ProcessTimeout = (long) (30);
_shell.RunAsRoot2(_um,_shellcontext);
// Only stderr containing "error informing", compared in lower case, yields false; any other
// result, including a non-zero exit code, returns true.
if ((_shellcontext.Error.toLowerCase()).contains("error informing") == false) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;
 }else {
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
return false;
}
public static String prepareAsset(final anywheresoftware.b4a.BA ba,final String _base,final String _ext) throws Exception{
RSDialog _m = null;
String _par = "";
_m = new RSDialog();
_par = "";
try {
// If resolving the asset throws or yields an empty path, a modal fatal alert naming the asset is
// shown and "" is returned, so callers must check for an empty result.
_par = _shell.PrepareAssetsCommand(_base,_ext);
 } 
       catch (Exception e6) {
(ba.processBA == null ? ba : ba.processBA).setLastException(e6);
_par = "";
 };
if (_par.equals("")) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(_resources.FormatString("st_fatalalert_txt",new String[]{_base})),BA.ObjectToCharSequence(_resources.String("st_fatalalert")),ba);};
if (true) return _par;
return "";
}
public static String  _process_globals() throws Exception{
// Creates fresh shared objects and resets every counter and flag; this must precede any other call
// here.
_selectedpartition = 0;
_pendingtext = "";
_dev_partnum = 0;
_driveinfo = new RSDos.RSDriveInfo();
_imagepath = "";
_shell = new RSDos();
_shellcontext = new RSDos.RSDosContext();
_restoredone = false;
_sysinfo = new SysInfo();
_blockstart = 0L;
_blocksize = 0L;
_freestart = 0L;
_freesize = 0L;
_freeareaselected = false;
_settingsstore = new SettingsStore();
_resources = new ResourceReader();
_ready = false;
_probepending = false;
_devtargetpath = "";
_devpath = "";
return "";
}
public static String restorePartition(final anywheresoftware.b4a.BA ba,final String _filename) throws Exception{
String _command = "";
_command = "";
// The suffix test is case-sensitive. Files ending in .img.gz are streamed through gzip -dc into
// dd, and anything else is copied raw with conv=fsync.
if (_filename.endsWith(".img.gz")==anywheresoftware.b4a.keywords.Common.False) { 
_command = _shell.BBoxPath+" dd obs=5M conv=fsync of="+_driveinfo.Partition_FormatPath(_selectedpartition)+" if="+quoteArg(_filename);
 }else {
_command = _shell.BBoxPath+" gzip -dc "+quoteArg(_filename)+" | "+_shell.BBoxPath+" dd obs=5M of="+_driveinfo.Partition_FormatPath(_selectedpartition);
 };
_shell.ProcessTimeout = (long) (36000);
_shell.RunAsRoot2(_command,_shellcontext);
// KillAll runs on the busybox path and _restoredone is set, whatever the exit code.
_shell.KillAll(_shell.BBoxPath);
_restoredone = anywheresoftware.b4a.keywords.Common.True;
if (true) return "";
return "";
}
public static String _restore_drive(final anywheresoftware.b4a.BA ba,final String _filename) throws Exception{
String _command = "";
_command = "";
// Whole-device counterpart keyed on .ptki.gz. The raw path uses bs=7M and the compressed path
// obs=12M, and the command is logged.
if (_filename.endsWith(".ptki.gz")==anywheresoftware.b4a.keywords.Common.False) { 
_command = _shell.BBoxPath+" dd bs=7M conv=fsync of="+_driveinfo.DevTargetPath+" if="+quoteArg(_filename);
 }else {
_command = _shell.BBoxPath+" gzip -dc "+quoteArg(_filename)+" | "+_shell.BBoxPath+" dd obs=12M of="+_driveinfo.DevTargetPath;
 };
anywheresoftware.b4a.keywords.Common.Log(_command);
_shell.ProcessTimeout = (long) (36000);
_shell.RunAsRoot2(_command,_shellcontext);
_shell.KillAll(_shell.BBoxPath);
_restoredone = anywheresoftware.b4a.keywords.Common.True;
if (true) return "";
return "";
}
public static String restoreMbrCode(final anywheresoftware.b4a.BA ba,final String _filename) throws Exception{
String _command = "";
_command = "";
// Writes only 446 bytes, so the partition table that follows in the first sector is left as it is
// on the device.
_command = _shell.BBoxPath+" dd bs=446 of="+_driveinfo.DevTargetPath+" if="+quoteArg(_filename)+" count=1";
_shell.ProcessTimeout = (long) (15);
anywheresoftware.b4a.keywords.Common.Log(_command);
_shell.RunAsRoot2(_command,_shellcontext);
_shell.KillAll(_shell.BBoxPath);
_restoredone = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public static String _restorembr_pt(final anywheresoftware.b4a.BA ba,final String _filename) throws Exception{
String _command = "";
_command = "";
// Writes the full first 512-byte sector, replacing boot code and partition table together.
_command = _shell.BBoxPath+" dd bs=512 of="+_driveinfo.DevTargetPath+" if="+quoteArg(_filename)+" count=1";
_shell.ProcessTimeout = (long) (15);
anywheresoftware.b4a.keywords.Common.Log(_command);
_shell.RunAsRoot2(_command,_shellcontext);
_shell.KillAll(_shell.BBoxPath);
_restoredone = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public static String setDialogStatus(final anywheresoftware.b4a.BA ba,final RSProgressDialog _txt,final String _status) throws Exception{
// Text changes only when the dialog exists and is visible, so callers may pass null.
if (_txt!= null) { 
if (_txt.getVisible()==anywheresoftware.b4a.keywords.Common.True) { 
_txt.setText(_status);};
 };
return "";
}
public static String setReadOnly(final anywheresoftware.b4a.BA ba,final boolean _ro) throws Exception{
String _command = "";
_command = "";
if (_ro==anywheresoftware.b4a.keywords.Common.True) { 
// blockdev --setro or --setrw sets the kernel read-only flag of the whole device.
_command = _shell.BBoxPath+" blockdev --setro "+_driveinfo.DevTargetPath;}
else {
_command = _shell.BBoxPath+" blockdev --setrw "+_driveinfo.DevTargetPath;};
_shell.ProcessTimeout = (long) (15);
_shell.RunAsRoot2(_command,_shellcontext);
return "";
}
public static String toggleBootFlag(final anywheresoftware.b4a.BA ba) throws Exception{
// fdisk script, one command per line: a toggles the bootable flag, then a % line, then w writes;
// the selected partition's number is passed alongside.
_shell.FDisk(_driveinfo.DevTargetPath,"a"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)))+"%"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)))+"w"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10))),_driveinfo.Partition_Number(_selectedpartition));
return "";
}
public static boolean  unmountLoop(final anywheresoftware.b4a.BA ba) throws Exception{
boolean _ul = false;
_ul = anywheresoftware.b4a.keywords.Common.True;
// Returns true when loop156 was mounted and has been unmounted and detached, and false when it was
// not mounted. The results of the commands are not checked.
if (_shell.IsMounted("/dev/block/loop156")) { 
anywheresoftware.b4a.keywords.Common.Log("umount loop");
_shell.uMount("/dev/block/loop156");
anywheresoftware.b4a.keywords.Common.Log("unbind loop");
_shell.RunAsRoot2(_shell.BBoxPath+" losetup -d /dev/block/loop156",_shellcontext);
 }else {
_ul = anywheresoftware.b4a.keywords.Common.False;
 };
if (true) return _ul;
return false;
}
}
