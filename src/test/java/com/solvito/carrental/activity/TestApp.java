package com.solvito.carrental.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.CarRentalServer;

/** Drives the app as it starts, against the backend stand-in started in-process. */
final class TestApp {
	private static CarRentalServer server;
	private static Application serverFor;

	/** The stand-in on http 80 and https 443, started as seeded for each test (each has its own application). */
	static synchronized CarRentalServer backend() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (serverFor != app) {
			if (server != null) {
				server.stop();
			}
			server = CarRentalServer.start(80, 443);
			serverFor = app;
		}
		return server;
	}

	/** Runs the main looper until the condition holds, as the stand-in's answers arrive (10 s at most). */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Lets the screen's requests come back before the test goes on. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Starts the app from its launcher intent, past the guide, and returns the index it reaches. */
	static IndexActivity index() throws Exception {
		backend();
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("firstuse", 1).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		IndexActivity index = (IndexActivity) start(shadowOf(splash).getNextStartedActivity());
		settle();
		return index;
	}

	/** Starts the activity that an intent the app started resolves to. */
	static Activity start(Intent intent) throws Exception {
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
	}

	/** Taps a tab of the index. */
	static void tab(IndexActivity index, int tab) throws Exception {
		((TabHost) index.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(tab).performClick();
		settle();
	}

	/** Fails unless each action (loginIn for .../loginIn.action, cardetail for .../car-rental!cardetail.action) was asked for, and never over plain http. */
	static void assertOverHttps(String... actions) throws Exception {
		for (String action : actions) {
			assertEquals(action, "https", backend().schemes.get(action + ".action"));
		}
	}

	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}
}
