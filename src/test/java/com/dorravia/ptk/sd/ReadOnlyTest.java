/*
 * Uses Boot sector tools to set the card read-only and then writable again, checking the warning
 * on screen and the card's ro file after each step.
 */
package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadOnlyTest {
	/** The MBR tools set the card read-only (ro 1, main warns) and writable again (ro 0, no warning). */
	@Test
	public void setReadOnlyAndBack() throws Throwable {
		Card.fresh("2048,100M,83\\n");
		try {
			Host.run(h -> {
				Card.open(h);
				tool(h, "Set card read-only");
				assertTrue(h.screen(), h.waitFor("is read-only. It cannot be changed.", 20000));
				assertEquals("1\n", Card.sh("cat $SDCARD_SYS/ro"));
				h.tap("OK");
				tool(h, "Set card writable");
				// The p1 row coming back shows the list was reloaded after the card became
				// writable.
				assertTrue(h.screen(), h.waitFor("p1  100.0 MB", 20000));
				assertEquals("0\n", Card.sh("cat $SDCARD_SYS/ro"));
				assertTrue(h.screen(), !h.screen().contains("read-only"));
			});
		} finally { Card.sh("blockdev --setrw $D"); } // the loop device keeps the flag
	}

	/**
	 * Opens p1's menu, picks item under Boot sector tools and confirms the write warning, which
	 * must name the card by its node without the "/dev/block/" prefix.
	 */
	static void tool(Host h, String item) {
		h.tap("100.0 MB Linux");
		assertTrue(h.screen(), h.waitFor("Boot sector tools", 20000));
		h.tap("Boot sector tools");
		h.tap(item);
		assertTrue(h.screen(), h.screen().contains("This writes to " + Card.DEV.substring(11) + "."));
		h.tap("OK");
	}
}
