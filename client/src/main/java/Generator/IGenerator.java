package Generator;

/**
 * Makes a new value on each call.
 */
@FunctionalInterface
public interface IGenerator<T> {
	/**
	 * If only earlier values come back, UniqueGenerator.next keeps calling this.
	 */
	T generate();
}
