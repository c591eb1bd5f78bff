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
}
