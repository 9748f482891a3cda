/*
 * Outcome of a single test, as stored in every TestResult.
 */
package testresult;

public enum ETestState {

    successful,

    failed,

    ignored;
}
