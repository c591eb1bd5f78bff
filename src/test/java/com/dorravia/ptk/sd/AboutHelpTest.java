package com.dorravia.ptk.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import host.Host;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutHelpTest {
	/** Help fills the screen with its text, the next box (About) has its normal size again, with text and icon. */
	@Test
	public void aboutAndHelpShowTheirTexts() throws Throwable {
		Card.fresh(null);
		String c = "(c) 2016-" + Calendar.getInstance().get(Calendar.YEAR) + " SD Partitions";
		Host.run(h -> {
			Card.start(h);
			h.tap("Help");
			assertTrue(h.screen(), h.waitFor("Tap a card in the list to read its partitions.", 10000) && h.screen().contains(c));
			Dialog d = ShadowDialog.getLatestDialog();
			// -1 is MATCH_PARENT for both width and height.
			assertEquals("-1x-1", h.onMain(() -> d.getWindow().getAttributes().width + "x" + d.getWindow().getAttributes().height));
			h.tap("OK");
			h.tap("About");
			assertTrue(h.screen(), h.waitFor("Shows and changes the partitions of SD cards", 10000) && h.screen().contains(c));
			Dialog a = ShadowDialog.getLatestDialog();
			// -2 is WRAP_CONTENT, the size RSDialog.show leaves untouched, so the Help size did
			// not carry over.
			assertEquals("-2x-2", h.onMain(() -> a.getWindow().getAttributes().width + "x" + a.getWindow().getAttributes().height));
			assertTrue(h.onMain(() -> ((ImageView) a.findViewById(android.R.id.icon)).getDrawable() instanceof BitmapDrawable));
		});
	}
}
