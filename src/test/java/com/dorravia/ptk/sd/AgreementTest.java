/*
 * Tapping Decline on the agreement must end the app, which leaves no current activity.
 */
package com.dorravia.ptk.sd;

import static org.junit.Assert.assertNull;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
	@Test
	public void decliningTheAgreementEndsTheApp() throws Throwable {
		Host.run(h -> {
			h.tap("Decline");
			assertNull(h.screen(), h.activity());
		});
	}
}
