/*
 * Stand-in for the kankan "android-wheel" library (not served by any registry): told when the
 * wheel starts moving (drag, fling, tap or animated setCurrentItem) and when it has settled on an
 * item.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
