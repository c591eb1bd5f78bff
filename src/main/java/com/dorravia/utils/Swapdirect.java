// Stand-in for the library's Swapdirect: turns off every active swap area as root.
package com.dorravia.utils;

import anywheresoftware.b4a.BA;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Swapdirect {
	//	The two flags are passed as False by the only caller; their meaning is not known, they are not used.
	public void SwapOffAll(boolean flag1, boolean flag2) {
		try (BufferedReader r = new BufferedReader(new FileReader("/proc/swaps"))) {
			r.readLine();
			for (String l = r.readLine(); l != null; l = r.readLine())
				if (l.trim().length() > 0)
					RSDos.RunAsRoot2Static(RSDos.BBoxPath + " swapoff " + l.trim().split("\\s+")[0], new RSDos.RSDosContext());
		} catch (IOException e) {
			BA.LogError("SwapOffAll: " + e.getMessage());
		}
	}
}
