/*
 * Stand-in for the kankan wheel widget (android-wheel), which no registry serves: a small working
 * wheel that shows its adapter's items as rows; tapping a row makes it the current item, marks it
 * and calls the changing listeners with the old and the new index.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {
	private static final int SELECTED_BG = 0xffd0e8ff;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private int currentItem = 0;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Every item is shown as a row, so the stand-in needs no window size.
	 */
	public void setVisibleItems(int count) {
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			final int index = i;
			TextView row = new TextView(getContext());
			row.setText(adapter.getItemText(i));
			row.setTextColor(adapter.getTextColor());
			row.setGravity(Gravity.CENTER);
			row.setPadding(0, 16, 0, 16);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(row);
		}
		currentItem = 0;
		markCurrent();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Private here, unlike the library's public setCurrentItem, so only a tapped row changes the
	 * item.
	 */
	private void setCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		markCurrent();
		if (old != index) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private void markCurrent() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setBackgroundColor(i == currentItem ? SELECTED_BG : 0);
		}
	}
}
