// Stand-in for the dialog library's RSProgressDialog: a non-modal AlertDialog with a spinner, text and one button.
package com.dorravia.utils;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;

public class RSProgressDialog {
	private AlertDialog dlg;
	private ProgressBar bar;
	private String text = "";
	private boolean center, waiting;
	private Object evModule;
	private String evSub;

	//	Returns at once. A non-empty buttonText adds a button that raises sub(-2) of SetEventName and leaves the dialog open.
	public void Show(BA ba, String title, String message, String buttonText) {
		Finish();
		text = message;
		waiting = false;
		bar = new ProgressBar(RSDialog.ctx(ba));
		AlertDialog.Builder b = new AlertDialog.Builder(RSDialog.ctx(ba)).setTitle(title).setMessage(message).setView(bar)
				.setCancelable(false);
		if (buttonText != null && buttonText.length() > 0) b.setNegativeButton(buttonText, null);
		dlg = b.create();
		dlg.show();
		dlg.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> pressed());
		setCenterText(center);
	}

	private void pressed() {
		if (waiting) Finish();
		else RSDialog.raise(evModule, evSub, AlertDialog.BUTTON_NEGATIVE);
	}

	public void SetEventName(BA ba, Object module, String sub) {
		evModule = module;
		evSub = sub;
	}

	public void Finish() {
		if (dlg != null) dlg.dismiss();
	}

	//	The button gets text (the task is over) and this blocks until it is pressed or the dialog is closed.
	public void WaitForClose(BA ba, String text) {
		if (!getVisible()) return;
		waiting = true;
		RemoveProgressBar();
		dlg.getButton(AlertDialog.BUTTON_NEGATIVE).setText(text);
		Msgbox.waitWhile(() -> getVisible());
		waiting = false;
	}

	public boolean getVisible() {
		return dlg != null && dlg.isShowing();
	}

	public void setText(String s) {
		text = s;
		if (dlg != null) dlg.setMessage(s);
	}

	public String getText() {
		return text;
	}

	public void RemoveProgressBar() {
		if (bar != null) bar.setVisibility(View.GONE);
	}

	public void setCenterText(boolean c) {
		center = c;
		TextView t = dlg == null ? null : dlg.findViewById(android.R.id.message);
		if (t != null) t.setGravity(c ? Gravity.CENTER : Gravity.START);
	}
}
