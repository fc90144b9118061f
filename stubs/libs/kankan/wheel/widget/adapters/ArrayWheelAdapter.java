/*
 * Stand-in for the kankan "android-wheel" library's ArrayWheelAdapter (see WheelView): the wheel
 * shows each item's toString().
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		// Throws on an out-of-range index, where kankan's adapter returns null.
		return items[index] == null ? "" : items[index].toString();
	}
}
