/*
 * Runs the speed test on one partition and checks hdparm's two timing lines for it.
 */
package com.dorravia.ptk.sd;

import static org.junit.Assert.assertTrue;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BenchmarkTest {
	/** Speed test shows hdparm's figures for the picked partition; the menu stays open after it. */
	@Test
	public void speedTestShowsHdparmFigures() throws Throwable {
		Card.fresh("2048,400000,83\\n");
		Host.run(h -> {
			Card.open(h);
			// The label follows from 400000 sectors × 512 bytes / 1048576 = 195.3 MB.
			h.tap("195.3 MB");
			h.tap("Speed test");
			assertTrue(h.screen(), h.waitFor("[Done]", 60000));
			String s = h.screen();
			assertTrue(s, s.matches("(?s).*" + Card.DEV + "p1:\n Timing cached reads: .* MB/sec\n Timing buffered disk reads: .* MB/sec\n.*"));
			h.tap("Done");
			// The menu entry is still shown after Done.
			assertTrue(h.screen(), h.screen().contains(" > Speed test\n"));
		});
	}
}
