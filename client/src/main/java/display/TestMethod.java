/*
 * Marks a test method at runtime; relevantTypeClass names which of the five enum attributes
 * carries its test type, while the others keep their EndpointAvailable defaults and are ignored by
 * tryGetTestMethodEnumFromAnnotation.
 */
package display;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import state.EHalfmap_FineCheckState;
import state.EMove_FineCheckState;
import state.ENew_FineCheckState;
import state.ERegister_FineCheckState;
import state.EState_FineCheckState;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface TestMethod {
	
	
	// Must be the declaring enum class of one attribute's value, otherwise the method counts as
	// having no test type.
	@SuppressWarnings("rawtypes")
	public Class<? extends Enum> relevantTypeClass();
	
	public ENew_FineCheckState newType() default ENew_FineCheckState.EndpointAvailable;
	
	public ERegister_FineCheckState registerType() default ERegister_FineCheckState.EndpointAvailable;
	
	public EHalfmap_FineCheckState mapType() default EHalfmap_FineCheckState.EndpointAvailable;
	
	public EState_FineCheckState stateType() default EState_FineCheckState.EndpointAvailable;
	
	public EMove_FineCheckState moveType() default EMove_FineCheckState.EndpointAvailable;
	
}
