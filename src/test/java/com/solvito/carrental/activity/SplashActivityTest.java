/*
 * Checks the launch path through the splash screen. Each test starts the package's launcher
 * intent, lets two seconds of main-looper time pass, and follows the intent the splash started.
 * Where that intent goes depends on the firstuse value in the "data" preferences. With no value
 * stored the guide follows and finishing it stores 1; with 1 stored the index follows directly.
 */
package com.solvito.carrental.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Shared start of both tests: fails unless the launcher intent names SplashActivity and the
	 * splash has finished, then returns the first intent it started.
	 */
	private Intent splashThenNext() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Advances the paused main looper's clock by 2 s, running the delayed work the splash
		// posted; the checks below need its forward to fall within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	@Test
	public void firstRunShowsTheGuideAndItsLastPageLeadsToTheIndex() {
		Intent next = splashThenNext();
		assertEquals("com.solvito.carrental.activity.firstuse", next.getAction());
		assertEquals(FirstUseActivity.class.getName(),
				app.getPackageManager().resolveActivity(next, 0).activityInfo.name);

		Activity guide = Robolectric.buildActivity(FirstUseActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		// Jumps to the last of the five pages (index 4) without smooth scrolling, then idles so
		// the page-change handling that hides the dot row runs.
		pager.setCurrentItem(4, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, guide.findViewById(R.id.rl_points).getVisibility());
		View lastPage = null;
		// The page to tap is taken as the laid-out child that has a click listener; the loop keeps
		// the last match.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				lastPage = pager.getChildAt(i);
			}
		}
		lastPage.performClick();

		assertEquals(1, app.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("firstuse", 0));
		assertEquals("com.solvito.carrental.activity.index", shadowOf(guide).getNextStartedActivity().getAction());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterRunGoesStraightToTheIndex() {
		SharedPreferences.Editor editor = app.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		// commit() writes synchronously, so the splash built next already reads 1.
		editor.putInt("firstuse", 1).commit();
		Intent next = splashThenNext();
		assertEquals("com.solvito.carrental.activity.index", next.getAction());
		assertEquals("com.solvito.carrental.activity.IndexActivity",
				app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
	}
}
