/*
 * Deletes p1 of a two-partition card and checks that the list keeps p2 under its own number and
 * that only p2 stays in the table.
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
public class DeletePartitionTest {
	/** Delete partition, confirmed twice, removes the picked partition (number filled in) and main lists the rest. */
	@Test
	public void deleteOnePartition() throws Throwable {
		Card.fresh("2048,100M,83\\n,50M,83\\n");
		Host.run(h -> {
			Card.open(h);
			h.tap("100.0 MB Linux");
			assertTrue(h.screen(), h.waitFor("Delete partition", 20000));
			for (String t : new String[] {"Delete partition", "Yes", "Yes"}) h.tap(t);
			assertTrue(h.screen(), h.waitFor("p2  50.0 MB Linux", 20000));
			assertFalse(h.screen(), h.screen().contains("100.0 MB"));
			// 100M is 204800 sectors, so p1 spans 2048 to 206847 and the surviving p2 keeps start
			// 206848 and its 102400 sectors (50M); the p1 node must be gone.
			assertEquals("start=206848,size=102400,type=83\nno p1\n", Card.sh("sfdisk -d $D | grep -o 'start=.*' | tr -d ' '; [ -e ${D}p1 ] || echo no p1"));
		});
	}
}
