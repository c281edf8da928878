/*
 * Declares two Robolectric shadow classes with no methods, one for TabHost and one for its nested
 * TabSpec. Nothing is overridden, so their calls reach the framework code, and TabHost keeps
 * ShadowViewGroup's view-group shadowing.
 */
package com.solvito.carrental.activity;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's built-in shadows of TabHost and TabSpec fake the widget: their addTab selects no
 * tab and their setCurrentTabByTag reports a change even for an unknown tag. These empty shadows
 * take their place (robolectric.properties), so the real TabHost runs in the tests and the start.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
