// Stand-in for the library's RSactions: only constructed by the callers, no member is used.
package com.dorravia.utils;

public class RSactions {
}
