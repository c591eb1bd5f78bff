package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RepairTest {
	/** Repair (after the write warning) mends a vfat with its dirty bit set; a check then finds it clean. */
	@Test
	public void repairDamagedVfat() throws Throwable {
		Card.fresh("2048,400000,c\\n");
		Card.sh("mkfs.vfat ${D}p1; printf '\\001' | dd of=${D}p1 bs=1 seek=37 conv=notrunc");
		Host.run(h -> {
			Card.open(h);
			for (String t : new String[] {"195.3 MB", "Repair file system", "Yes"}) h.tap(t);
			assertTrue(h.screen(), h.waitFor("[Done]", 30000));
			assertTrue(h.screen(), h.waitFor("Filesystem was changed", 10000) && h.screen().contains("Dirty bit is set"));
			h.tap("Done");
			assertEquals(" 00\nrc=0\n", Card.sh("od -An -tx1 -j37 -N1 ${D}p1; fsck.vfat -n ${D}p1 >/dev/null; echo rc=$?"));
		});
	}
}
