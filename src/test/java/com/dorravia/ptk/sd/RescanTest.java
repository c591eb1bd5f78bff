/*
 * Adds a partition outside the app while a card is open, then turns the screen to landscape and
 * recreates the activity, and checks that the new partition is listed.
 */
package com.dorravia.ptk.sd;

import static org.junit.Assert.assertTrue;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RescanTest {
	/** A screen turn with a card selected reloads its partition list. */
	@Test
	public void screenTurnReloadsTheList() throws Throwable {
		Card.fresh("2048,200000,83\\n");
		Host.run(h -> {
			Card.open(h);
			assertTrue(h.screen(), h.waitFor("97.7 MB Linux", 20000));
			// -a appends a type-c partition in the free space after p1, and partprobe makes the
			// kernel read the new table.
			Card.sh("printf ',,c\\n' | sfdisk -q -a $D; partprobe $D");
			h.act(() -> { RuntimeEnvironment.setQualifiers("+land"); h.controller().recreate(); });
			assertTrue(h.screen(), h.waitFor("413.0 MB Win95 FAT32 (LBA)", 20000));
		});
	}
}
