package verifynetwork;

import Lists.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import state.ERoughCheckState;

import testresult.ETestState;
import testresult.TestResult;

/**
 * Keeps at most one test result per type, so the reported fine list has one entry for each check
 * that ran.
 */
public class VerificationResult<T extends Enum<T>> {
	
	private final List<TestResult<T>> testResults = new ArrayList<>();
	
	public VerificationResult(List<TestResult<T>> testResults) {
		if(CollectionUtils.hasValue(testResults)) {
			// Collected up front, so a successful result anywhere in the list wins over failed
			// results of the same type that come before it.
			var successFulType = testResults.stream().filter(res -> res.getTestState() == ETestState.successful).map(res -> res.getType()).collect(Collectors.toSet());
			var alreadyHandledType = new HashSet<T>();
			for (var eachTestResult : testResults) {
				if(eachTestResult.getTestState() != ETestState.successful && successFulType.contains(eachTestResult.getType())) {
					// skip this result since there was another one successfull (and we only want to see successfull results in our report)
					continue;
				}
				// Among several non-successful results of one type, the first in input order is
				// kept.
				if(alreadyHandledType.contains(eachTestResult.getType())) {
					// skip this result since there was another one already included (and we can only report one result on type basis)
					continue;
				}
				alreadyHandledType.add(eachTestResult.getType());
				this.testResults.add(eachTestResult);
			}
		}
	}
	
	public static <T extends Enum<T>> VerificationResult<T> empty(){
		return new VerificationResult<T>(new ArrayList<>());
	}
	
	public List<TestResult<T>> getFine(){
		return testResults;
	}
	
	public ERoughCheckState getRough() {
		boolean anySuccessFull = testResults.stream().anyMatch(res -> res.getTestState() == ETestState.successful);
		boolean noneFailed = testResults.stream().noneMatch(res -> res.getTestState() == ETestState.failed);
		boolean allIgnored = testResults.stream().allMatch(res -> res.getTestState() == ETestState.ignored);
		// Checked before the success test because allMatch is true on an empty list, so an empty
		// result is reported as Ignored.
		if(allIgnored) return ERoughCheckState.Ignored;
		if(noneFailed) return ERoughCheckState.Success;
		// Example: 3 of 5 kept results successful and the others failed gives Partly_Failed; 0 of 5 gives Failed.
		if(anySuccessFull) return ERoughCheckState.Partly_Failed;
		return  ERoughCheckState.Failed;
	}
	
	public int getAmountOfTests() {
		return testResults.size();
	}
	
	public long getSuccessFullAmountOfTests() {
		return testResults.stream().filter(res -> res.getTestState() == ETestState.successful).count();
	}

}
