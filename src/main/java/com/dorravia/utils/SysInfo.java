// Stand-in for the library's SysInfo: CPU architecture name and byte counts as text.
package com.dorravia.utils;

import android.os.Build;

public class SysInfo {
	//	e.g. 1610612736 -> "1.5 GB" (decimal separator of the default locale).
	public static String SizeToHumanReadable(long bytes) {
		if (bytes < 1024) return bytes + " B";
		String[] units = {"KB", "MB", "GB", "TB", "PB", "EB"};
		double v = bytes;
		int i = -1;
		while (v >= 1024 && i < units.length - 1) {
			v /= 1024;
			i++;
		}
		return String.format("%.1f %s", v, units[i]);
	}

	//	"arm" or "x86" by the first supported ABI, else that ABI; assets are named <ARCH>_<name>.
	public String getARCH() {
		String abi = Build.SUPPORTED_ABIS[0];
		return abi.contains("arm") ? "arm" : abi.contains("x86") ? "x86" : abi;
	}
}
