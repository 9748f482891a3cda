package arguments;

/**
 * An exception thrown, when the processing of the arguments fails.
 *
 */
public class ArgHandlingException extends Exception {
}
