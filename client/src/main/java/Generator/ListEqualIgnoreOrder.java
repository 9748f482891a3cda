package Generator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compares two lists as multisets: the same elements, each as often, in any order.
 */
public class ListEqualIgnoreOrder {

	public static ListEqualIgnoreOrder init() {
		return new ListEqualIgnoreOrder();
	}

	public boolean isEqual(List<?> first, List<?> second) {
		if (first.size() != second.size()) {
			return false;
		}
		Map<Object, Integer> counts = new HashMap<>();
		// Null elements are counted like any other element.
		first.forEach(each -> counts.merge(each, 1, Integer::sum));
		for (Object each : second) {
			// Because the sizes are equal, any surplus in second drives some count below zero. For
			// example, [a, a, b] against [a, b, b] makes b reach -1.
			if (counts.merge(each, -1, Integer::sum) < 0) {
				return false;
			}
		}
		return true;
	}
}
