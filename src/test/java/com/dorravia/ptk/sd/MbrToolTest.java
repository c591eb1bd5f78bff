package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MbrToolTest {
	/** Boot code (.mbr, 446 bytes) and first sector (.mbpt) backed up; after a new table and boot code, the code
	 *  restore brings the old code and keeps the new table, the full-sector restore brings the old table back. */
	@Test
	public void mbrCodeAndFullSectorBackupAndRestore() throws Throwable {
		Card.fresh("2048,65536,83\\n");
		Card.sh("dd if=/dev/urandom of=$D bs=446 count=1 conv=notrunc,fsync status=none");
		String dir = Environment.getExternalStorageDirectory().getPath(), f = dir + "/" + Card.DEV.substring(11);
		Host.run(h -> {
			Card.open(h);
			Card.image(h, dir, null, "Linux", "Boot sector tools", "Back up boot code");
			Card.image(h, dir, null, "Linux", "Boot sector tools", "Back up boot sector and table");
			assertEquals("446\n512\nsame\n", Card.sh("wc -c <" + f + ".mbr; wc -c <" + f + ".mbpt; cmp -n 512 $D " + f + ".mbpt && cmp -n 446 $D " + f + ".mbr && echo same"));
			Card.sh("printf '4096,8192,83\\n' | sfdisk -q --no-reread $D; dd if=/dev/urandom of=$D bs=446 count=1 conv=notrunc,fsync status=none; dd if=$D of=" + f + ".new bs=512 count=1 status=none");
			Card.image(h, dir, Card.DEV.substring(11) + ".mbr", "Linux", "Boot sector tools", "Restore boot code");
			assertEquals("same\n", Card.sh("cmp -n 446 $D " + f + ".mbr && cmp -i 446 -n 66 $D " + f + ".new && echo same"));
			Card.image(h, dir, Card.DEV.substring(11) + ".mbpt", "Linux", "Boot sector tools", "Restore boot sector and table");
			assertEquals("same\n", Card.sh("cmp -n 512 $D " + f + ".mbpt && echo same"));
		});
	}
}
