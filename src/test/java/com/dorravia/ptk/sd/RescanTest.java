package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RescanTest {
	/** main reloads the list after the menu's boot flag and read-only changes, and after a screen turn with a card selected. */
	@Test
	public void listIsReloadedAfterChangesAndTurns() throws Throwable {
		Card.fresh("2048,200000,83\\n");
		Card.sh("mkfs.ext4 -q ${D}p1");
		Host.run(h -> {
			Card.open(h);
			h.tap("p1 ");
			assertTrue(h.screen(), h.waitFor("Toggle boot flag", 20000));
			h.tap("Toggle boot flag");
			h.tap("Yes");
			assertTrue(h.screen(), h.waitFor("->EXT4 boot", 20000));
			assertTrue(Card.sh("sfdisk -d $D").contains("bootable"));
			h.tap("p1 ");
			assertTrue(h.screen(), h.waitFor("Boot sector tools", 20000));
			h.tap("Boot sector tools");
			h.tap("Set card read-only");
			h.tap("OK");
			assertTrue(h.screen(), h.waitFor("is read-only. It cannot be changed.", 20000));
			assertEquals("1\n", Card.sh("cat $SDCARD_SYS/ro; blockdev --setrw $D"));
			h.tap("OK");
			Card.sh("printf ',,c\\n' | sfdisk -q -a $D; partprobe $D");
			h.act(() -> { RuntimeEnvironment.setQualifiers("+land"); h.controller().recreate(); });
			assertTrue(h.screen(), h.waitFor("p2  413.0 MB Win95 FAT32 (LBA)", 20000));
			assertTrue(h.screen(), h.screen().contains("p1   97.7 MB Linux ->EXT4 boot"));
		});
	}
}
