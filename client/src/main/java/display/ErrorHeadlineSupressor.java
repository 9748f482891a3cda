/*
 * Runs annotated test methods by reflection and records one result per method, tagged with the
 * enum value its TestMethod annotation selects. getAllTestMethods keeps only methods that yield
 * such a value and sorts them. executeTestMethods walks that order, skips tests whose type already
 * passed or whose id was not requested, and runs the rest through apply, which holds back a test's
 * error lines and replays them unless exactly two were written.
 */
package display;

import Lists.CollectionUtils;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import testresult.ETestState;
import testresult.TestResult;

public class ErrorHeadlineSupressor {

	/**
	 * Stack index 0 is getStackTrace and 1 is this method, so 2 plus callStackModifier reaches the
	 * caller, or a frame further out. The first declared method with that name is used, so
	 * overloads are not told apart.
	 */
	public static <T extends Enum> T getTestMethodFromAnnotation(Object methodHolder, int callStackModifier) {
		
		var callingMethodName = Thread.currentThread().getStackTrace()[2 + callStackModifier].getMethodName();
		Method relevantMethod = null;
		for (Method eachMethod : methodHolder.getClass().getDeclaredMethods()) {
			if (eachMethod.getName().equals(callingMethodName)) {
				relevantMethod = eachMethod;
				break;
			}
		}
		return tryGetTestMethodEnumFromAnnotation(relevantMethod);
	}
	
	public static ExecutionOrder tryGetExecutionOrderLevelFromAnnotation(Method eachMethod) {
		return eachMethod.getAnnotation(ExecutionOrder.class);
	}
	/**
	 * Returns null when TestMethod is absent or no attribute belongs to relevantTypeClass.
	 * Attributes are checked as new, register, map, state, move; with EMove_FineCheckState.class
	 * the other four belong to other enum types, so moveType is returned.
	 */
	public static <T extends Enum> T tryGetTestMethodEnumFromAnnotation(Method eachMethod) {
		var annotation = eachMethod.getAnnotation(TestMethod.class);
		if (annotation==null) {
			return null;
		}
		var expectedEnumClass = annotation.relevantTypeClass();
		T result = null;
		if(annotation.newType().getDeclaringClass().equals(expectedEnumClass)) {
			result = (T) annotation.newType();
		}else if(annotation.registerType().getDeclaringClass().equals(expectedEnumClass)) {
			result = (T) annotation.registerType();
		}else if(annotation.mapType().getDeclaringClass().equals(expectedEnumClass)) {
			result = (T) annotation.mapType();
		}else if(annotation.stateType().getDeclaringClass().equals(expectedEnumClass)) {
			result = (T) annotation.stateType();
		}else if(annotation.moveType().getDeclaringClass().equals(expectedEnumClass)) {
			result = (T) annotation.moveType();
		}				
		return result;
	}

	private static List<Method> getAllTestMethods(Class clazz) {
		Comparator<Method> methodSorter = new Comparator<Method>() {

			@Override
			public int compare(Method first, Method second) {
				Enum firstTestType = tryGetTestMethodEnumFromAnnotation(first);
				Enum secondTestType = tryGetTestMethodEnumFromAnnotation(second);
				ExecutionOrder firstOrder = tryGetExecutionOrderLevelFromAnnotation(first);
				ExecutionOrder secondOrder = tryGetExecutionOrderLevelFromAnnotation(second);
				//default case
				int comRes = 0;
				// Compared second-to-first, so a higher order runs earlier, e.g. order 5 before
				// order 1; this step is skipped unless both methods carry ExecutionOrder.
				if(firstOrder!=null && secondOrder!=null) {
					int numeralFirstOrder = firstOrder.order();
					int numeralSecondOrder = secondOrder.order();
					comRes = Integer.compare(numeralSecondOrder,numeralFirstOrder);
				}
				// Ties fall back to the enum's declaration order and then to the method name.
				if(comRes == 0) {
					comRes = firstTestType.compareTo(secondTestType);					
				}
				
				if(comRes==0) {
					comRes = first.getName().compareTo(second.getName());
				}
				
				return comRes;
			}
		};
		return Arrays.stream(clazz.getDeclaredMethods())
		.filter(eachMethod -> !Objects.isNull(tryGetTestMethodEnumFromAnnotation(eachMethod)))
		.sorted(methodSorter)
		.toList();
	}
	
	public static <VerifyClassType,ReturnType extends Enum<ReturnType>>  List<TestResult<ReturnType>> executeTestMethods(Class<? extends VerifyClassType> clazz,VerifyClassType objectWithTestMethods,List<Integer> testsIdsToExecute) {
		 List<TestResult<ReturnType>> testResults = new ArrayList<>();
		for (var eachMethod : getAllTestMethods(clazz)) {
			ReturnType returnType = tryGetTestMethodEnumFromAnnotation(eachMethod);
			System.out.println("Trying to execute test for: "+returnType );
			eachMethod.setAccessible(true);
			
			// Once a test of the same enum type has succeeded, later methods of that type are not
			// run and add no result to the list.
			boolean moreChallangingTestSucessfull = testResults.stream()
			.filter(test->test.getType()==returnType)
			.anyMatch(test->test.getTestState()==ETestState.successful);
			if (moreChallangingTestSucessfull) {
				TestResult.supersededByOtherTest();
				continue;
			}
			// The id this test would get is the current TestResult id plus one; if the id list has
			// values but lacks it, an ignored result is recorded instead.
			if(CollectionUtils.hasValue(testsIdsToExecute)) {
				int nextTestId = TestResult.getCurrentTestID()+1;
				if (!testsIdsToExecute.contains(nextTestId)) {
					testResults.add(TestResult.ignored(returnType));
					continue;
				}
			}
			
			apply(()->{
				try {
					eachMethod.invoke(objectWithTestMethods);	
					testResults.add(TestResult.sucessfull(returnType));
				} catch (Exception e) {
					if (e.getMessage()!=null) {
						System.err.println(e.getMessage());						
					}
					if (e.getCause()!=null && e.getCause().getMessage() != null) {
						System.err.println(e.getCause().getMessage());
					}
					testResults.add(TestResult.failed(returnType));		
				}
			});
			
		}
	
		
		return testResults;		
	}
	
	public static void apply(Runnable testFunction) {
		int ExpectedHeadlineLineCount = 2;			 
		
		PrintStream originalErr = System.err;
				
		List<String> recordedErrors = new ArrayList<>();
		
		// Only println(String) and print(String) are captured; other overloads reach the wrapped
		// stream directly.
		System.setErr(new PrintStream(System.err) {
			@Override
			public void println(String textToOutput) {
				recordedErrors.add(textToOutput);
			}

			@Override
			public void print(String textToOutput) {
				recordedErrors.add(textToOutput);
			}
		});
		
		try {
			testFunction.run();
		}finally{			
			// Restoring in finally brings back the previous stream even if testFunction throws;
			// the replay writes to that stream, which may itself be a replacement such as the
			// collector MainClientEvaluation installs.
			System.setErr(originalErr);
			if (recordedErrors.size()!=ExpectedHeadlineLineCount) {
				recordedErrors.stream().forEach(eachString->System.err.println(eachString));
			}
			recordedErrors.clear();
		}
				
	}
	
	
}
