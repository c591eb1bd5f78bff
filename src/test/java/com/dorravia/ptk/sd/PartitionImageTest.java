package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartitionImageTest {
	/** Backup of a partition into a folder on the phone's storage, the partition changed, then restored after the
	 *  double confirmation: its bytes equal the backup; the same with gzip (.img.gz). */
	@Test
	public void partitionBackupAndRestorePlainAndGzip() throws Throwable {
		Card.fresh("2048,65536,83\\n");
		Card.sh("mkfs.ext4 -q ${D}p1");
		String dir = Environment.getExternalStorageDirectory().getPath(), img = Card.DEV.substring(11) + "p1.img";
		Host.run(h -> {
			Card.open(h);
			for (String gz : new String[] {"", ".gz"}) {
				utils._settingsstore.SetSettings("usegzip", gz.isEmpty() ? "false" : "true");
				String same = (gz.isEmpty() ? "cmp " : "zcat " + dir + "/" + img + gz + " | cmp - ") + "${D}p1 " + (gz.isEmpty() ? dir + "/" + img : "") + " && echo same";
				h.tap("Linux");
				h.tap("Back up partition");
				if (gz.isEmpty()) for (String p : dir.split("/")) if (!p.isEmpty()) h.tap(p);
				h.tap("Back up here");
				assertTrue(h.screen(), h.waitFor("[Done]", 60000));
				h.tap("Done");
				assertEquals("same\n", Card.sh(same));
				Card.sh("dd if=/dev/urandom of=${D}p1 bs=1M count=2 conv=fsync status=none");
				h.tap("Linux");
				h.tap("Restore partition");
				h.tap(img + gz);
				h.tap("Restore");
				assertTrue(h.screen(), h.screen().contains("Write " + dir + "/" + img + gz + " to " + Card.DEV + "p1?"));
				h.tap("Yes");
				h.tap("Yes");
				assertTrue(h.screen(), h.waitFor("[Done]", 60000));
				h.tap("Done");
				assertEquals("same\n", Card.sh(same));
			}
		});
	}
}
