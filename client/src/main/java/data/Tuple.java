package data;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * <h3>A simple tuple class.
 *
 *
 */
public class Tuple<T> implements Iterable<T> {

	private final T first;
	private final T second;

	/**
	 * @param first Must not be null, otherwise an exception is thrown!
	 * @param second Must not be null, otherwise an exception is thrown!
	 * @throws IllegalArgumentException If one value passed is null.
	 */
	public Tuple(T first, T second) {
		if (first == null || second == null)  {
			throw new IllegalArgumentException("Tuple values were null which shold not be null!");
		}
		this.first = first;
		this.second = second;
	}

	public static <T> Tuple<T> of(T first, T second) {
		return new Tuple<>(first, second);
	}

	/**
	 * Use the first two elements in parsing order of the collection to fill the Tuple
	 *
	 * @param values A collection with at least two values.
	 * @return The built tuple
	 */
	public static <T> Tuple<T> of(Collection<T> values) {
		T first = null;
		T second = null;
		for (T eachValue : values) {
			// A null element just fills the first empty slot again, so nulls are skipped, not
			// stored.
			if (first == null) {
				first = eachValue;
			}
			else if (second == null) {
				second = eachValue;
			}
			else {
				// Stops after two values, so only the first two non-null values in iteration order
				// count.
				break;
			}
		}
		// Fewer than two non-null values leads to an IllegalArgumentException from the
		// constructor.
		return new Tuple<>(first, second);
	}


	public T getFirst() {
		return first;
	}

	public T getSecond() {
		return second;
	}

	public List<T> asList() {
		return Arrays.asList(first, second);
	}

	/**
	 * Returns the other value which is not the one given.
	 * @param firstOrSecond Might be one of the actually two values of the tuple or just an arbitrary one
	 * @return The other value, if the given one {@link Object#equals(Object)} the either first or second, else the one set in first!
	 */
	public T getOther(T firstOrSecond) {
		// If both values are equal, the second is returned; a value that matches neither gives
		// first.
		if (Objects.equals(firstOrSecond, first)) {
			return second;
		}
		else {
			return first;
		}
	}


	@Override
	public Iterator<T> iterator() {
		return new TupleIterator<>(this);
	}


	// read-only iterator over both values
	private class TupleIterator<T> implements Iterator<T> {

		private Iterator<T> tupleData;

		private TupleIterator(Tuple<T> tuple) {
			// This iterates over a fixed-size list view of both values, so it always yields
			// exactly two elements.
			tupleData = tuple.asList().iterator();
		}

		@Override
		public boolean hasNext() {
			return tupleData.hasNext();
		}

		@Override
		public T next() {
			return tupleData.next();
		}

		@Override
		public void remove() {
			//empty
		};
	}
}
