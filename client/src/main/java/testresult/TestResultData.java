/*
 * Plain mutable holder for a check type, a test ID and a success flag. The fields are public and
 * nothing is validated.
 */
package testresult;

public class TestResultData<T> {
    public T type;
    public int testId;
    public boolean successFull;
}
