package com.beldatia;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import standin.Data;
import standin.WebService;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the web-service stand-in, started once on a free
 * loopback port before any app is created; MyApplication.URL reads its address.
 */
public class AppTestRunner extends RobolectricTestRunner {
	private static WebService service;

	public AppTestRunner(Class<?> testClass) throws InitializationError, IOException {
		super(testClass);
		synchronized (AppTestRunner.class) {
			if (service == null) {
				service = new WebService(0, Data.OPENING_TIME_GOLD);
				System.setProperty("beldatia.url", service.getUrl());
			}
		}
	}

	/** Runs the main looper until the condition holds, as the web calls answer from their threads. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}
}
