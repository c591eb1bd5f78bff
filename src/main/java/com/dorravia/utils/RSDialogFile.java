// Stand-in for the dialog library's RSDialogFile: a modal file browser built on android.app.AlertDialog.
package com.dorravia.utils;

import android.app.AlertDialog;
import android.content.Context;
import anywheresoftware.b4a.BA;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RSDialogFile {
	private String filter = "", file = "", dir = "";
	private Integer fileFg, dirFg, dirBg;

	//	Rows: "..", the folders ("name/") and the files matching the filter. A folder row enters it, a file row
	//	selects it (shown in the title); selectText then returns -1, cancel -2.
	public int Show(BA ba, String start, String title, String selectText, String cancelText, int w, int h) {
		Context c = RSDialog.ctx(ba);
		File cur = new File(start.length() > 0 ? start : "/").getAbsoluteFile();
		if (!cur.isDirectory()) cur = new File("/");
		String chosen = null;
		while (true) {
			List<String> rows = new ArrayList<String>();
			if (cur.getParentFile() != null) rows.add("..");
			for (String n : names(cur, true, "")) rows.add(n + "/");
			int dirs = rows.size();
			rows.addAll(names(cur, false, filter));
			RSDialog.Wait wt = new RSDialog.Wait();
			AlertDialog.Builder b = new AlertDialog.Builder(c).setTitle(title + ": " + (chosen != null ? chosen : cur.getPath()))
					.setAdapter(RSDialog.rows(c, rows, dirs, dirFg, dirBg, fileFg, null), wt).setOnDismissListener(wt)
					.setPositiveButton(selectText, wt)
					.setNegativeButton(cancelText.length() > 0 ? cancelText : c.getString(android.R.string.cancel), wt);
			int r = wt.run(b, w, h);
			if (r == -1 && chosen != null) {
				file = chosen;
				dir = cur.getPath();
				return -1;
			}
			if (r == -2) return -2;
			if (r >= dirs) chosen = new File(cur, rows.get(r)).getPath();
			else if (r >= 0) {
				cur = rows.get(r).equals("..") ? cur.getParentFile() : new File(cur, rows.get(r));
				chosen = null;
			}
		}
	}

	//	Comma-separated glob patterns, e.g. "*.img,*img.gz".
	public void setFilter(String f) { filter = f; }
	public void setFileTextColor(int color) { fileFg = color; }
	public void setDirTextColor(int color) { dirFg = color; }
	public void setDirTextBackgroundColor(int color) { dirBg = color; }
	public String getSelectedFile() { return file; }
	public String getSelectedDir() { return dir; }

	//	Sorted names of the folders (dirs) or of the files matching filter in dir.
	static List<String> names(File dir, boolean dirs, String filter) {
		List<String> out = new ArrayList<String>();
		File[] fs = dir.listFiles();
		if (fs != null)
			for (File f : fs)
				if (f.isDirectory() == dirs && (dirs || matches(f.getName(), filter))) out.add(f.getName());
		Collections.sort(out, String.CASE_INSENSITIVE_ORDER);
		return out;
	}

	private static boolean matches(String name, String filter) {
		if (filter.trim().length() == 0) return true;
		for (String p : filter.split(","))
			if (name.matches(("\\Q" + p.trim() + "\\E").replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"))) return true;
		return false;
	}
}
