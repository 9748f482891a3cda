/*
 * Records one test outcome as an immutable triple: the check type, a sequence ID and the state.
 * Instances are created only through the static factories ignored, sucessfull and failed, and each
 * call draws a new ID from one shared counter.
 */
package testresult;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helper class to store test results. 
 */
public class TestResult<T extends Enum<T>> {
    private final T type;
    private final int testId;
    private final ETestState testState;
    
    /**
     * Shared by all TestResult instances, whatever their enum type. Each factory call increments
     * it atomically and uses the new value, so the first result gets ID 1 and IDs rise in creation
     * order even across threads.
     */
    private static final AtomicInteger TestResultID = new AtomicInteger(0);  
    
    private TestResult(final T type, final int testId, final ETestState state) {
        this.type = type;
        this.testId = testId;
        this.testState = state;
    }
    
    /**
     * Returns the last ID handed out, or 0 before any result was created or any ID consumed.
     */
    public static int getCurrentTestID() {
        return TestResultID.get() ;
    }
    
    private static int increaseTestID() {
        return TestResultID.incrementAndGet();
    }
    
    /**
     * Consumes an ID without creating a result. After this call getCurrentTestID is higher than
     * the ID of every result created before it.
     */
    public static void supersededByOtherTest()  {
        increaseTestID();
    }
    
    public static <T extends Enum<T>> TestResult<T> ignored(final T type)  {
        return new TestResult<>(type, increaseTestID(), ETestState.ignored);
    }
    
    public static <T extends Enum<T>> TestResult<T> sucessfull(final T type)  {
        return new TestResult<>(type, increaseTestID(), ETestState.successful);
    }
    
    public static <T extends Enum<T>> TestResult<T> failed(final T type)  {
        return new TestResult<>(type, increaseTestID(), ETestState.failed);
    }
    
    public T getType() { 
        return this.type; 
    }

    public int getTestId() { 
        return this.testId; 
    }

    public ETestState getTestState() { 
        return this.testState; 
    }
}
