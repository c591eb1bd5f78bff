// Stand-in for the library's operators: list helpers used by RSDos.
package com.dorravia.utils;

public class operators {
	public static String[] ListToStringArray(java.util.List<String> list) {
		return list.toArray(new String[0]);
	}
}
