/*
 * Sorts list rows into side-bar order by ranking each group letter before comparing the letters.
 */
package com.meltavel.common.sortlist;

import java.util.Comparator;

/**
 * Orders SortModels by their group letter: "@" first, then "A"–"Z", then "#" last. Rows of the
 * same letter keep their order (Collections.sort is stable).
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		int r1 = rank(l1);
		int r2 = rank(l2);
		// Rank decides first because plain string order would put "#" before "A"; e.g. "#" vs "B"
		// gives ranks 2 and 1, so "B" comes first.
		if (r1 != r2) {
			return r1 < r2 ? -1 : 1;
		}
		return l1.compareTo(l2);
	}

	private static int rank(String letter) {
		if ("@".equals(letter)) {
			return 0;
		}
		if ("#".equals(letter)) {
			return 2;
		}
		return 1;
	}
}
