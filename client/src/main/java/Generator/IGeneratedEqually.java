package Generator;

/**
 * Decides whether two generated values count as the same.
 */
@FunctionalInterface
public interface IGeneratedEqually<T> {
	/**
	 * UniqueGenerator passes an earlier value first and the new value second.
	 */
	boolean isEqual(T first, T second);
}
