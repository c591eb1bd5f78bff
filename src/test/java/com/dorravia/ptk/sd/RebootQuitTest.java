/*
 * Checks that Restart phone adds nothing to the record file after "No" and a reboot line after
 * "Yes", and that Quit leaves no current activity.
 */
package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RebootQuitTest {
	/** Restart phone reaches the reboot stand-in only after "Yes"; Quit ends the app. */
	@Test
	public void rebootAfterYesAndQuit() throws Throwable {
		Card.fresh(null);
		Host.run(h -> {
			Card.start(h);
			h.tap("Restart phone");
			assertTrue(h.screen(), h.waitFor("Restart the phone now?", 10000));
			h.tap("No");
			assertEquals("", Card.sh("cat $SDCARD_RECORD"));
			h.tap("Restart phone");
			h.tap("Yes");
			// After a one-second wait, the record must start with exactly "reboot " followed by
			// the line end, so the command got an empty argument.
			assertTrue(Card.sh("sleep 1; cat $SDCARD_RECORD").startsWith("reboot \n"));
			h.tap("Quit");
			assertNull(h.screen(), h.activity());
		});
	}
}
