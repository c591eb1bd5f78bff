package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Host;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/** The launcher start runs activity_create (layout, menu) and, after the agreement, lists the card. */
	@Test
	public void startReachesTheDeviceList() throws Throwable {
		Card.fresh(null);
		Host.run(h -> {
			assertTrue(h.waitFor("Do you agree?", 20000));
			main m = h.onMain(() -> main.mostCurrent);
			assertTrue(m._listview1.IsInitialized() && m._listview2.IsInitialized() && m._panel1.IsInitialized());
			assertEquals(Arrays.asList("Settings", "Rate this app", "Device info", "About", "More apps", "Restart phone", "Quit", "Help"), h.menu());
			Card.start(h);
			String s = h.screen();
			assertTrue(s, s.contains(Card.DEV.replace("/dev/block/", "")) && s.contains("512.0 MB"));
			assertEquals("yes", utils._settingsstore.GetSettings("agree", "no"));
			assertEquals("yes", utils._settingsstore.GetSettings("starthelp", "no"));
			// the extracted busybox runs as root: only its owner may change it
			String mode = Card.sh("stat -c %a " + RuntimeEnvironment.getApplication().getCacheDir() + "/busybox.rsft").trim();
			assertEquals("755", mode);
		});
	}
}
