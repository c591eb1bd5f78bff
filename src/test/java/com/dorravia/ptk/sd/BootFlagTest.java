/*
 * Sets the boot flag on the second partition, checks main's list and sfdisk, then toggles again
 * and checks that no flag is left.
 */
package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootFlagTest {
	/** Toggle boot flag marks the picked partition (not the first one) and main shows the mark; again clears it. */
	@Test
	public void toggleTheBootMark() throws Throwable {
		// 100M and 50M partitions, so "50.0 MB Linux" picks only p2.
		Card.fresh("2048,100M,83\\n,50M,83\\n");
		Host.run(h -> {
			Card.open(h);
			toggle(h);
			assertTrue(h.screen(), h.waitFor("p2   50.0 MB Linux  boot", 20000));
			assertEquals("p2 \n", Card.sh("sfdisk -d $D | grep bootable | grep -o 'p[0-9] '"));
			toggle(h);
			// grep -c prints 0 when no line has the bootable mark.
			assertEquals("0\n", Card.sh("sfdisk -d $D | grep -c bootable"));
			assertFalse(h.screen(), h.screen().contains("boot"));
		});
	}

	/**
	 * Picks p2, opens its menu and confirms Toggle boot flag with Yes.
	 */
	static void toggle(Host h) {
		h.tap("50.0 MB Linux");
		assertTrue(h.screen(), h.waitFor("Toggle boot flag", 20000));
		h.tap("Toggle boot flag");
		h.tap("Yes");
	}
}
