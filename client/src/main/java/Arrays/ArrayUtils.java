package Arrays;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Array helpers used to build the map templates.
 */
public class ArrayUtils {

	/**
	 * @return a new array of the given length with part in its middle, starting at index
	 * (length - part.length) / 2, and filler everywhere else
	 */
	public static <T> T[] center(T[] part, T filler, int length) {
		// copyOf is used only to get an array of the right runtime type and length; fill then
		// overwrites all of it.
		T[] result = java.util.Arrays.copyOf(part, length);
		java.util.Arrays.fill(result, filler);
		// The length must be at least part.length, otherwise the start index is negative and
		// arraycopy throws. For example, part 3 and length 8 start at index 2, which leaves three
		// filler entries after the part and two before it.
		System.arraycopy(part, 0, result, (length - part.length) / 2, part.length);
		return result;
	}

	/**
	 * @param rows The existing rows, may be null
	 * @return a new array holding the rows and the given row at the end
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[][] addRow(T[][] rows, T[] row) {
		// With no rows, the new outer array takes its component type from the row's own class.
		T[][] result = rows == null ? (T[][]) Array.newInstance(row.getClass(), 1) : java.util.Arrays.copyOf(rows, rows.length + 1);
		result[result.length - 1] = row;
		return result;
	}

	/**
	 * Fills each null entry of the array, taking the values in turn and starting over when they run
	 * out.
	 */
	@SafeVarargs
	public static <T> void fillEmpty(T[] array, T... values) {
		int nextValue = 0;
		for (int index = 0; index < array.length; index++) {
			if (array[index] == null) {
				// nextValue counts only the filled entries. If there are no values and some entry
				// is null, the modulo divides by zero and throws.
				array[index] = values[nextValue++ % values.length];
			}
		}
	}

	/**
	 * @return how many entries of all the arrays equal the value
	 */
	@SafeVarargs
	public static <T> int frequency(T value, T[]... arrays) {
		int count = 0;
		for (T[] eachArray : arrays) {
			for (T eachValue : eachArray) {
				if (Objects.equals(value, eachValue)) {
					count++;
				}
			}
		}
		return count;
	}

	public static <T> boolean hasValues(T[] array) {
		return array != null && array.length > 0;
	}

	/**
	 * @return a copy of the array with its values in random order
	 */
	public static <T> T[] shuffle(T[] array) {
		// The list view writes through to the clone, so shuffling it reorders the result while the
		// input array stays unchanged.
		T[] result = array.clone();
		List<T> view = java.util.Arrays.asList(result);
		Collections.shuffle(view);
		return result;
	}
}
