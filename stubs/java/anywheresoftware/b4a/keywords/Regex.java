// Stand-in for the runtime class anywheresoftware.b4a.keywords.Regex: split and match with java.util.regex.
package anywheresoftware.b4a.keywords;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Regex {
	/** Trailing empty strings are kept. */
	public static String[] Split(String pattern, String text) {
		return Pattern.compile(pattern).split(text, -1);
	}

	public static MatcherWrapper Matcher(String pattern, String text) {
		return new MatcherWrapper(Pattern.compile(pattern).matcher(text));
	}

	public static class MatcherWrapper {
		private final Matcher matcher;

		private MatcherWrapper(Matcher matcher) {
			this.matcher = matcher;
		}

		public boolean Find() {
			return matcher.find();
		}

		public String getMatch() {
			return matcher.group();
		}
	}
}
