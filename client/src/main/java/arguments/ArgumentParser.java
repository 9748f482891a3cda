package arguments;

import Lists.CollectionUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Optional;

/**
 * <h3>Handles the capsulation of the argument parsing and manages everything needed. This allows easy
 *  argument handling without rewriting the logic.
 *
 * <br>
 * <br>
 * <h2> How to use </h2>
 *
 * See each class for implementation details.
 *
 * Annotate a field with the {@link StartArg} annotation. The values of the annotations are used for argument detection and parsing in the application later.
 *
 * Pass along the args of the main method to the {@link #processArgs(String[], Object)} along with the class which has all the mentioned fields needing to be filled.
 *
 *
 */
public class ArgumentParser {

	/**
	 * Either fills every annotated field from the arguments or prints usage and exits the process;
	 * callers never see an exception.
	 */
	public static void processArgs(String[] args, Object fillObject) {
		List<FieldStartArg> argCodeRelation = null;
		try {
			argCodeRelation = determineFieldsToFill(fillObject);
			extractAndSeparateData(args, argCodeRelation);
			parseDataAndFillFields(argCodeRelation, fillObject);
		}
		catch (Exception e) {
			// Usage is only printed if the fields were found before the failure happened.
			if (CollectionUtils.hasValue(argCodeRelation)) {
				System.out.println("The following start arguments could be used:");
				for (FieldStartArg eachStartArg : argCodeRelation) {
					StartArg arg = eachStartArg.getStartArgs();
					System.out.println(arg.key() + " " + arg.description());
				}
			}
			System.out.println("Processing the start arguments failed, please check out the documentation on Moodle. Provided start arguments : " + Arrays.toString(args));
			//no possibility to dynamically fill fields -> no way of program continueing
			System.exit(1);
		}
	}

	/**
	 * Only fields declared directly on the object's class are checked, not inherited ones.
	 */
	private static List<FieldStartArg> determineFieldsToFill(Object fillObject) {
		List<FieldStartArg> argCodeRelation = new ArrayList<>();
		for (Field eachField : fillObject.getClass().getDeclaredFields()) {
			StartArg arg = eachField.getDeclaredAnnotation(StartArg.class);
			if (arg != null) {
				argCodeRelation.add(new FieldStartArg(eachField, arg));
			}
		}
		return argCodeRelation;
	}

	/**
	 * A token equal to a key makes that key current, and the tokens after it are its data. For
	 * example, "-p 1 2 -d true" gives -p the values 1 and 2 and gives -d the value true.
	 */
	private static void extractAndSeparateData(String[] args, List<FieldStartArg> argCodeRelation) throws Exception {
		List<String> cliArguments = new ArrayList<>(Arrays.asList(args));
		ListIterator<String> cliArgIterator = cliArguments.listIterator();
		Optional<FieldStartArg> currentReleventArg = Optional.empty();
		while (cliArgIterator.hasNext()) {
			String next = cliArgIterator.next();
			//known? -> set current
			Optional<FieldStartArg> detectedNextType = isKnownType(next, argCodeRelation);
			if (!detectedNextType.isEmpty()) {
				currentReleventArg = detectedNextType;
				// Consumed tokens are removed, so whatever is left at the end was matched by no
				// key.
				cliArgIterator.remove();
				continue;
			}
			//add string as data, if current is okay
			if (!currentReleventArg.isEmpty()) {
				currentReleventArg.get().addRawArgData(next);
				cliArgIterator.remove();
			}
		}
		//if any garbage remained throw exception
		if (!cliArguments.isEmpty()) {
			throw new Exception();
		}
	}

	private static void parseDataAndFillFields(List<FieldStartArg> argCodeRelation, Object fillObject) throws Exception {
			for (FieldStartArg eachStartArg : argCodeRelation) {
				// Each field gets a new parser instance. A key that never appeared has no data, so
				// its field keeps its default value.
				ArgTypeParser parser = eachStartArg.initArgumentParser();
				parser.parseAndAssign(eachStartArg, fillObject);
			}
	}

	protected static Optional<FieldStartArg> isKnownType(String value, List<FieldStartArg> knownArgs) {
		return knownArgs.stream()
		.filter(arg -> arg.getStartArgs().key().equals(value))
		.findFirst();
	}
}
