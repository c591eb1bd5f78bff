/*
 * A backup into a small tmpfs folder must fail with the free-space message and leave the folder
 * empty.
 */
package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackupRoomTest {
	/** A partition backup to a folder with less room than the partition shows the message and writes nothing. */
	@Test
	public void backupWithoutRoomShowsTheMessage() throws Throwable {
		Card.fresh("2048,65536,83\\n");
		String dir = Environment.getExternalStorageDirectory().getPath() + "/small";
		// The 1 MiB tmpfs is smaller than the 32 MiB partition (65536 sectors of 512 bytes).
		Card.sh("mkdir -p " + dir + " && mount -t tmpfs -o size=1m small " + dir);
		Host.run(h -> {
			Card.open(h);
			h.tap("Linux");
			h.tap("Back up partition");
			// Taps each path part in order in the folder browser; empty parts, such as the one
			// before the leading "/", are skipped.
			for (String p : dir.split("/")) if (!p.isEmpty()) h.tap(p);
			h.tap("Back up here");
			assertTrue(h.screen(), h.waitFor("Not enough free space in " + dir + ". Free:\n1", 10000));
			h.tap("OK");
			assertEquals("", Card.sh("ls " + dir));
		});
		// Unmounted after Host.run, so the folder is freed after the checks.
		Card.sh("umount " + dir);
	}
}
