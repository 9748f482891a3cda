package Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class CollectionUtils {

	/**
	 * @return true when the collection is not null and holds at least one element
	 */
	public static boolean hasValue(Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}

	/**
	 * @return one element of the collection, picked at random
	 */
	public static <T> T randomValue(Collection<T> collection) {
		List<T> values = new ArrayList<>(collection);
		// An empty collection makes nextInt(0) throw IllegalArgumentException. The copy gives
		// index access to any kind of collection.
		return values.get(ThreadLocalRandom.current().nextInt(values.size()));
	}
}
