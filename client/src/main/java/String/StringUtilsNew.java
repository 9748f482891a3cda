package String;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import utils.StringHandler;

/**
 * Text helpers for building readable error messages.
 */
public class StringUtilsNew {

	/**
	 * This is the platform's separator, so the text differs between Windows and Unix.
	 */
	public static final String LINE_BREAK = System.lineSeparator();

	public static boolean nullOrEmpty(String value) {
		return StringHandler.isEmpty(value);
	}

	/**
	 * @return the parts joined by spaces
	 */
	public static String join(String... parts) {
		return String.join(" ", parts);
	}

	/**
	 * @return one line per entry, key and value separated by a colon
	 */
	public static String convertMapToString(Map<?, ?> map) {
		// Lines follow the map's iteration order. An empty map gives an empty string.
		return map.entrySet().stream()
				.map(entry -> entry.getKey() + ": " + entry.getValue())
				.collect(Collectors.joining(LINE_BREAK));
	}

	/**
	 * @return the elements separated by commas
	 */
	public static String convertListToString(List<?> list) {
		// String.valueOf turns a null element into "null".
		return list.stream().map(String::valueOf).collect(Collectors.joining(", "));
	}
}
