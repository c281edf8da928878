package com.solvito.carrental.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TabHost;

import com.solvito.carrental.fragment.AccountFragment;
import com.solvito.carrental.fragment.ItineraryFragment;
import com.solvito.carrental.fragment.MainHomeFragment;
import com.solvito.carrental.fragment.RescueFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	/** Lets the screen's requests come back (here they fail at once: no server) before it goes on. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void eachTabShowsItsFragmentAndHighlightsItsIcon() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("firstuse", 1).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent index = shadowOf(splash).getNextStartedActivity();
		IndexActivity activity = Robolectric.buildActivity(IndexActivity.class, index).setup().get();
		settle();
		TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);

		Class<?>[] fragments = { MainHomeFragment.class, ItineraryFragment.class, RescueFragment.class,
				AccountFragment.class };
		int[] greenIcons = { R.drawable.index_green_home, R.drawable.index_green_car, R.drawable.index_green_help,
				R.drawable.index_green_people };
		for (int tab : new int[] { 3, 1, 2, 0 }) {
			tabHost.getTabWidget().getChildTabViewAt(tab).performClick();
			settle();
			Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			assertTrue(fragments[tab].getSimpleName(), fragments[tab].isInstance(shown));
			for (int i = 0; i < 4; i++) {
				int icon = shadowOf(tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.icon).getBackground())
						.getCreatedFromResId();
				assertEquals(i == tab, icon == greenIcons[i]);
			}
		}
	}
}
