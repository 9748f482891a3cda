/*
 * Tests that ErrorHeadlineSupressor.executeTestMethods runs the annotated methods of a Checks
 * instance and returns one TestResult per method, in declaration order. Each method appends its
 * name to a shared list, so every test compares that list with the results. The first test shows
 * two things. When the method with ExecutionOrder 1 succeeds, the other method of the same type is
 * skipped. A thrown exception becomes a failed result. The second test shows that an ID filter
 * turns every unselected check into an ignored result.
 */
package display;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import state.ENew_FineCheckState;
import testresult.ETestState;
import testresult.TestResult;

class ErrorHeadlineSupressorTest {

	/**
	 * Checks in the form of the verify classes: the demanding variant of a type runs first.
	 */
	static class Checks {
		/**
		 * Names of the called methods in call order, so a skipped method is seen by its absence.
		 */
		final List<String> ran = new ArrayList<>();

		/**
		 * Order 1 puts this method ahead of fallback, which has the same type; when it succeeds,
		 * fallback is not called at all.
		 */
		@ExecutionOrder(order = 1)
		@TestMethod(relevantTypeClass = ENew_FineCheckState.class, newType = ENew_FineCheckState.EndpointAvailable)
		private void demanding() {
			ran.add("demanding");
		}

		@TestMethod(relevantTypeClass = ENew_FineCheckState.class, newType = ENew_FineCheckState.EndpointAvailable)
		private void fallback() {
			ran.add("fallback");
		}

		@TestMethod(relevantTypeClass = ENew_FineCheckState.class, newType = ENew_FineCheckState.RandomGameID)
		private void failing() throws Exception {
			ran.add("failing");
			// executeTestMethods catches this and records a failed RandomGameID result, and the
			// next check, last, still runs.
			throw new Exception("fails");
		}

		@TestMethod(relevantTypeClass = ENew_FineCheckState.class, newType = ENew_FineCheckState.GameIDCorrectLength)
		private void last() {
			ran.add("last");
		}
	}

	/**
	 * Reduces each result to "type state", for example "RandomGameID failed", so a whole result
	 * list compares in one assertEquals.
	 */
	private static List<String> describe(List<TestResult<ENew_FineCheckState>> results) {
		return results.stream().map(each -> each.getType().name() + " " + each.getTestState()).toList();
	}

	@Test
	void successSupersedesTheFallbackAndFailuresAreRecorded() {
		Checks checks = new Checks();

		// With an empty ID list no check is ignored for its ID.
		List<TestResult<ENew_FineCheckState>> results = ErrorHeadlineSupressor.executeTestMethods(Checks.class, checks, List.of());

		assertEquals(List.of("demanding", "failing", "last"), checks.ran);
		assertEquals(List.of("EndpointAvailable " + ETestState.successful, "RandomGameID " + ETestState.failed,
				"GameIDCorrectLength " + ETestState.successful), describe(results));
	}

	@Test
	void onlySelectedTestIDsRunTheOthersAreIgnored() {
		Checks checks = new Checks();
		// The ID counter of TestResult is shared by all runs in the JVM, so the first check of
		// this run gets the current value plus one.
		int firstID = TestResult.getCurrentTestID() + 1;

		// Each check, run or ignored, takes the next ID: demanding, fallback, failing, last.
		List<TestResult<ENew_FineCheckState>> results = ErrorHeadlineSupressor.executeTestMethods(Checks.class, checks, List.of(firstID + 3));

		assertEquals(List.of("last"), checks.ran);
		// The fallback gets its own ignored result here, so one type can appear twice in the list.
		assertEquals(List.of("EndpointAvailable ignored", "EndpointAvailable ignored", "RandomGameID ignored", "GameIDCorrectLength successful"),
				describe(results));
		assertEquals(firstID + 3, results.get(3).getTestId());
	}
}
