package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeFailTest {
	/** After a partition is added, a probe that cannot inform the kernel (an old partition in use) asks to restart:
	 *  "No" rescans and asks again on the next return to main, "Yes" reaches the reboot stand-in. */
	@Test
	public void failedProbeAsksToReboot() throws Throwable {
		Card.fresh("2048,100M,83\\n");
		String pid = Card.sh("sleep 300 <${D}p1 >/dev/null 2>&1 & echo $!; sfdisk -q --no-reread --delete $D 1 >/dev/null 2>&1").trim();
		try {
			Host.run(h -> {
				Card.open(h);
				AddPartitionTest.add(h, 0.5, null, "200", "could not reload the partition table");
				h.tap("No");
				assertTrue(h.screen(), h.waitFor("p1  200.0 MB Linux", 20000));
				assertEquals("", Card.sh("cat $SDCARD_RECORD"));
				h.tap("200.0 MB Linux");
				assertTrue(h.screen(), h.waitFor("Boot sector tools", 20000));
				h.back();
				assertTrue(h.screen(), h.waitFor("could not reload the partition table", 20000));
				h.tap("Yes");
				assertTrue(Card.sh("sleep 1; cat $SDCARD_RECORD").startsWith("reboot"));
			});
		} finally { Card.sh("kill " + pid); }
	}
}
