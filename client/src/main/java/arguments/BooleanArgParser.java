/*
 * Turns each raw argument into a Boolean; text other than "true" (any case) becomes false.
 */
package arguments;

public class BooleanArgParser extends ArgTypeParser {

	@Override
	protected Object parse(String value) throws Exception {
		return Boolean.valueOf(value);
	}

}
