package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeclineTest {
	/** Declined confirmations of the action menu change nothing; its restart reaches the reboot stand-in on "Yes". */
	@Test
	public void declinedConfirmationsChangeNothing() throws Throwable {
		Card.fresh("2048,100M,83\\n,50M,83\\n");
		String table = Card.sh("sfdisk -d $D");
		Host.run(h -> {
			Card.open(h);
			menu(h, "Delete partition", "No");
			menu(h, "Delete partition", "Yes", "No", "Delete all partitions", "Yes", "No"); // the 2nd "No" keeps the menu
			menu(h, "Toggle boot flag", "No");
			menu(h, "Fix partition order", "Cancel", "Fix partition order", "No"); // "Cancel" keeps the menu
			menu(h, "Boot sector tools", "Set card read-only");
			h.back();
			menu(h, "Restart phone", "No");
			assertEquals(table + "0\n", Card.sh("sfdisk -d $D; cat $SDCARD_SYS/ro; cat $SDCARD_RECORD"));
			menu(h, "Restart phone", "Yes");
			assertTrue(Card.sh("sleep 1; cat $SDCARD_RECORD").startsWith("reboot"));
		});
	}

	/** Opens p1's action menu and taps the texts. */
	static void menu(Host h, String... taps) {
		h.tap("100.0 MB Linux");
		assertTrue(h.screen(), h.waitFor("Boot sector tools", 20000));
		for (String t : taps) h.tap(t);
	}
}
