/*
 * Stand-in for the kankan "android-wheel" library's WheelView, which no registry serves: a small
 * working replacement with only the members this app calls, built on the platform's NumberPicker,
 * which is itself a scrolling wheel of labelled values.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Lacks kankan's getCurrentItem; the selected index is read with NumberPicker's getValue instead.
 */
public class WheelView extends NumberPicker {

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				for (OnWheelChangedListener l : changingListeners) {
					l.onChanged(WheelView.this, oldVal, newVal);
				}
			}
		});
	}

	/**
	 * Shows the adapter's items and goes back to the first one.
	 */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		// Takes only an ArrayWheelAdapter, where kankan's WheelView takes any WheelViewAdapter.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		String[] labels = new String[Math.max(count, 1)];
		labels[0] = "";
		for (int i = 0; i < count; i++) {
			labels[i] = String.valueOf(adapter.getItemText(i));
		}
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(labels.length - 1);
		setDisplayedValues(labels);
		setValue(0);
		setWrapSelectorWheel(false);
	}

	/**
	 * The platform wheel always shows three rows.
	 */
	public void setVisibleItems(int count) {
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Moves the wheel as the user's scroll does, telling the changing listeners.
	 */
	public void setCurrentItem(int index) {
		int old = getValue();
		setValue(index);
		if (old != getValue()) {
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, getValue());
			}
		}
	}
}
