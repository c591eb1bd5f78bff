package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatTest {
	/** Format makes the chosen file system with its label on the picked partition and sets the type id to match;
	 *  main's list then shows it. */
	@Test
	public void formatAsVfatThenExt4() throws Throwable {
		Card.fresh("2048,400000,83\\n,,83\\n");
		Host.run(h -> {
			Card.open(h);
			format(h, "vfat", "CARDV");
			assertTrue(h.screen(), h.waitFor("315.0 MB Win95 FAT32 (LBA) ->VFAT", 20000));
			assertEquals("CARDV\nvfat\nc\n", Card.sh("blkid -p -s TYPE -s LABEL -o value ${D}p2; sfdisk --part-type $D 2 | tr -d ' '"));
			format(h, "ext4", "CARDE");
			assertTrue(h.screen(), h.waitFor("315.0 MB Linux ->EXT4", 20000));
			assertEquals("CARDE\next4\n83\n", Card.sh("blkid -p -s TYPE -s LABEL -o value ${D}p2; sfdisk --part-type $D 2 | tr -d ' '"));
		});
	}

	static void format(Host h, String fs, String label) {
		h.tap("315.0 MB");
		h.tap("Format");
		h.tap(fs);
		h.type(label);
		h.tap("Format");
		h.tap("Yes");
		assertTrue(h.screen(), h.waitFor("[Done]", 60000));
		h.tap("Done");
	}
}
