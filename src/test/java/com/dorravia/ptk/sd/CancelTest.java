package com.dorravia.ptk.sd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CancelTest {
	/** Cancel in the dialog of a running speed test ends the task: the dialog closes, the menu is back, and no late
	 *  output opens it again. */
	@Test
	public void cancelEndsTheRunningTask() throws Throwable {
		Card.fresh("2048,400000,83\\n");
		Host.run(h -> {
			Card.open(h);
			h.tap("195.3 MB");
			h.tap("Speed test");
			h.tap("Cancel");
			assertTrue(h.screen(), h.waitFor(" > Speed test\n", 2000));
			Thread.sleep(8000);
			assertFalse(h.screen(), h.screen().contains("-- dialog") || h.screen().contains("Timing"));
		});
	}
}
