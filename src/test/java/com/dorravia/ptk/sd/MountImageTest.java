package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MountImageTest {
	/** An ext4 image file chosen on the mounti screen is mounted on a new folder and its file read; unmount image
	 *  then reports success, and failure when nothing is mounted. */
	@Test
	public void mountAndUnmountAnImage() throws Throwable {
		Card.fresh("2048,65536,83\\n");
		String dir = Environment.getExternalStorageDirectory().getPath();
		Card.sh("mkdir -p /tmp/mi$$ && echo hello >/tmp/mi$$/a.txt && mkfs.ext4 -q -d /tmp/mi$$ " + dir + "/disk.img 8M; rm -r /tmp/mi$$");
		Host.run(h -> {
			Card.open(h);
			for (String t : new String[] {"Linux", "Boot sector tools", "Mount image file", "Choose image file", "disk.img", "Select", "Choose mount folder", "New folder"}) h.tap(t);
			h.tap(""); // the empty name field
			h.type("mnt");
			h.tap("OK");
			h.tap("Select");
			assertTrue(h.screen(), h.screen().contains(dir + "/disk.img\n") && h.screen().contains(dir + "/mnt\n"));
			h.tap("Mount");
			assertTrue(h.screen(), h.waitFor(dir + "/disk.img is mounted.", 20000));
			h.tap("Done");
			assertEquals("hello\n", Card.sh("cat " + dir + "/mnt/a.txt"));
			for (String t : new String[] {"Linux", "Boot sector tools", "Unmount image file"}) h.tap(t);
			assertTrue(h.screen(), h.waitFor("The image is unmounted.", 10000));
			h.tap("OK");
			assertEquals("", Card.sh("grep loop156 /proc/mounts; ls " + dir + "/mnt"));
			h.tap("Boot sector tools");
			h.tap("Unmount image file");
			assertTrue(h.screen(), h.waitFor("The image could not be unmounted.", 10000));
		});
	}
}
