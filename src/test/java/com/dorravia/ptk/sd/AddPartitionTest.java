package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddPartitionTest {
	/** A primary partition in the free disk area, an extended one in the rest, then a logical one in that. */
	@Test
	public void addPrimaryExtendedAndLogical() throws Throwable {
		Card.fresh(null);
		Host.run(h -> {
			Card.open(h);
			add(h, 0.2, null, "100", "p1  100.0 MB Linux");
			add(h, 0.7, "Extended", null, "p2  411.0 MB Extended");
			add(h, 0.7, "Logical", "50", "p5   50.0 MB Linux");
			assertEquals("start=63,size=204800,type=83\nstart=204863,size=841728,type=5\nstart=204927,size=102400,type=83\n102400\n",
					Card.sh("sfdisk -d $D | grep -o 'start=.*' | tr -d ' '; blockdev --getsz ${D}p5"));
		});
	}

	/** Taps the disk at fx, picks the kind, types the size (MiB) and adds; waits for the row in main's list. */
	static void add(Host h, double fx, String kind, String mib, String row) {
		Card.tapDisk(h, fx);
		assertTrue(h.screen(), h.waitFor("Add partition", 20000));
		h.tap("Add partition");
		assertTrue(h.screen(), h.waitFor("Free area", 20000));
		if (kind != null) h.tap(kind);
		if (mib != null) h.type(mib);
		h.tap("Add partition");
		assertTrue(h.screen(), h.waitFor(row, 20000));
	}
}
