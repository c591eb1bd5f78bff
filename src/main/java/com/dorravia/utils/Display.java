// Stand-in for the library's Display: screen orientation and the activity title colours.
package com.dorravia.utils;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import anywheresoftware.b4a.BA;

public class Display {
	//	Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
	public int getScreenOrientation() {
		return BA.applicationContext.getResources().getConfiguration().orientation;
	}

	//	Title text in textColor on barColor, for the plain title bar or the action bar.
	public void ActivityTitleColor(BA ba, int textColor, int barColor) {
		ba.activity.setTitleColor(textColor);
		View t = ba.activity.getWindow().findViewById(android.R.id.title);
		if (t != null && t.getParent() instanceof View) ((View) t.getParent()).setBackgroundColor(barColor);
		ActionBar a = ba.activity.getActionBar();
		if (a != null) {
			a.setBackgroundDrawable(new ColorDrawable(barColor));
			SpannableString s = new SpannableString(ba.activity.getTitle());
			s.setSpan(new ForegroundColorSpan(textColor), 0, s.length(), 0);
			a.setTitle(s);
		}
	}
}
