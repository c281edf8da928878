/*
 * Checks that each of the four tabs, once selected, puts its own fragment into the content
 * container and gives only its own icon the green drawable, with every other icon left non-green.
 */
package com.solvito.carrental.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.TabHost;

import com.solvito.carrental.fragment.AccountFragment;
import com.solvito.carrental.fragment.ItineraryFragment;
import com.solvito.carrental.fragment.MainHomeFragment;
import com.solvito.carrental.fragment.RescueFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	@Test
	public void eachTabShowsItsFragmentAndHighlightsItsIcon() throws Exception {
		IndexActivity activity = TestApp.index();
		TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);

		Class<?>[] fragments = { MainHomeFragment.class, ItineraryFragment.class, RescueFragment.class,
				AccountFragment.class };
		int[] greenIcons = { R.drawable.index_green_home, R.drawable.index_green_car, R.drawable.index_green_help,
				R.drawable.index_green_people };
		// Order 3, 1, 2, 0 visits every tab once and starts from the last, so each check follows a
		// switch away from a different tab and a highlight left behind would be caught.
		for (int tab : new int[] { 3, 1, 2, 0 }) {
			TestApp.tab(activity, tab);
			Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			assertTrue(fragments[tab].getSimpleName(), fragments[tab].isInstance(shown));
			for (int i = 0; i < 4; i++) {
				// Robolectric's shadow of the icon background reports the drawable resource it was
				// created from, which is compared with the green icon of that position.
				int icon = shadowOf(tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.icon).getBackground())
						.getCreatedFromResId();
				// Only the selected position may be green: with tab 1 selected, position 1 must
				// match index_green_car, and positions 0, 2 and 3 must not match their green
				// icons.
				assertEquals(i == tab, icon == greenIcons[i]);
			}
		}
	}
}
