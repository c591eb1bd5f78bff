/*
 * Checks the Properties screen on two cards. The first has a vfat p2 with the boot mark next to a
 * mounted ext4 p1. The second has partitions up to p10 where only p10 is mounted, so matching
 * mounts by name prefix would wrongly show p1 as mounted.
 */
package com.dorravia.ptk.sd;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropertiesTest {
	/** Properties lists the picked partition's own values as the card holds them, and whether it is mounted. */
	@Test
	public void propertiesOfTwoPartitions() throws Throwable {
		// p1 has 400000 sectors (195.3 MB, sectors 2048 to 402047); p2 fills the rest with type c
		// and the boot mark "*".
		Card.fresh("2048,400000,83\\n,,c,*\\n");
		String dir = Environment.getExternalStorageDirectory().getPath() + "/p1";
		Card.sh("mkfs.ext4 -q ${D}p1; mkfs.vfat -n VF ${D}p2; mkdir -p " + dir + "; mount ${D}p1 " + dir);
		String uuid = Card.sh("blkid -p -s UUID -o value ${D}p2").trim();
		Host.run(h -> {
			Card.open(h);
			h.tap("315.0 MB");
			h.tap("Properties");
			String s = h.screen();
			// p2 starts at 403456, the first 2048-sector boundary after p1, and ends at 1048575:
			// 645120 sectors, which is 315.0 MB.
			assertTrue(s, s.contains(" > Node: " + Card.DEV + "p2\n > Number: 2\n > Type id: c\n > File system: Win95 FAT32 (LBA)\n"
					+ " > Detected file system: vfat\n > Label: VF\n > UUID: " + uuid + "\n > Start sector: 403456\n"
					+ " > End sector: 1048575\n > Size: 315.0 MB (645120)\n > Boot mark: Yes\n > Mounted: No\n"));
			h.tap("Done");
			h.tap("195.3 MB");
			h.tap("Properties");
			s = h.screen();
			assertTrue(s, s.contains(" > Detected file system: ext4\n") && s.contains(" > Boot mark: No\n > Mounted: Yes\n"));
		});
	}

	/** Partition 10 has number 10; while it is mounted, partition 1, a prefix of its name with no vold node of its own
	 *  (partition 10 has one), is not. */
	@Test
	public void partitionTenAndOne() throws Throwable {
		// p1 of 20M, an extended p2, then six 10M logicals numbered p5 to p10.
		Card.fresh("2048,20M,83\\n,,5\\n,10M,83\\n,10M,83\\n,10M,83\\n,10M,83\\n,10M,83\\n,10M,83\\n");
		String dir = Environment.getExternalStorageDirectory().getPath() + "/p10";
		// n takes p10's "major:minor" from sysfs, and the mknod makes a block node with those
		// numbers under /dev/block/vold for p10 only.
		Card.sh("mkfs.ext4 -q ${D}p10; mkdir -p " + dir + "; mount ${D}p10 " + dir
				+ "; n=$(cat /sys/class/block/${D##*/}p10/dev); mkdir -p /dev/block/vold; mknod /dev/block/vold/public:$n b ${n%:*} ${n#*:}");
		try {
			Host.run(h -> {
				Card.open(h);
				h.tap(Card.DEV.substring(11) + "p10");
				h.tap("Properties");
				assertTrue(h.screen(), h.screen().contains(" > Number: 10\n"));
				h.tap("Done");
				h.tap("20.0 MB");
				h.tap("Properties");
				String s = h.screen();
				assertTrue(s, s.contains(" > Node: " + Card.DEV + "p1\n") && s.contains(" > Mounted: No\n"));
			});
		} finally { Card.sh("rm -r /dev/block/vold"); }
	}
}
