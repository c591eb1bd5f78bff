// Stand-in for the library's settings store: strings kept in the app's SharedPreferences "settings".
package com.dorravia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import anywheresoftware.b4a.BA;

public class SettingsStore {
	private static SharedPreferences prefs() {
		return BA.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public String GetSettings(String key, String def) {
		return prefs().getString(key, def);
	}

	//	Stored as text (a long as its decimal digits).
	public void SetSettings(String key, Object value) {
		prefs().edit().putString(key, String.valueOf(value)).commit();
	}
}
