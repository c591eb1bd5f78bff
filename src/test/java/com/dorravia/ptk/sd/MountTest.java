package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MountTest {
	/** Mount shows its error when the folder cannot be made, mounts on the default folder under the phone's storage;
	 *  unmount ends every mount of the partition, a file written there stays on the card, mount is offered again. */
	@Test
	public void mountWriteUnmount() throws Throwable {
		Card.fresh("2048,400000,83\\n");
		Card.sh("mkfs.ext4 -q ${D}p1");
		Host.run(h -> {
			String dir = Environment.getExternalStorageDirectory().getPath() + "/" + Card.DEV.substring(11) + "p1";
			Card.open(h);
			for (String t : new String[] {"195.3 MB", "Mount"}) h.tap(t);
			assertTrue(h.screen(), h.screen().contains("{" + dir + "}"));
			h.type("/proc/sd");
			h.tap("Mount");
			assertTrue(h.screen(), h.waitFor("Mount ERROR!", 20000));
			for (String t : new String[] {"Done", "195.3 MB", "Mount", "Mount"}) h.tap(t);
			assertTrue(h.screen(), h.waitFor("is mounted on " + dir, 20000));
			h.tap("Done");
			Card.sh("echo hello >" + dir + "/a.txt; mkdir -p " + dir + "2; mount ${D}p1 " + dir + "2");
			assertEquals("2\n", Card.sh("findmnt -rn ${D}p1 | wc -l"));
			h.tap("195.3 MB");
			h.tap("Unmount");
			assertTrue(h.screen(), h.waitFor("[Done]", 20000));
			h.tap("Done");
			assertEquals("", Card.sh("findmnt -rn ${D}p1"));
			assertEquals("hello\n", Card.sh("debugfs -R 'cat /a.txt' ${D}p1 2>/dev/null"));
			h.tap("195.3 MB");
			assertTrue(h.screen(), h.waitFor("> Mount\n", 10000));
		});
	}
}
