/*
 * Starts with a card holding one Linux partition and opens that partition's action menu. It then
 * takes the card out through the host and checks three things: main is back with no card selected,
 * the menu panel is hidden, and the card is listed again.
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
public class CardBroadcastTest {
	/** A card taken out while its action menu shows closes the menu and makes main rescan. */
	@Test
	public void cardBroadcastClosesTheMenuAndRescans() throws Throwable {
		// With "+" the partition runs from sector 2048 to the card's end: 1046528 sectors of 512
		// bytes, which is the "511.0 MB" row tapped below.
		Card.fresh("2048,+,83\\n");
		Host.run(h -> {
			Card.open(h);
			h.tap("511.0 MB Linux");
			assertTrue(h.waitFor("Properties", 10000));
			h.card(false);
			assertTrue(h.screen(), h.activity() instanceof main);
			assertEquals("", main._selecteddevicepath);
			assertFalse(h.onMain(() -> main.mostCurrent._panel1.getVisible()));
			assertTrue(h.screen(), h.waitFor("SDCARD", 10000));
		});
	}
}
