package data;

/**
 * Used to 'prefer' the returning of one of the two tuple files.
 *
 * @param <T>
 */
@FunctionalInterface
public interface ITuplePreference<T> {
	/**
	 * @param value
	 * @return If the value to test should be preferred
	 * @throws Exception If the underlying test fails, like {@link Integer#parseInt(String)} it is useable to behave just like false.
	 * <br> The caller should certainly handle this occasion, or explicit throw it, to indicate a problem in the underlying program structure.
	 */
	boolean firstInIter(T value) throws Exception;
}
