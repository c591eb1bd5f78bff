// Stand-in for the library's playstore: opens the store pages of this app and of its maker.
package com.dorravia.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import anywheresoftware.b4a.BA;

public class playstore {
	public void RateThis() {
		open("market://details?id=" + BA.applicationContext.getPackageName());
	}

	//	The maker is searched by the app label.
	public void ShowMoreFromRSFT() {
		open("market://search?q=pub:" + Uri.encode(new ResourceReader().ApplicationLabel()));
	}

	private static void open(String uri) {
		try {
			BA.applicationContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			BA.LogError("no store app: " + uri);
		}
	}
}
