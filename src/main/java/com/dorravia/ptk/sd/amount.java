package com.dorravia.ptk.sd;

/**
 * Code module in main's process-globals list; nothing else of it is used yet.
 */
public class amount {
public static String  _process_globals() throws Exception{
return "";
}
}
