/*
 * Picks distinct random integers from an inclusive range using a partial Fisher–Yates shuffle.
 */
package com.android.tools;

import java.util.Arrays;
import java.util.Random;

public class RandomUtils {
	/** The dice generator. */
	private static Random random = null;
	private static void ensureRandom() {
		if(random == null)
			random = new Random();
	}
	
	/**
	 * Returns null when count is negative or larger than the range, and an empty array for zero;
	 * the bounds may come in either order. Example: from 3, to 7, count 2 fills 3..7, performs two
	 * swaps and returns the first two slots.
	 */
	public static int[] pickDistinctInRange(int from, int to, int count) {
		if(count < 0)
			return null;
		if(count == 0)
			return new int[]{};
	
		int _startPage, _endPage;
		// Despite their names, _endPage ends up holding the lower bound and _startPage the upper
		// one.
		if(from > to) {
			_endPage = to;
			_startPage = from;
		}
		else {
			_endPage = from;
			_startPage = to;
		}
	
		int availableCount = _startPage - _endPage + 1;
		if(availableCount < count)
			return null;
	
		ensureRandom();
	
		int[] numbers = new int[availableCount];
		for (int i = 0; i < availableCount; i++) {
			numbers[i] = _endPage;
			_endPage++;
		}
	
		for (int i = 0; i < count; i++) {
			int remaining = availableCount - i;
			// The swap partner is drawn from i to availableCount-1, so each slot receives a
			// uniformly chosen value among those not yet picked.
			int exchangeIdx = random.nextInt(remaining) + i;
	
			int swapValue = numbers[i];
	
			numbers[i] = numbers[exchangeIdx];
			numbers[exchangeIdx] = swapValue;
		}
	
		return Arrays.copyOf(numbers, count);
	}	
}
