/*
 * Backs up p1 to an image in external storage and restores it, first plain and then
 * gzip-compressed. Between the two, p1's first 2 MiB are overwritten with random bytes, and cmp
 * checks that the partition equals the image after the backup and again after the restore.
 */
package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartitionImageTest {
	/** A partition backed up, changed and restored (after the double confirmation) equals its backup, plain (.img)
	 *  and with the usegzip setting (.img.gz). */
	@Test
	public void partitionBackupAndRestorePlainAndGzip() throws Throwable {
		Card.fresh("2048,65536,83\\n");
		Card.sh("mkfs.ext4 -q ${D}p1");
		String dir = Environment.getExternalStorageDirectory().getPath(), img = Card.DEV.substring(11) + "p1.img";
		Host.run(h -> {
			Card.open(h);
			for (String gz : new String[] {"", ".gz"}) {
				// The setting is written before each backup, so the loop runs once without and
				// once with compression, and each restore picks the file with the matching ending.
				utils._settingsstore.SetSettings("usegzip", gz.isEmpty() ? "false" : "true");
				String same = (gz.isEmpty() ? "cat " : "zcat ") + dir + "/" + img + gz + " | cmp - ${D}p1 && echo same";
				Card.image(h, dir, null, "Linux", "Back up partition");
				assertEquals("same\n", Card.sh(same));
				Card.sh("dd if=/dev/urandom of=${D}p1 bs=1M count=2 conv=fsync status=none");
				Card.image(h, dir, img + gz, "Linux", "Restore partition");
				assertEquals("same\n", Card.sh(same));
			}
		});
	}
}
