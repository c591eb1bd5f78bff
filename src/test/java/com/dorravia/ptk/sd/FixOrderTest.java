/*
 * Builds a card whose p1 lies after p2 on the card, runs Fix partition order, and checks that the
 * numbers now follow sector order in both the list and the table.
 */
package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FixOrderTest {
	/** Fix partition order numbers the partitions by their place on the card; main lists the new order. */
	@Test
	public void fixThePartitionOrder() throws Throwable {
		Card.fresh("206848,100M,83\\n2048,50M,83\\n");
		Host.run(h -> {
			Card.open(h);
			h.tap("100.0 MB Linux");
			assertTrue(h.screen(), h.waitFor("Fix partition order", 20000));
			h.tap("Fix partition order");
			h.tap("Yes");
			assertTrue(h.screen(), h.waitFor("[Done]", 20000));
			h.tap("Done");
			assertTrue(h.screen(), h.waitFor("p1   50.0 MB Linux", 20000));
			// The 50M partition (102400 sectors) at 2048, made as p2, must now be p1, and the 100M
			// one (204800 sectors) at 206848 must be p2; blockdev's size for the p1 node shows the
			// kernel took the new table.
			assertEquals("start=2048,size=102400,type=83\nstart=206848,size=204800,type=83\n102400\n",
					Card.sh("sfdisk -d $D | grep -o 'start=.*' | tr -d ' '; blockdev --getsz ${D}p1"));
		});
	}
}
