/*
 * Picks distinct random indexes by shuffling all of 0 to size-1 and keeping the first n.
 */
package com.garnevan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RandomFuns {

	/**
	 * n different indexes below size, in random order; n must not exceed size.
	 */
	public static List<Integer> pickRandomIndexes(int n, int size) {
		List<Integer> indexes = new ArrayList<Integer>();
		for (int i = 0; i < size; i++) {
			indexes.add(i);
		}
		Collections.shuffle(indexes);
		// The result is a subList view of the shuffled list; an n above size throws
		// IndexOutOfBoundsException. For example, n 2 and size 5 may give [3, 0].
		return indexes.subList(0, n);
	}
}
