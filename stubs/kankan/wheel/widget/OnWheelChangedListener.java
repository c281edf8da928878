/*
 * Stand-in for the kankan "android-wheel" library (not served by any registry): told whenever the
 * wheel's current item changes, while dragging as well as from setCurrentItem.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
