/*
 * Tests how VerificationResult turns fine results into a rough verdict and which fine results it
 * keeps. Traced per case: no results or only ignored ones give Ignored, and successes alone or
 * with ignored ones give Success. Success with failure gives Partly_Failed, and failure with
 * ignored gives Failed.
 */
package verifynetwork;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import state.ENew_FineCheckState;
import state.ERoughCheckState;
import testresult.ETestState;
import testresult.TestResult;

class VerificationResultTest {

	private static final ENew_FineCheckState FIRST = ENew_FineCheckState.EndpointAvailable;
	private static final ENew_FineCheckState SECOND = ENew_FineCheckState.RandomGameID;

	private static ERoughCheckState rough(List<TestResult<ENew_FineCheckState>> results) {
		return new VerificationResult<>(results).getRough();
	}

	@Test
	void verdictFollowsTheKeptResults() {
		assertEquals(ERoughCheckState.Ignored, VerificationResult.<ENew_FineCheckState>empty().getRough());
		assertEquals(ERoughCheckState.Ignored, rough(List.of(TestResult.ignored(FIRST), TestResult.ignored(SECOND))));
		assertEquals(ERoughCheckState.Success, rough(List.of(TestResult.sucessfull(FIRST), TestResult.sucessfull(SECOND))));
		assertEquals(ERoughCheckState.Success, rough(List.of(TestResult.sucessfull(FIRST), TestResult.ignored(SECOND))));
		assertEquals(ERoughCheckState.Partly_Failed, rough(List.of(TestResult.sucessfull(FIRST), TestResult.failed(SECOND))));
		assertEquals(ERoughCheckState.Failed, rough(List.of(TestResult.failed(FIRST), TestResult.ignored(SECOND))));
	}

	@Test
	void aSuccessOfATypeHidesItsFailuresAndOneResultIsKeptPerType() {
		// FIRST fails then succeeds and SECOND fails then is ignored. Only one result per type is
		// kept: the success for FIRST and the failure for SECOND.
		VerificationResult<ENew_FineCheckState> result = new VerificationResult<>(
				List.of(TestResult.failed(FIRST), TestResult.sucessfull(FIRST), TestResult.failed(SECOND), TestResult.ignored(SECOND)));

		// A failure and a later success of one type count as a success, not as Partly_Failed.
		assertEquals(ERoughCheckState.Success, new VerificationResult<>(List.of(TestResult.failed(FIRST), TestResult.sucessfull(FIRST))).getRough());
		assertEquals(List.of(ETestState.successful, ETestState.failed), result.getFine().stream().map(TestResult::getTestState).toList());
		// One kept success, for FIRST.
		assertEquals(1, result.getSuccessFullAmountOfTests());
	}
}
