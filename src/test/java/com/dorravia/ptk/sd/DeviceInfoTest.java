/*
 * Opens Device info with an empty card and checks the shown model, Android level, CPU and root
 * status. It also checks that the shown busybox path runs and that the totals of app and external
 * storage match df.
 */
package com.dorravia.ptk.sd;

import static org.junit.Assert.assertTrue;

import android.os.Build;
import com.dorravia.utils.SysInfo;
import host.Host;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
	/** Device info shows this run's phone, its root, the app's busybox and the sizes of its storage. */
	@Test
	public void deviceInfoShowsThisPhone() throws Throwable {
		Card.fresh(null);
		Host.run(h -> {
			Card.start(h);
			h.tap("Device info");
			assertTrue(h.screen(), h.waitFor("External storage", 10000));
			String s = h.screen();
			assertTrue(s, s.contains("Model: " + Build.MANUFACTURER + " " + Build.MODEL) && s.contains("Android: 15 (API 35)") && s.contains("CPU: arm") && s.contains("Root: Yes"));
			Matcher m = Pattern.compile("Busybox: (\\S+)").matcher(s);
			// Runs the shown busybox path as a command, so that path must exist and be executable
			// here.
			assertTrue(s, m.find() && Card.sh(m.group(1) + " echo ok").equals("ok\n"));
			m = Pattern.compile("(App|External) storage: .* free of (.*) \\((.*)\\)").matcher(s);
			for (int i = 0; i < 2; i++) {
				assertTrue(s, m.find());
				// Group 3 is the storage's path and group 2 its shown total; df's byte size for
				// that path, formatted with the same helper, must give the same text.
				assertTrue(s, m.group(2).equals(SysInfo.SizeToHumanReadable(Long.parseLong(Card.sh("df -B1 --output=size " + m.group(3) + " | tail -1").trim()))));
			}
		});
	}
}
