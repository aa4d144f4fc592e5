/*
 * Stand-in for the kankan wheel widget (android-wheel), which no registry serves: a small working
 * wheel that lists its items and lets the user pick one.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
