/*
 * Stand-in for the kankan wheel widget (android-wheel), which no registry serves: the items a
 * WheelView shows, and their text colour.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {
	private T[] items;
	private int textColor = 0xff000000;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
