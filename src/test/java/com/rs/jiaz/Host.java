/*
 * Test helpers that start the StubServer back-end and drive Robolectric's main looper from the
 * test thread. Answers from the back-end reach the app through tasks posted to the main looper, so
 * tests call waitFor to pump that looper until their condition holds. beforeAnswers wraps steps
 * that must run before any route can reply.
 */
package com.rs.jiaz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Plays the device's part in tests: starts the back-end stand-in and runs the main looper while
 * its answers arrive.
 */
public final class Host {

	public static void startBackend() {
		StubServer.start();
	}

	/**
	 * Runs the steps while the stand-in holds its answers back (its routes share one lock), as
	 * on a slow network.
	 */
	public static <T> T beforeAnswers(Callable<T> steps) throws Exception {
		// The monitor held here belongs to the stubserver.Site class object, so any route that
		// synchronizes on it blocks until steps return. If that class cannot be loaded, a
		// ClassNotFoundException escapes before the steps run.
		synchronized (Class.forName("stubserver.Site")) {
			return steps.call();
		}
	}

	/**
	 * Runs the main looper until the condition holds, for at most 15 seconds.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is measured in wall-clock time, not looper time. Each pass costs at least
		// 20 ms of sleep, so there are at most about 750 passes before the AssertionError.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			// idleFor runs the main-looper tasks that fall due within the next 20 ms of looper
			// time. The real sleep after it gives background threads time to finish and post their
			// results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt during the sleep becomes an AssertionError, so the wait fails
				// instead of spinning on.
				throw new AssertionError(e);
			}
		}
	}
}
