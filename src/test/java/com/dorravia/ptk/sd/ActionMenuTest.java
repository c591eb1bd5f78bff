package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionMenuTest {
	/** A drawn partition opens the menu of its actions, a free disk area and the free area of the extended partition
	 *  the one with "Add partition", each with its range in utils; Back closes the menu. */
	@Test
	public void selectionsOpenTheActionMenu() throws Throwable {
		Card.fresh("2048,200000,83\\n400000,500000,5\\n402048,100000,c\\n");
		Card.sh("mkfs.ext4 -q ${D}p1; mkfs.vfat ${D}p5");
		Host.run(h -> {
			Card.open(h);
			View p = main.mostCurrent.partitionView._mainpanel.getObject(), p1 = (View) main.mostCurrent.partitionView._partitions.Get(1);
			int[] at = new int[2];
			h.onMain(() -> { p1.getLocationInWindow(at); return null; });
			h.tapAt(at[0] + p1.getWidth() / 2f, at[1] + p1.getHeight() / 2f);
			assertTrue(h.screen(), h.waitFor("Toggle boot flag", 20000));
			String s = h.screen();
			assertTrue(s, s.contains("Properties") && s.contains("Format") && s.contains("Mount") && !s.contains("Add partition"));
			assertEquals(1, utils._selectedpartition);
			h.back();
			assertTrue(h.onMain(() -> h.activity() instanceof main));
			// the drawn free area between p1 and the extended partition (sectors 202048..399999)
			h.onMain(() -> { p.getLocationInWindow(at); return null; });
			h.tapAt(at[0] + p.getWidth() * 300000f / 1048576, at[1] + p.getHeight() / 2f);
			assertTrue(h.screen(), h.waitFor("Add partition", 20000));
			assertFalse(h.screen().contains("Properties"));
			assertEquals(202048, utils._blockstart);
			assertEquals((399999 - 202048) * 512L, utils._blocksize);
			h.back();
			// the free area of the extended partition after p5
			View e = main.mostCurrent.partitionView._extpanel.getObject();
			h.onMain(() -> { e.getLocationInWindow(at); return null; });
			h.tapAt(at[0] + e.getWidth() * 0.8f, at[1] + e.getHeight() / 2f);
			assertTrue(h.screen(), h.waitFor("Add partition", 20000));
			long st = utils._driveinfo.SectorsTrack;
			assertEquals(502047 + st + 1, utils._freestart);
			assertEquals((899999 - utils._freestart) * 512, utils._freesize);
			h.back();
			assertTrue(h.onMain(() -> h.activity() instanceof main));
		});
	}
}
