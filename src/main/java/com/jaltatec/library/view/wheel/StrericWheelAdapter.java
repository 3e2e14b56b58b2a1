/*
 * Wraps a string array as the item source of a wheel, giving its count and the item at an index.
 */
package com.jaltatec.library.view.wheel;

/**
 * The items of a wheel, as strings.
 */
public class StrericWheelAdapter {

	private final String[] items;

	public StrericWheelAdapter(String[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		// An out-of-range index gives null instead of throwing.
		return index >= 0 && index < items.length ? items[index] : null;
	}
}
