/*
 * Checks both ways the splash closes: after two seconds of fake time it finishes and starts
 * MarioRun, and a FINISH_START message to its static handler finishes it at once.
 */
package com.mf.org.cjml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void splashOpensTheGameAfterTwoSeconds() {
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		assertEquals(MarioRun.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void finishStartClosesTheSplash() {
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		StartActivity.mHandler.sendEmptyMessage(StartActivity.FINISH_START);
		// idle() runs only what is already due, so the finish comes from the message and not from
		// the two-second timer.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}
}
