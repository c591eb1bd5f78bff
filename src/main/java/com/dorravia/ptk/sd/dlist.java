/*
 * Builds Android list-view entries for storage. loadBlockDevices scans /sys/dev/block as root and
 * lists the block devices of the requested types with their size and identity. addDrivesAboveSize
 * lists mounted file systems from /proc/mounts that are above a size threshold. Drive data is kept
 * in the static driveItems array, which loadMountedDrives fills from slot 1 upward and callers
 * read back using the count it returns. _process_globals must run first, since it creates
 * driveItems, sysInfo and rsDos, which the other methods use.
 */
package com.dorravia.ptk.sd;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

import com.dorravia.utils.RSDos;
import com.dorravia.utils.SysInfo;

import java.util.Arrays;

public class dlist {
	/**
	 * Single instance, used here only to reach utilsModule's settings store when reading the
	 * scan_asroot option.
	 */
	private static dlist mostCurrent = new dlist();

	/**
	 * One mounted drive as stored by loadMountedDrives; index matches its slot in driveItems.
	 */
	public static class _driveitem {
		public boolean IsInitialized;
		public long index;
		public String mountpoint;
		public long DiskSize;
		public long DiskFree;
		public boolean writeable;
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}

		/**
		 * Resets every field to an empty value and marks the item initialized; the entries created
		 * in _process_globals do not go through this, so their IsInitialized stays false.
		 */
		public void Initialize() {
			this.IsInitialized = true;
			this.index = 0L;
			this.mountpoint = "";
			this.DiskSize = 0L;
			this.DiskFree = 0L;
			this.writeable = false;
		}

	}

	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}

	/**
	 * Clears _l and refills it with one two-line entry per block device whose type appears in
	 * _drivestart, tagged with the /sys/dev/block entry name. Always returns an empty string;
	 * errors are logged and recorded as the last exception, and any entries already added are
	 * kept.
	 */
	public static String loadBlockDevices(BA processBA, ListViewWrapper _l,
			String _drivestart) throws Exception {
		List _li = new List();
		RSDos.RSDosContext _s = new RSDos.RSDosContext();

		boolean _scanasroot = false;
		anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _defbm = null;
		anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _nandbm = null;
		anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _sdbm = null;
		anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _devbm = null;
		String[] _lines = null;
		String _mypath = "";
		String _blockdev = "";
		String _sizestr = "";
		long _len = 0;
		long _bytessize = 0;

		String _devname = "";
		String _devdate = "";
		String _devtype = "";

		int step33 = 0;
		int limit33 = 0;
		long _j = 0;

		_li.Initialize();

		// scan_asroot defaults to false when unset; it is passed to ParseStringFromFile when
		// reading DEVNAME from the uevent file.
		_scanasroot = BA.ObjectToBoolean(mostCurrent.utilsModule._settingsstore
				.GetSettings("scan_asroot", BA.ObjectToString(false)));
		_defbm = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
		_defbm.Initialize(File.getDirAssets(), "HD2.png");
		_nandbm = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
		_nandbm.Initialize(File.getDirAssets(), "hd_nand.png");
		_sdbm = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
		_sdbm.Initialize(File.getDirAssets(), "hd_sd.png");

		try {
			_l.Clear();

			// Limits how long the root ls call may run; it is set on the shared rsDos, which
			// isWriteable replaces with a new instance.
			rsDos.ProcessTimeout=5;
			
			rsDos.RunAsRoot(rsDos.BBoxPath+" ls /sys/dev/block", (String[]) null, _s);

			// Output is split on the newline character (Chr 10), and the entries are then sorted
			// as strings.
			_lines = Common.Regex.Split(BA.ObjectToString(Common.Chr(10)),
					_s.Output);
			if (_lines.length > 0) {
				_li.Initialize();
				_li.AddAll(Common.ArrayToList(_lines));
			}

			if (_li.IsInitialized()) {
				if (_li.getSize() > 1)
					_li.Sort(true);

				step33 = 1;
				limit33 = (int) (_li.getSize() - 1);
				_j = 0;

				for (_j = 0; (step33 > 0 && _j <= limit33)
						|| (step33 < 0 && _j >= limit33); _j = ((long) (0 + _j + step33))) {
					_blockdev = BA.ObjectToString(_li.Get((int) (BA
							.ObjectToNumber(_j))));

					// only entries with a capability file are real block devices
					if (File.Exists("/sys/dev/block", _blockdev + "/capability")) {
						// "-4" marks a device that has no type file; such a device is logged but
						// never listed.
						_devtype = "-4";

						
						if (File.Exists("/sys/dev/block/" + _blockdev
							+ "/device", "type"))
						{	
							_devtype=File.ReadString("/sys/dev/block/" + _blockdev
																							+ "/device", "type");
						
						if (!_devtype.equals(""))
							_devtype = _devtype.replace("\n", "");
						}
							
						Common.Log("Found-" + _devtype + "-" + _blockdev);

						_devbm = _defbm;

						if (BA.ObjectToBoolean(_devtype.toLowerCase().equals(
								"nand")))
							_devbm = _nandbm;

						else if (BA.ObjectToBoolean(_devtype.toLowerCase()
								.equals("sd")))
							_devbm = _sdbm;

						// Case-insensitive substring test, so a _drivestart such as "sd,nand"
						// selects both types; an empty type read from the type file also passes,
						// because every string contains "".
						if (BA.ObjectToBoolean((_drivestart.toLowerCase()
								.contains(_devtype.toLowerCase())))
								&& !BA.ObjectToBoolean(_devtype.equals("-4"))

						) {

							// A missing name or date only blanks that part of the second line; the
							// device is still listed.
							try {
								_devname = File.ReadString("/sys/dev/block/"
										+ _blockdev, "/device/name");
								_devname = _devname.trim();
							} catch (Exception ex) {
								(processBA.processBA == null ? processBA : processBA.processBA).setLastException(ex);
								_devname = "";
								Common.Log("Name not readble");
							}

							try {
								_devdate = File.ReadString("/sys/dev/block/"
										+ _blockdev, "/device/date");
								_devdate = _devdate.trim();
							} catch (Exception ex) {
								(processBA.processBA == null ? processBA : processBA.processBA).setLastException(ex);
								_devdate = "";
								Common.Log("Date not readble");
							}

							_mypath = rsDos.ParseStringFromFile("/sys/dev/block/"
											+ _blockdev + "/uevent", "DEVNAME=",
											_scanasroot);

							
							_sizestr= rsDos.StringFromFile(
											"/sys/dev/block/" + _blockdev + "/size").replace("\n", "");

							_len=0;
							
							if (!_sizestr.equals("")) {
								_len = (long) (BA
										.ObjectToNumber(Double
												.parseDouble(_sizestr) * 1));
							}
							
							// size is given in 512-byte sectors
							_sizestr = BA.NumberToString(Double
									.parseDouble(BA.NumberToString(_len).trim()) * 512);

							_bytessize = (long) (_len * 512);

							// Devices below 268435456 bytes (524288 sectors) are skipped. Example:
							// 62333952 sectors is 31914983424 bytes, which divided by 1000000000
							// and rounded gives "(32GB*)".
							if (Double.parseDouble(_sizestr) >= 268435456) {

								if (Double.parseDouble(_sizestr) > 1) {
									_sizestr = BA
											.NumberToString(Common
													.Round((Common
															.Round((Double
																	.parseDouble(_sizestr) / 1000000000)))));
								}

								if (!_devdate.equals("")) {
									_devdate = " <" + _devdate + "> ";
								}

								// The first line shows whole decimal gigabytes, and the second
								// line repeats the size through SizeToHumanReadable after the
								// device node, name and date.
								_l.AddTwoLinesAndBitmap2(BA
										.ObjectToCharSequence("(" + _sizestr
												+ "GB*) /sys/dev/block/"+ _blockdev
												),

										BA.ObjectToCharSequence(_mypath + " "
												+ _devname + _devdate + " ~ "
												+ sysInfo
														.SizeToHumanReadable(_bytessize)),
														_devbm.getObject(),
										_blockdev);
							}
						}
					} 
					else {
						Common.Log("Andere -- " + _blockdev);
					}
				}
			}
		}

		catch (Exception e23) {
			(processBA.processBA == null ? processBA : processBA.processBA).setLastException(e23);
			Common.Log("Exception --> " + Common.LastException(processBA).getMessage());

		}

		return "";
	}

	public static String fillSpinner(BA processBA, anywheresoftware.b4a.objects.SpinnerWrapper _sl)
			throws Exception {

		return "";
	}

	/**
	 * Lists mounted drives larger than _diskmin, optionally only the writeable ones, appending to
	 * _l without clearing it; each entry's tag is the mount point. Returns an empty string.
	 */
	public static String addDrivesAboveSize(BA processBA, ListViewWrapper _l, boolean _writeableonly,
			long _diskmin) throws Exception {
		long _parts = 0;
		int _cntr = 0;

		// The minimum is stored before loadMountedDrives filters the mounts with it.
		minDiskSize = _diskmin;

		_parts = loadMountedDrives(processBA);

		_cntr = 0;

		
		// Slots 1 to _parts were just filled; higher slots may still hold entries from earlier
		// scans and are not read.
		for (_cntr = 1; _cntr <= _parts; _cntr = ((int) (0 + _cntr + 0 + 1))) {
			if ((driveItems[_cntr].writeable) || (!_writeableonly)) {
				// Repeats the strict greater-than test that loadMountedDrives already applied with
				// the same minimum.
				if (driveItems[_cntr].DiskSize > _diskmin) { 
					_l.AddTwoLinesAndBitmap2(
							BA.ObjectToCharSequence(sysInfo
									.SizeToHumanReadable(driveItems[_cntr].DiskSize)
									+ " / "
									+ sysInfo
											.SizeToHumanReadable(driveItems[_cntr].DiskFree)
									+ " Free"),
							BA.ObjectToCharSequence("SwapFile - "
									+ driveItems[_cntr].mountpoint),
						Common.LoadBitmap(Common.File.getDirAssets(), "sd2.png").getObject(),
							driveItems[_cntr].mountpoint
					
					);
					
					
				}
			}
		}

		return "";
	}

	/**
	 * Reads /proc/mounts and takes argument 2 of each line as the path. Each path larger than
	 * minDiskSize is stored in driveItems from slot 1, and the method returns how many were
	 * stored. When the file cannot be read it shows a toast and returns 0.
	 */
	public static long loadMountedDrives(BA processBA) throws Exception {
		List _li = new List();
		String[] _args = new String[0];
		String _s = "";
		int _i = 0;
		int _cntr = 0;
		long _disksize = 0;
		boolean _writeable = false;

		Arrays.fill(_args, "");

		try {
			// On failure _li stays uninitialized, so the IsInitialized check below skips the loop.
			_li = Common.File.ReadList("/proc", "mounts");
		} catch (Exception e12) {
			(processBA.processBA == null ? processBA : processBA.processBA).setLastException(e12);
			Common.ToastMessageShow(BA
					.ObjectToCharSequence("Error parse mountlist /proc/mounts"),
					true);
		}

		_cntr = 0;

		_disksize = 0;

		if (_li.IsInitialized()) {
			if (_li.getSize() > 0) {
				for (_i = 0; _i <= _li.getSize() - 1; _i = _i + 0 + 1) {
					_s = parseLineArg(processBA, BA.ObjectToString(_li.Get(_i)), 2).trim();

					// Paths under /system are skipped, as are lines that give an empty second
					// argument.
					if (!_s.equals("") && !_s.startsWith("/system")) {
						_disksize = rsDos.DiskSize(_s);

						if (_disksize > minDiskSize) {
							_writeable = isWriteable(processBA, _s);
							// drive entries are stored starting at index 1
							_cntr = _cntr + 1;
							// With 1000 slots and slot 0 unused, at most 999 drives can be stored.
							driveItems[_cntr].index = _cntr;
							driveItems[_cntr].mountpoint = _s;
							driveItems[_cntr].DiskFree = rsDos.DiskFree(_s);
							driveItems[_cntr].DiskSize = _disksize;
							driveItems[_cntr].writeable = _writeable;
						}
					}
				}
			}
		}

		return _cntr;
	}

	/**
	 * Returns the position of _tofind in _s, or -1 when it is absent, as String.indexOf does.
	 */
	public static long indexOf(BA processBA, String _s, String _tofind) throws Exception {
		return _s.indexOf(_tofind);
	}

	public static String parseLineArg(BA processBA, String _linefrom, int _argn)
			throws Exception {

		return rsDos.ParseLineArgs(_linefrom, _argn);
	}

	/**
	 * Must run before any other method: allocates 1000 fresh drive items and creates the shared
	 * SysInfo and RSDos helpers.
	 */
	public static String _process_globals() throws Exception {
		driveItems = new _driveitem[(int) (1000)];
		{
			int d0 = driveItems.length;
			for (int i0 = 0; i0 < d0; i0++) {
				driveItems[i0] = new _driveitem();
			}
		}

		sysInfo = new SysInfo();

		rsDos = new RSDos();

		minDiskSize = 0L;
		return "";
	}

	/**
	 * _convchar is used as a regular expression pattern, not as a literal separator.
	 */
	public static String[] splitString(BA processBA, String _convchar,
			String _strtobeconv) throws Exception {

		return Common.Regex.Split(_convchar, _strtobeconv);
	}

	/**
	 * Replaces the shared rsDos with a new instance on every call before the root writeability
	 * check.
	 */
	public static boolean isWriteable(BA processBA, String _src) throws Exception {

		rsDos= new RSDos();
		return rsDos.IsWriteableROOT(_src);
	}

	public Common __c = null;

	public main mainModule = null;

	public addpart addpartModule = null;

	public amount amountModule = null;

	public static RSDos rsDos = null;

	public bcaster bcasterModule = null;

	public static SysInfo sysInfo = null;

	public utils utilsModule = null;

	public actmen actmenModule = null;

	public props propsModule = null;

	public mounti mountiModule = null;

	public settings settingsModule = null;

	public deviceinfo deviceinfoModule = null;

	public pformat pformatModule = null;

	public static _driveitem[] driveItems = null;

	public mountd mountdModule = null;

	/**
	 * Strict lower bound in bytes used by loadMountedDrives; it is 0 until addDrivesAboveSize sets
	 * it.
	 */
	public static long minDiskSize = 0L;


}
