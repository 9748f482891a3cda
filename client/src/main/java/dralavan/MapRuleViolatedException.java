package dralavan;

/**
 * Thrown when a half map breaks a rule; the message says which.
 */
public class MapRuleViolatedException extends Exception {

    /**
     * The message is kept as given and returned by getMessage.
     */
    public MapRuleViolatedException(String message) {
        super(message);
    }
}
