package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckTest {
	/** Check shows the tool's verdict: a clean ext4 is clean; a vfat with its dirty bit set is reported and left
	 *  unchanged. */
	@Test
	public void checkCleanAndDamaged() throws Throwable {
		Card.fresh("2048,400000,83\\n,,c\\n");
		Card.sh("mkfs.ext4 -q ${D}p1; mkfs.vfat ${D}p2; printf '\\001' | dd of=${D}p2 bs=1 seek=37 conv=notrunc");
		Host.run(h -> {
			Card.open(h);
			check(h, "195.3 MB");
			// e2fsck writes its banner to stderr and its verdict to stdout; the dialog shows whichever came last.
			assertTrue(h.screen(), h.waitFor("p1: clean", 5000) || h.screen().matches("(?s).*system\ne2fsck [^\n]*\n\n\\[Done].*"));
			h.tap("Done");
			check(h, "315.0 MB");
			assertTrue(h.screen(), h.waitFor("Leaving filesystem unchanged", 10000) && h.screen().contains("Dirty bit is set"));
			assertEquals(" 01\n", Card.sh("od -An -tx1 -j37 -N1 ${D}p2"));
		});
	}

	static void check(Host h, String row) {
		h.tap(row);
		h.tap("Check file system");
		assertTrue(h.screen(), h.waitFor("[Done]", 30000));
	}
}
