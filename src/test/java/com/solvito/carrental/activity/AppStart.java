/*
 * Walks the running app one screen at a time. run takes the launcher intent and launch resolves
 * and builds each activity against the manifest. The loop then follows whatever intent the current
 * screen started, until none is started or it cannot be built. texts and leafAndTap both search
 * the decor view depth-first. At most one pager is tapped per run, because paged stays true once a
 * tap has succeeded. The main looper is idled after every start and every tap, so posted work has
 * run before the next check.
 */
package com.solvito.carrental.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here: launches the manifest's launcher activity, lets
 * the main looper run, follows each activity that is started and prints the texts of each screen.
 * A screen that pages (the first-use guide) is leafed to its last page, which is tapped. The app
 * is started twice, a first run and a later one. Run it with `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * Both runs share one application and its preferences, so the later run sees whatever the
	 * first one stored.
	 */
	@Test
	public void start() throws Exception {
		run("first run");
		run("later run");
	}

	private void run(String title) throws Exception {
		System.out.println("== " + title + " ==");
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = launch(intent);
		boolean paged = false;
		while (activity != null) {
			System.out.println("[" + activity.getClass().getSimpleName() + "] " + texts(activity.getWindow().getDecorView()));
			// getNextStartedActivity removes the intent from the queue, so each started screen is
			// followed only once.
			Intent next = shadowOf(activity).getNextStartedActivity();
			// Paging is tried only when the screen started nothing by itself. A false result
			// leaves paged false, so later screens are still searched.
			if (next == null && !paged) {
				paged = leafAndTap(activity.getWindow().getDecorView());
				next = shadowOf(activity).getNextStartedActivity();
			}
			// A null from launch, meaning nothing resolves or the class is absent, ends the walk.
			activity = next == null ? null : launch(next);
		}
		System.out.println("stored data: " + app.getSharedPreferences("data", Context.MODE_PRIVATE).getAll());
	}

	/** Starts the activity that the intent resolves to, or says that it is not in the build. */
	private static Activity launch(Intent intent) {
		// Flags 0: the intent is matched by its action or component against the manifest that
		// Robolectric loaded.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			System.out.println("started " + intent + ": no activity declares it");
			return null;
		}
		String name = info.activityInfo.name;
		// Implicit intents are labelled by their action, explicit ones by the resolved class name.
		System.out.println("started " + (intent.getAction() != null ? intent.getAction() : name) + " -> " + name);
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(name).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			System.out.println("  " + name + " is not in the build yet");
			return null;
		}
		// setup runs create, start, post-create, resume and visible before the looper is idled.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		// Runs the main-looper tasks that fall due within three seconds of the paused clock and
		// advances the clock that far.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** Leafs a pager on the screen to its last page and taps that page, as a person leaves a guide. */
	private static boolean leafAndTap(View view) {
		if (view instanceof ViewPager) {
			ViewPager pager = (ViewPager) view;
			// Jumps without scrolling. An adapter count of 4 selects index 3, the last page.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			idle();
			// Scans the page views the pager holds as children, which can include an off-screen
			// neighbour, and taps the first one with a click listener.
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				if (page.hasOnClickListeners()) {
					// The count printed is the 1-based number of the last page.
					System.out.println("  leafed to page " + pager.getAdapter().getCount() + " and tapped it");
					page.performClick();
					idle();
					return true;
				}
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (leafAndTap(group.getChildAt(i))) {
					return true;
				}
			}
		}
		// False lets the caller's loop go on to the next sibling. This also happens when a pager's
		// pages had no listener.
		return false;
	}

	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// INVISIBLE and GONE views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// A TextView or subclass adds its text and is not descended into. An empty one adds
		// nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(texts(group.getChildAt(i)));
			}
		}
		return out;
	}
}
