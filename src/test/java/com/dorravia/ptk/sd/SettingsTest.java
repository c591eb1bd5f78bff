/*
 * Toggles all three settings on the Settings screen and checks their effects. /system goes from
 * read-only to writable once main shows again, and a partition backup made afterwards is gzip data
 * equal to p1.
 */
package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/** Settings changed on their screen: /system stays writable on resume, the card is read without root, a
	 *  partition backup is gzip-compressed (.img.gz). */
	@Test
	public void settingsAreReadByTheirUsers() throws Throwable {
		Card.fresh("2048,20000,83\\n");
		String n = Card.DEV.replace("/dev/block/", ""), dir = "/tmp/bk-" + n;
		// The backup folder under /tmp is removed and made anew, so it starts empty.
		Card.sh("mkfs.ext4 -q ${D}p1; rm -rf " + dir + "; mkdir " + dir);
		Host.run(h -> {
			Card.start(h);
			assertTrue(Card.sh("findmnt -no OPTIONS /system").startsWith("ro"));
			h.tap("Settings");
			String s = h.screen();
			assertTrue(s, s.contains("Compress backups (gzip): off") && s.contains("Read card data as root: on") && s.contains("Keep / and /system writable: off"));
			for (String t : new String[] {"Compress backups", "Read card data", "Keep / and"}) h.tap(t);
			s = h.screen();
			assertTrue(s, s.contains("Compress backups (gzip): on") && s.contains("Read card data as root: off") && s.contains("Keep / and /system writable: on"));
			// Going back returns to main; the /system mount options are checked only once the card
			// list shows again.
			h.back();
			assertTrue(h.waitFor("SDCARD", 10000));
			assertTrue(Card.sh("findmnt -no OPTIONS /system").startsWith("rw"));
			h.tap("SDCARD");
			// 20000 sectors of 512 bytes give the 9.8 MB row.
			h.tap("9.8 MB Linux");
			assertTrue(h.screen(), h.waitFor("Back up partition", 20000));
			h.tap("Back up partition");
			h.tap("tmp");
			h.tap("bk-" + n);
			h.tap("Back up here");
			assertTrue(h.screen(), h.waitFor("Done", 30000));
			h.tap("Done");
			// An empty output means cmp found no difference; the backup folder is removed in the
			// same command.
			assertEquals("", Card.sh("zcat " + dir + "/" + n + "p1.img.gz | cmp - ${D}p1; rm -r " + dir));
		});
	}
}
