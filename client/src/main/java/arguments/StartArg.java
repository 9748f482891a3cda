package arguments;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is needed so the annotation can be read by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface StartArg {
	/**
	 * Matched exactly, including case, against whole command line tokens.
	 */
	String key();
	String description() default "";
	/**
	 * Defines the tool to parse a certain field. Ensure attention, that all fields are parseable and can be assigned with the corresponding parser.
	 */
	Class<? extends ArgTypeParser> parser();
}
