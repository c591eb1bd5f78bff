/*
 * Checks that, with the agreement stored and a first start 8000 s back, the rating prompt's Rate
 * now and the menu's Rate this app and More apps each send a view intent to the store.
 */
package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/** The rating prompt (agreed, 8000 s after the first start) and the menu's rate / more apps open the store. */
	@Test
	public void rateAndMoreAppsOpenTheStore() throws Throwable {
		Card.fresh(null);
		// 8,000,000 ms back is 8000 s; with agree and starthelp already yes, the rating prompt is
		// what the test taps first.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("agree", "yes").putString("starthelp", "yes")
				.putString("start-time", String.valueOf(System.currentTimeMillis() - 8000000L)).commit();
		Host.run(h -> {
			h.tap("Rate now");
			assertEquals("yes", utils._settingsstore.GetSettings("hasrated", "no"));
			assertTrue(h.waitFor("SDCARD", 20000));
			h.tap("Rate this app");
			h.tap("More apps");
			List<String> u = new ArrayList<>();
			// Only ACTION_VIEW intents count, so other started intents do not shift the list
			// compared below.
			for (Intent i : h.started) if (Intent.ACTION_VIEW.equals(i.getAction())) u.add(i.getDataString());
			String d = "market://details?id=com.dorravia.ptk.sd";
			assertEquals(List.of(d, d, "market://search?q=pub:SD%20Partitions"), u);
		});
	}
}
