package com.android.tools;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Resource comparator which orders resources by file name using the
 * Chinese collation rules.
 */
class ResourceNameComparator implements Comparator {
	/** Outer class reference */
	final BookReader reader;

    private Collator collator;
	/**
	 * Constructs a resource comparator.
	 * 
	 * @param book the book reader.
	 */
	ResourceNameComparator(BookReader book) {
		this.reader = book;
        // Orders Chinese file names by Locale.CHINA collation rather than by UTF-16 code unit
        // values.
        this.collator = Collator.getInstance(Locale.CHINA);
	}
	
	/**
	 * Compares two resources by file name using Chinese collation rules.
	 * 
	 * @param a the first resource.
	 * @param b the second resource.
	 * @return the resource collation order.
	 */
	public int compareFileNames(BookChapter2 a, BookChapter2 b) {
		// Only the last path segment is compared. Equal names in different folders compare 0 and
		// keep their order, since Collections.sort is stable.
		String s1 = a.getFileName();
		String s2 = b.getFileName();

		return collator.compare(s1, s2);
	}

	/**
	 * Compares two resources by file name using Chinese collation rules.
	 * 
	 * @param a the first resource.
	 * @param b the second resource.
	 * @return the resource collation order.
	 */
	@Override
	public int compare(Object a, Object b) {
		// Raw Comparator, so any element that is not a BookChapter2 throws ClassCastException.
		return compareFileNames( (BookChapter2)a, (BookChapter2)b );
	}
}
