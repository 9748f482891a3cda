package display;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * This annotation will define execution order when executing test methods.
 * The execution order can be defined using {@link ExecutionOrder#order()}.
 * 
 * Methods with higher values will further end up executed earlier.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ExecutionOrder {

	// Compared in descending order: a method with order 2 runs before one with order 1. Ties are
	// decided by the test enum.
	public int order() default 0;
	
}
