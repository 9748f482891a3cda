/*
 * Adds the element only when both the set and the element are non-null. A null on either side is
 * silently skipped instead of throwing.
 */
package utils;

import java.util.Set;

public class CollectionHandler {
    public static <T> void addIfNotNull(final Set<T> set, final T element){
        if(element != null && set != null) {
            set.add(element);
        }
    }
}
