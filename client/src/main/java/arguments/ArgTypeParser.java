package arguments;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * <h3>General interface for all classes capable of parsing parts of the argument data into fields.</h3>
 *
 * <br>
 * <br>
 * This kind of parsers must be configured fitting for each field, since each field is for itself separately parsed.
 *
 * <br>
 * <br>
 * <h2> How to use
 *
 * As stated above, each field has to have a parser implementation fitting to it. Otherwise, it could
 * lead to fields being ignored.
 *
 * Per default, are the following field (collection) types supported:
 * <ul>
 * <li> int & all collection types for numbers
 * <li> boolean & all collection types for booleans
 * </ul>
 *
 * If a field was marked with the @StartArg annotation, with a fitting parser available, it will be filled on main start from the values given there.
 *
 * <br>
 * <br>
 * <h2> Parsing restrictions
 *
 *
 * This has some restrictions, which are significant when designing custom parsers:
 * <ul>
 * <li> A field always gets all data for the corresponding key
 * <li> A field by itself only gets data for one key!
 * </ul>
 *
 *
 */
public abstract class ArgTypeParser {

	/**
	 *
	 * Extracts the raw data from the given corresponding {@link FieldStartArg}. For each data part detected one object is created and filled to the fields imperviously.
	 *
	 * <br>
	 * <br>
	 *
	 * The callee does not need care about handling to few or too much arguments, since they are already intercepted in the preprocessing.
	 *
	 * @param args The data holding custom data value object
	 * @param containingClass The class object which has the corresponding field to fill, using reflections
	 * @throws ArgHandlingException If the data was of invalid format etc. The caller is handling this fail safe by closing the bot
	 */
	public void parseAndAssign(FieldStartArg args, Object containingClass) throws ArgHandlingException {
		// Runs once per raw value, so a collection field gets one element per value, while a plain
		// field ends up with the last value only.
		for (String eachArgData : args.getRawDataForArg()) {
			try {
				Object parsedData = parse(eachArgData);
				assignToValue(args.getField(), containingClass, parsedData);
			}
			catch (Exception e) {
				throw new ArgHandlingException();
			}
		}
	}

	/**
	 * <h3>Converts one raw argument value into the object to assign to the field.
	 *
	 * @param value The raw argument data to process
	 * @return The parsed value
	 * @throws Exception If the processing fails for some reason, like a value not being a number
	 */
	protected abstract Object parse(String value) throws Exception;


	/**
	 * There are two modes of assigning:
	 * <ul>
	 * <li> One member variable to set, not a collection -> assigns the value direct
	 * <li> The member variable is a collection -> adds the value to the collection
	 * </ul>
	 */
	private void assignToValue(Field field, Object containingClass, Object toAssign) throws IllegalArgumentException, IllegalAccessException {
		Class<?> typeOfField = field.getType();
		// Without this, writing to a private field would throw an IllegalAccessException.
		field.setAccessible(true); // <- allow unchecked access to private fields
		//collection?
		if (Collection.class.isAssignableFrom(typeOfField)) {
			// The collection must already exist on the object; a null field makes add throw, and
			// the values are appended to whatever it already holds.
			Collection col = (Collection) field.get(containingClass);
			col.add(toAssign);
		}
		else {
			// The parsed type must match the field; for example an Integer can go into an int or
			// Integer field, but into a String field it throws IllegalArgumentException.
			field.set(containingClass, toAssign);
		}
	}
}
