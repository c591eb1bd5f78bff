/*
 * Builds a card with a primary ext4 partition and an extended partition holding swap, vfat and
 * unformatted logicals, and writes a vendor and a model into the card's sysfs. It checks the
 * listed rows, the drawn panel's labels and colours, and the warning once the card is made
 * read-only.
 */
package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;
import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartitionViewTest {
	/** Tapping a card lists and draws its partitions with size and file system; a read-only card is warned of. */
	@Test
	public void cardShowsItsPartitions() throws Throwable {
		// At 512 bytes a sector, 200000 sectors give 97.7 MB, 100000 give 48.8 MB and 50000 give
		// 24.4 MB, the sizes in the expected rows.
		Card.fresh("2048,200000,83\\n,,5\\n,100000,82\\n,50000,c\\n,50000,83\\n");
		Card.sh("mkfs.ext4 -q ${D}p1; mkswap ${D}p5; mkfs.vfat ${D}p6; echo ACME >$SDCARD_SYS/device/vendor; echo SD8G >$SDCARD_SYS/device/model");
		String n = Card.DEV.replace("/dev/block/", "");
		Host.run(h -> {
			Card.open(h);
			String s = h.screen();
			for (String r : new String[] {"== ACME SD8G", n + "p1   97.7 MB Linux ->EXT4", n + "p2  413.0 MB Extended", n + "p5   48.8 MB Linux swap ->SWAP", n + "p6   24.4 MB Win95 FAT32 (LBA) ->VFAT", n + "p7   24.4 MB Linux  "})
				assertTrue(r + "\n" + s, s.contains(r));
			partview p = main.mostCurrent.partitionView;
			assertTrue(h.onMain(() -> p._mainpanel.getVisible()));
			assertEquals(5, p._labels.getSize());
			for (int i = 0; i < 5; i++) {
				TextView l = (TextView) p._labels.Get(i);
				// Each label must be on screen and read a size, a line break, then the node of one
				// of p1, p2, p5, p6 or p7.
				assertTrue(l.getText() + "", h.onMain(() -> l.isShown()) && l.getText().toString().matches("(?s)[0-9.]+ MB\\r?\\n" + n + "p[12567] .*"));
			}
			assertEquals(Color.MAGENTA, ((GradientDrawable) ((View) p._backgrounds.Get(3)).getBackground()).getColor().getDefaultColor()); // swap
			assertEquals(Color.RED, ((TextView) p._labels.Get(4)).getCurrentTextColor()); // unformatted
			Card.sh("blockdev --setro $D");
			h.tap("SDCARD");
			// Tapping the card again rereads it, which is when the read-only flag set just above
			// gets reported.
			assertTrue(h.screen(), h.waitFor(n + " is read-only. It cannot be changed.", 20000));
			// Undoes the read-only flag and removes the vendor and model files written at the
			// start.
			Card.sh("blockdev --setrw $D; rm $SDCARD_SYS/device/vendor $SDCARD_SYS/device/model");
		});
	}
}
