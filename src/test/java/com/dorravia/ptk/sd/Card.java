package com.dorravia.ptk.sd;

import static org.junit.Assert.assertTrue;

import host.Host;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** The tests' way to the stand-in card (run inside stubs/sdcard) and to the app's first screens. */
class Card {
	static final String DEV = System.getenv("SDCARD_DEV");

	/** Runs a bash command as root with $D set to the card's device; returns stdout and stderr. */
	static String sh(String cmd) throws Exception {
		ProcessBuilder pb = new ProcessBuilder("bash", "-c", "D=" + DEV + "; " + cmd).redirectErrorStream(true);
		Process p = pb.start();
		p.getOutputStream().close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = p.getInputStream()) { in.transferTo(out); }
		p.waitFor();
		return out.toString();
	}

	/** An empty card, then the partitions of an sfdisk script (may be null), the kernel told of them. */
	static void fresh(String sfdisk) throws Exception {
		sh("stubs/sdcard --reset");
		if (sfdisk != null) sh("printf '" + sfdisk + "' | sfdisk -q $D && partprobe $D 2>/dev/null; udevadm settle 2>/dev/null; true");
	}

	/** Accepts the agreement and the start help, and waits for the card in the device list. */
	static void start(Host h) {
		h.tap("OK");
		h.tap("OK");
		assertTrue(h.screen(), h.waitFor("SDCARD", 20000));
	}

	/** start, then taps the card and waits for its partition list. */
	static void open(Host h) {
		start(h);
		h.tap("SDCARD");
		h.settle();
	}

	/** Taps the drawn disk panel at fraction fx of its width (e.g. a free area, which has no text). */
	static void tapDisk(Host h, double fx) {
		int[] p = h.onMain(() -> {
			android.view.View v = (android.view.View) main.mostCurrent.partitionView._mainpanel.getObject();
			int[] l = new int[2];
			v.getLocationInWindow(l);
			return new int[] {l[0] + (int) (v.getWidth() * fx), l[1] + v.getHeight() / 2};
		});
		h.tapAt(p[0], p[1]);
	}

	/** Taps the given texts (e.g. a partition row, then an action), then backs up into folder dir (file null; from
	 *  "/" it taps down to dir) or restores file after both confirmations, and closes the dialog when done. */
	static void image(Host h, String dir, String file, String... taps) {
		for (String t : taps) h.tap(t);
		if (file == null) {
			if (!h.screen().contains(": " + dir + "\n")) for (String p : dir.split("/")) if (!p.isEmpty()) h.tap(p);
			h.tap("Back up here");
		} else for (String t : new String[] {file, "Restore", "Yes", "Yes"}) h.tap(t);
		assertTrue(h.screen(), h.waitFor("[Done]", 120000));
		h.tap("Done");
	}
}
