/*
 * Checks the server's player-registration endpoint through ServerAccess with three annotated
 * tests. The first checks that a registration returns a readable player ID. The second checks that
 * a game ID the server never created is refused and a real one accepted. The third checks that
 * repeated registrations give distinct IDs. verify runs the annotated methods through
 * ErrorHeadlineSupressor and wraps the results in a VerificationResult, which keeps one result per
 * fine state and prefers a successful one.
 */
package verifynetwork;

import data.GameID;
import data.PlayerID;

import display.ErrorHeadlineSupressor;
import display.TestMethod;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import messagesbase.ResponseEnvelope;
import messagesbase.messagesfromclient.ERequestState;

import network.ServerAccess;

import state.ERegister_FineCheckState;

import testresult.TestResult;

import utils.StringHandler;

public class VerifyPlayerRegister {
	
	private final ServerAccess server;
	
	public VerifyPlayerRegister(ServerAccess server) {
		this.server = server;
	}
	
	/**
	 * Runs the annotated test methods of this class and collects their results.
	 * 
	 * @param testIdsToFocusOn The ids of the tests to focus on.
	 * @return The fine and rough state for all performed tests. 
	 */
	public VerificationResult<ERegister_FineCheckState> verify(List<Integer> testIdsToFocusOn) {
		List<TestResult<ERegister_FineCheckState>> fine = ErrorHeadlineSupressor.executeTestMethods(this.getClass(), this, testIdsToFocusOn);
		return new VerificationResult<ERegister_FineCheckState>(fine);
	}
	
	/**
	 * Prints a blank line and then a headline naming the running check's fine state to stderr,
	 * ahead of that check's errors.
	 */
	private void reportErrorsHeadline() {
		ERegister_FineCheckState state = ErrorHeadlineSupressor.getTestMethodFromAnnotation(this, 1);
		System.err.println("");
		System.err.println("The following errors are reported for REGISTER and test: " + state);
	}
	
	@TestMethod(relevantTypeClass = ERegister_FineCheckState.class, registerType = ERegister_FineCheckState.EndpointAvailable)
	private void checkEndpoint() throws Exception {
		reportErrorsHeadline();
		// Registration needs a game, so one is created first; the returned player ID is then
		// checked for a null object and then for an empty ID string.
		GameID gameID = server.createNewGame();
		PlayerID playerID = server.registerPlayer(gameID);
		if(playerID == null) {
			throw new Exception("Player ID was null, endpoint not available or did not reply");
		}
		if(StringHandler.isEmpty(playerID.getID())) {
			throw new Exception("Player ID seems not to be readable (e.g., it was null or we got an empty one).");
		}
	}
	
	@TestMethod(relevantTypeClass = ERegister_FineCheckState.class, registerType = ERegister_FineCheckState.GameIDUsed)
	private void checkGameID() throws Exception {
		reportErrorsHeadline();
		// Negative case: a locally constructed GameID, never returned by createNewGame. Any reply
		// state other than Okay passes, but a null envelope counts as failure.
		GameID gameIDFake = new GameID();
		ResponseEnvelope playerRegEnvelope = server.registerPlayerRaw(gameIDFake);
		if(playerRegEnvelope == null || playerRegEnvelope.getState() == ERequestState.Okay) {
			throw new Exception("Non existing Game IDs are accepted, the server should send back an error, but got state: " + StringHandler.print(playerRegEnvelope));
		}
		// check good case
		GameID gameIDReal = server.createNewGame();
		// Positive case: registering with a server-created game ID must come back Okay, so a
		// server that rejects every ID does not pass.
		ResponseEnvelope playerRegEnvelopeReal = server.registerPlayerRaw(gameIDReal);
		if(playerRegEnvelopeReal == null || playerRegEnvelopeReal.getState() != ERequestState.Okay) {
			throw new Exception("Sent the server an existing game ID when registering a single player, such that everything was fine but got following reply: " + StringHandler.print(playerRegEnvelopeReal));
		}
	}
	
	@TestMethod(relevantTypeClass = ERegister_FineCheckState.class, registerType = ERegister_FineCheckState.RandomPlayerID)
	private void randomPlayerID() throws Exception {
		reportErrorsHeadline();
		int amountOfTries = 10;
		Set<PlayerID> allPlayerIDs = new HashSet<>();
		// Each try uses a new game, so the IDs come from ten separate registrations; null replies
		// are skipped and only shorten the set.
		for (int i = 0; i < amountOfTries; i++) {
			GameID gameID = server.createNewGame();
			PlayerID playerID = server.registerPlayer(gameID);
			if(playerID != null) {
				allPlayerIDs.add(playerID);
			}
		}
		// Example: 10 tries containing one duplicate pair leave 9 unique IDs, so this throws.
		if(allPlayerIDs.size() != amountOfTries) {
			throw new Exception("Player ID seems not to be random (this is checked by generating multiple games and registering multiple players, no duplicate player ids should occur). Got following player ids (should be " + amountOfTries + " unique onces):" + allPlayerIDs);
		}
	}
}
