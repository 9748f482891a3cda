/*
 * Checks the server's game-creation endpoint through ServerAccess with three annotated test
 * methods: a game ID comes back and is non-empty, it has the required length, and repeated
 * creations give distinct IDs. verify passes this class, the instance and the focus IDs to
 * ErrorHeadlineSupressor.executeTestMethods and wraps the returned list in a VerificationResult.
 * Each check first prints a stderr headline and reports failure by throwing an Exception that
 * explains it.
 */
package verifynetwork;

import String.StringUtilsNew;

import data.GameID;

import display.ErrorHeadlineSupressor;
import display.TestMethod;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import network.ServerAccess;

import state.ENew_FineCheckState;

import testresult.TestResult;

import utils.StringHandler;

public class VerifiyGameNew {
	
	/**
	 * Exact required length of the ID string; for example an ID of length 6 fails
	 * checkGameIDLength and one of length 5 passes.
	 */
	private final int GAME_ID_LENGTH = 5;
	
	private final ServerAccess server;
	
	public VerifiyGameNew(ServerAccess server) {
		this.server = server;
	}
	
	/**
	 * Runs the annotated test methods of this class and collects their results.
	 * 
	 * @param testIdsToFocusOn The ids of the tests to focus on.
	 * @return The fine and rough state for all performed tests. 
	 */
	public VerificationResult<ENew_FineCheckState> verify(List<Integer> testIdsToFocusOn){
		List<TestResult<ENew_FineCheckState>> fine = ErrorHeadlineSupressor.executeTestMethods(this.getClass(), this, testIdsToFocusOn);
		return new VerificationResult<ENew_FineCheckState>(fine);
	}
	
	/**
	 * Every test method calls this first, so the error output that follows on stderr appears under
	 * a line naming that check's fine state.
	 */
	private void reportErrorsHeadline() {
		ENew_FineCheckState state = ErrorHeadlineSupressor.getTestMethodFromAnnotation(this, 1);
		System.err.println("");
		System.err.println("The following errors are reported for NEW GAME and test: " + state);
	}
	
	@TestMethod(relevantTypeClass = ENew_FineCheckState.class, newType = ENew_FineCheckState.EndpointAvailable)
	private void checkEndpoint() throws Exception {
		reportErrorsHeadline();
		GameID gameID = server.createNewGame();
		if(gameID == null) {
			throw new Exception("Game ID was null, endpoint not available or did not reply");
		}
		// A non-null GameID can still hold a null or empty ID string, which gets its own message.
		if(StringUtilsNew.nullOrEmpty(gameID.getID())) {
			throw new Exception("Game ID was null or empty");
		}
	}
	
	@TestMethod(relevantTypeClass = ENew_FineCheckState.class, newType = ENew_FineCheckState.GameIDCorrectLength)
	private void checkGameIDLength() throws Exception {
		reportErrorsHeadline();
		GameID gameID = server.createNewGame();
		// Null and empty are ruled out first so the length call below never runs on a missing ID.
		if(gameID == null || StringHandler.isEmpty(gameID.getID())) {
			throw new Exception("Game ID was not defined (was null or empty)");
		}
		if(gameID.getID().length() != GAME_ID_LENGTH) {
			throw new Exception("Game ID should have a length of " + GAME_ID_LENGTH + " but was:" + gameID.getID().length());
		}
	}
	
	@TestMethod(relevantTypeClass = ENew_FineCheckState.class, newType = ENew_FineCheckState.RandomGameID)
	private void checkRandomGameID() throws Exception {
		reportErrorsHeadline();
		int amountOfTries = 10;
		Set<GameID> allGameIDs = new HashSet<>();
		// Null replies are skipped and only leave the set short; uniqueness follows GameID's
		// equals and hashCode.
		for (int i = 0; i < amountOfTries; i++) {
			GameID gameID = server.createNewGame();
			if(gameID != null) {
				allGameIDs.add(gameID);
			}
		}
		// Example: 10 calls with one null reply and one repeated ID give 8 entries, so the check
		// throws and lists them.
		if(allGameIDs.size() != amountOfTries) {
			throw new Exception("Game ID seems not to be random (this is checked by generating multiple games, no duplicate game IDs should occur). Got following game IDs (should be " + amountOfTries + " unique ones but were only " + allGameIDs.size() + " unique ones): " + allGameIDs);
		}
	}
	
}
