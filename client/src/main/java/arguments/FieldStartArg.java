/*
 * Pairs a StartArg-annotated field with the raw values that followed its key on the command line,
 * and later builds the parser that fills that field.
 */
package arguments;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("javadoc")
public class FieldStartArg {
	private final Field field;
	private final StartArg startArgs;
	private final List<String> rawDataForArg = new ArrayList<>();


	public void addRawArgData(String value) {
		rawDataForArg.add(value);
	}


	public FieldStartArg(Field field, StartArg startArgs) {
		this.field = field;
		this.startArgs = startArgs;
	}

	public ArgTypeParser initArgumentParser() throws Exception {
		// Parser classes need a public no-argument constructor, otherwise this reflective call
		// throws and argument processing fails.
		return startArgs.parser().getConstructor().newInstance();
	}


	public Field getField() {
		return field;
	}

	public StartArg getStartArgs() {
		return startArgs;
	}


	public List<String> getRawDataForArg() {
		// A read-only view; values are added only through addRawArgData.
		return Collections.unmodifiableList(rawDataForArg);
	}
}
