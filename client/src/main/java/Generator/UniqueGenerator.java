package Generator;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out generated values, each unequal to all it handed out before.
 */
public class UniqueGenerator<T> {

	private final IGenerator<T> generator;
	private final IGeneratedEqually<T> equality;
	/**
	 * Values are compared with the given equality, not equals, so they are kept in a list and not
	 * in a hash set.
	 */
	private final List<T> handedOut = new ArrayList<>();

	private UniqueGenerator(IGenerator<T> generator, IGeneratedEqually<T> equality) {
		this.generator = generator;
		this.equality = equality;
	}

	public static <T> UniqueGenerator<T> of(IGenerator<T> generator, IGeneratedEqually<T> equality) {
		return new UniqueGenerator<>(generator, equality);
	}

	/**
	 * Generates values until one is equal to none handed out so far.
	 */
	public T next() {
		T value;
		// This loop doesn't end until the generator returns a value that hasn't been handed out
		// yet.
		do {
			value = generator.generate();
		} while (isHandedOut(value));
		handedOut.add(value);
		return value;
	}

	private boolean isHandedOut(T value) {
		// Every call scans all values handed out so far, so the n-th value costs at least n - 1
		// comparisons.
		return handedOut.stream().anyMatch(each -> equality.isEqual(each, value));
	}
}
