// Stand-in for the dialog library's RSDialogDirectory: a modal folder browser built on android.app.AlertDialog.
package com.dorravia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import anywheresoftware.b4a.BA;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the settings given by the setters between calls, and the folder picked by the last Show
 * that returned -1.
 */
public class RSDialogDirectory {
	private boolean createFolder;
	/**
	 * result stays "" until a Show ends with the OK button; caption becomes the new-folder button
	 * text only when Show gets an empty newFolderText.
	 */
	private String caption = "", folderTitle = "", folderMessage = "", result = "";
	private Integer dirFg, dirBg;

	//	Rows: ".." and the subfolders; a row enters that folder. okText returns -1 with getResult() the shown
	//	folder, cancel -2; with setCreateFolder(true) a third button asks a name and enters the new folder.
	public int Show(BA ba, String start, String title, String okText, String cancelText, String newFolderText, int w, int h) {
		Context c = RSDialog.ctx(ba);
		// A start that is not an existing folder, a file path for example, falls back to the root
		// "/".
		File cur = new File(start).getAbsoluteFile();
		if (!cur.isDirectory()) cur = new File("/");
		while (true) {
			List<String> rows = new ArrayList<String>();
			// The ".." row is added only when a parent exists, so the root has no up row and the
			// row index r matches rows directly.
			if (cur.getParentFile() != null) rows.add("..");
			// Only subfolder names, sorted case-insensitively; the empty filter has no effect on
			// folders.
			rows.addAll(RSDialogFile.names(cur, true, ""));
			RSDialog.Wait wt = new RSDialog.Wait();
			// Each pass builds a fresh dialog for the current folder; rows.size() as the dir count
			// gives every row dirFg and dirBg.
			AlertDialog.Builder b = new AlertDialog.Builder(c).setTitle(title + ": " + cur.getPath())
					.setAdapter(RSDialog.rows(c, rows, rows.size(), dirFg, dirBg, null, null), wt).setOnDismissListener(wt)
					.setPositiveButton(okText, wt)
					.setNegativeButton(cancelText.length() > 0 ? cancelText : c.getString(android.R.string.cancel), wt);
			// The neutral button, answered with -3, exists only with setCreateFolder(true).
			if (createFolder) b.setNeutralButton(newFolderText.length() > 0 ? newFolderText : caption, wt);
			// Blocks until a row (its index, 0 or more), a button (-1, -2 or -3) or any other
			// close (-2); w and h are always set as the window layout.
			int r = wt.run(b, w, h);
			if (r == -1) {
				result = cur.getPath();
				return -1;
			}
			if (r == -2) return -2;
			if (r == -3) {
				// askName gives "" on cancel; mkdirs also makes missing parent folders, so the
				// name "a/b" creates both levels.
				File f = new File(cur, askName(c));
				// isDirectory accepts a folder that already existed, where mkdirs returns false;
				// if neither holds, the browser stays in cur.
				if (f.mkdirs() || f.isDirectory()) cur = f;
			} else cur = rows.get(r).equals("..") ? cur.getParentFile() : new File(cur, rows.get(r));
		}
	}

	/**
	 * Blocking name prompt; the null owner keeps this dialog out of any RSDialog and leaves its
	 * size alone.
	 */
	private String askName(Context c) {
		EditText e = new EditText(c);
		e.setSingleLine();
		RSDialog.Wait wt = new RSDialog.Wait();
		AlertDialog.Builder b = new AlertDialog.Builder(c).setTitle(folderTitle).setMessage(folderMessage).setView(e)
				.setOnDismissListener(wt).setPositiveButton(android.R.string.ok, wt).setNegativeButton(android.R.string.cancel, wt);
		// The trimmed text only when OK (-1) is pressed, otherwise "".
		return wt.run(null, b) == -1 ? e.getText().toString().trim() : "";
	}

	public void setCreateFolder(boolean b) { createFolder = b; }
	public void setNewFolderCaption(String s) { caption = s; }
	public void setCreateFolderTitle(String s) { folderTitle = s; }
	public void setCreateFolderMessage(String s) { folderMessage = s; }
	public void setDirTextColor(int color) { dirFg = color; }
	public void setDirTextBackgroundColor(int color) { dirBg = color; }
	public String getResult() { return result; }
}
