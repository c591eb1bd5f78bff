/*
 * Backs up the whole card to a file in external storage and restores it, once plain and once
 * gzip-compressed. Between backup and restore the card is damaged, and cmp checks that the card's
 * bytes equal the file after each step.
 */
package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardImageTest {
	/** The whole card backed up, its table and data changed, then restored equals its backup (.ptki, .ptki.gz). */
	@Test
	public void wholeCardBackupAndRestore() throws Throwable {
		Card.fresh("2048,65536,83\\n");
		Card.sh("mkfs.ext4 -q ${D}p1");
		// substring(11) drops the 11-character "/dev/block/" prefix, so the image file is named
		// after the card's node.
		String dir = Environment.getExternalStorageDirectory().getPath(), img = Card.DEV.substring(11) + ".ptki";
		Host.run(h -> {
			Card.open(h);
			for (String gz : new String[] {"", ".gz"}) {
				utils._settingsstore.SetSettings("usegzip", gz.isEmpty() ? "false" : "true");
				String same = (gz.isEmpty() ? "cat " : "zcat ") + dir + "/" + img + gz + " | cmp - $D && echo same";
				Card.image(h, dir, null, "Linux", "Boot sector tools", "Back up whole card");
				assertEquals("same\n", Card.sh(same));
				// Changes both the table (a type-c partition at 4096 that the kernel is not told
				// of) and 2 MiB of data from the 1 MiB mark, so the restore has to rewrite both.
				Card.sh("printf '4096,8192,c\\n' | sfdisk -q --no-reread $D; dd if=/dev/urandom of=$D bs=1M count=2 seek=1 conv=fsync status=none");
				Card.image(h, dir, img + gz, "Linux", "Boot sector tools", "Restore whole card");
				assertEquals("same\n", Card.sh(same));
			}
		});
	}
}
