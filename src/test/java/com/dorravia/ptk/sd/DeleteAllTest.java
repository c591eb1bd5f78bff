/*
 * Deletes every partition of a two-partition card from p2's action menu, with both confirmations.
 * It checks that the list has no Linux row, the sfdisk dump has no start= line and no partition
 * node is left.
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
public class DeleteAllTest {
	/** Delete all partitions, confirmed twice, writes an empty table; main lists no partition. */
	@Test
	public void deleteAllPartitions() throws Throwable {
		Card.fresh("2048,100M,83\\n,50M,83\\n");
		Host.run(h -> {
			Card.open(h);
			h.tap("50.0 MB Linux");
			assertTrue(h.screen(), h.waitFor("Delete all partitions", 20000));
			for (String t : new String[] {"Delete all partitions", "Yes", "Yes"}) h.tap(t);
			assertFalse(h.screen(), h.screen().contains("MB Linux"));
			// grep -c prints 0 rather than nothing when no line matches, so both counts come out
			// as "0".
			assertEquals("0\n0\n", Card.sh("sfdisk -d $D | grep -c start=; ls ${D}p* 2>/dev/null | wc -l"));
		});
	}
}
