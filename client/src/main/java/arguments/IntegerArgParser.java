/*
 * Turns each raw argument into an Integer; non-numeric text throws, ending argument processing.
 */
package arguments;

public class IntegerArgParser extends ArgTypeParser {

	@Override
	protected Object parse(String value) throws Exception {
		return Integer.valueOf(value);
	}


}
