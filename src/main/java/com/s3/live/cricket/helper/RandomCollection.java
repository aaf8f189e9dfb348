package com.s3.live.cricket.helper;

import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

/**
 * Picks items at random in proportion to their weights. Example: weights 1, 0, 3 for A, B, C pick
 * A a quarter of the time, C three quarters, and never B.
 */
public class RandomCollection<E> {

	// Keys are the running totals of the weights, so each item owns the range above the previous key.
	private final NavigableMap<Double, E> map = new TreeMap<Double, E>();
	private final Random random = new Random();
	private double total = 0;

	/**
	 * A weight of zero or less is ignored, so that item is never picked.
	 */
	public void add(double weight, E item) {
		if (weight <= 0)
			return;
		total += weight;
		map.put(total, item);
	}

	/**
	 * Returns null when nothing with a positive weight was added.
	 */
	public E next() {
		if (map.isEmpty())
			return null;
		double value = random.nextDouble() * total;
		return map.higherEntry(value).getValue();
	}
}
