/*
 * Checks the server's half-map endpoint through ServerAccess. Each test creates a game, registers
 * two players and sends a valid half map with sendValidHalfMapRaw, changing which IDs are real.
 * Three tests check that the endpoint replies and that a foreign game ID or an unregistered player
 * ID gets an Error state. Two more tests share the ReadableReplyWithOrWithoutState fine state. One
 * sends both maps at once, and the other first asks VerifyHelper whether each player may act.
 * Since VerificationResult keeps one result per type and prefers a successful one, passing either
 * of these can mark that state as successful.
 */
package verifynetwork;

import data.GameID;
import data.PlayerID;

import display.ErrorHeadlineSupressor;
import display.ExecutionOrder;
import display.TestMethod;

import java.util.List;

import messagesbase.ResponseEnvelope;
import messagesbase.messagesfromclient.ERequestState;

import network.ServerAccess;

import state.EHalfmap_FineCheckState;

import testresult.TestResult;

import utils.StringHandler;

import verify.VerifyHelper;

public class VerifySendMap {
	
	private final ServerAccess server;
	
	public VerifySendMap(ServerAccess server) {
		this.server = server;
	}
	
	/**
	 * Runs the annotated test methods of this class and collects their results.
	 * 
	 * @param testIdsToFocusOn The ids of the tests to focus on.
	 * @return The fine and rough state for all performed tests. 
	 */
	public VerificationResult<EHalfmap_FineCheckState> verify(List<Integer> testIdsToFocusOn) {
		List<TestResult<EHalfmap_FineCheckState>> fine = ErrorHeadlineSupressor.executeTestMethods(this.getClass(), this, testIdsToFocusOn);
		return new VerificationResult<EHalfmap_FineCheckState>(fine);
	}
	
	/**
	 * Prints a blank line and then a headline naming the running check's fine state to stderr,
	 * ahead of that check's errors.
	 */
	private void reportErrorsHeadline() {
		EHalfmap_FineCheckState state = ErrorHeadlineSupressor.getTestMethodFromAnnotation(this, 1);
		System.err.println("");
		System.err.println("The following errors are reported for MAP and test: " + state);
	}
	
	@TestMethod(relevantTypeClass = EHalfmap_FineCheckState.class, mapType = EHalfmap_FineCheckState.EndpointAvailable)
	private void checkEndpoint() throws Exception {
		reportErrorsHeadline();
		GameID gameID = server.createNewGame();
		// Both players are registered so the game has two players before the map is sent; only
		// player one's ID is kept because only player one sends.
		PlayerID playerIDOne = server.registerPlayer(gameID);
		server.registerPlayer(gameID);
		ResponseEnvelope envelope = server.sendValidHalfMapRaw(gameID, playerIDOne);
		// Only a null envelope fails here; a reply whose state is Error still counts as the
		// endpoint answering.
		if(envelope == null) {
			throw new Exception("Endpoint seems not to be available for send map: " + StringHandler.print(envelope));
		}
	}
	
	@TestMethod(relevantTypeClass = EHalfmap_FineCheckState.class, mapType = EHalfmap_FineCheckState.GameIDUsed)
	private void checkGameIDUsage() throws Exception {
		reportErrorsHeadline();
		GameID gameID = server.createNewGame();
		PlayerID playerIDOne = server.registerPlayer(gameID);
		server.registerPlayer(gameID);
		// send map to server with a fake game id but a registered player id
		GameID fakeID = new GameID();
		ResponseEnvelope envelopeFakeGameID = server.sendValidHalfMapRaw(fakeID, playerIDOne);
		// Unlike the register test, the state must be exactly Error; a null envelope or any other
		// state fails.
		if(envelopeFakeGameID == null || envelopeFakeGameID.getState() != ERequestState.Error) {
			throw new Exception("Game id handling seems not to be implemented for send map (detection of invalid game ids, used fake ID: " + fakeID + "), the server should send back an error, but got state: " + StringHandler.print(envelopeFakeGameID));
		}
	}
	
	@TestMethod(relevantTypeClass = EHalfmap_FineCheckState.class, mapType = EHalfmap_FineCheckState.PlayerIDUsed)
	private void checkPlayerIDUsage() throws Exception {
		reportErrorsHeadline();
		GameID gameID = server.createNewGame();
		// A locally built PlayerID, never returned by registerPlayer, is used while the game still
		// gets its two real players.
		PlayerID playerIDFake = new PlayerID();
		// we intentionally do not save the player id since we want to see what the server is doing when we send it a map for an unregistered player
		server.registerPlayer(gameID);
		server.registerPlayer(gameID);
		ResponseEnvelope envelope = server.sendValidHalfMapRaw(gameID, playerIDFake);
		// As in the game-ID check, only an envelope whose state is Error passes.
		if(envelope == null || envelope.getState() != ERequestState.Error) {
			throw new Exception("Player id handling (detection of invalid player ids, used fake ID:" + playerIDFake + ") seems not to be implemented for send map, the server should send back an error, but got state: " + StringHandler.print(envelope));
		}
	}
	
	/**
	 * Carries execution order 1 and the same fine state as checkReadableReplyWithoutState, which
	 * carries order 0. Here a map is sent only after the state query allows that player to act.
	 */
	@ExecutionOrder(order = 1)
	@TestMethod(relevantTypeClass = EHalfmap_FineCheckState.class, mapType = EHalfmap_FineCheckState.ReadableReplyWithOrWithoutState)
	private void checkReadableReplyWithState() throws Exception {
		reportErrorsHeadline();
		try {
			GameID gameID = server.createNewGame();
			PlayerID playerIDOne = server.registerPlayer(gameID);
			PlayerID playerIDTwo = server.registerPlayer(gameID);
			// the state is asked repeatedly for both players, each player sends its half map
			// once the server allows it to act
			boolean playerOneDidSendMap = false;
			boolean playerTwoDidSendMap = false;
			String tryingToSendMapState = "";
			// The loop runs with i from 0 through 9 inclusive, so there are at most ten rounds of
			// state queries.
			int maxTestRunsCount = 9;
			for (int i = 0; i <= maxTestRunsCount; i++) {
				// Both players are queried every round, even after they have sent; the did-send
				// flags, not these answers, stop a second send.
				boolean playerOneCanSendMap = VerifyHelper.checkIfPlayerCanPerformAction(server, gameID, playerIDOne);
				boolean playerTwoCanSendMap = VerifyHelper.checkIfPlayerCanPerformAction(server, gameID, playerIDTwo);
				// Each round appends one line to this log, which is put at the front of the final
				// exception message if a player never sent.
				tryingToSendMapState = tryingToSendMapState
						+ " Try " + i + " (to " + maxTestRunsCount + ") times to send half maps for both players by first asking with player should send one, based on the server the player one should act: "
						+ playerOneCanSendMap + " and the player two should act: "
						+ playerTwoCanSendMap + " (if false than this player was not allowed by the server to send a half map based on the state message) checking for "
						+ gameID + " and players " + playerIDOne + " and " + playerIDTwo
						+ System.lineSeparator();
				// The else-if chain sends at most one map per round and checks player one first.
				// Example: if both may act in round 0, player one sends then, and player two sends
				// in round 1 if still allowed.
				if(playerOneCanSendMap && !playerOneDidSendMap) {
					// The flag is set before sending, so a bad reply throws at once and the send
					// is never retried in a later round.
					playerOneDidSendMap = true;
					ResponseEnvelope<?> envelopeOne = server.sendValidHalfMapRaw(gameID, playerIDOne);
					// also check for state-okay (if the whole network messages are usable e.g., parsable)
					if(envelopeOne == null || envelopeOne.getState() != ERequestState.Okay) {
						throw new Exception("Verdict: reply from server after send map for player one was not correct (with state handling, note: we also check without state - which one you support is not important)."
								+ "This checks that after sending a half map the server the server replies a) with a understandable answer and b) that the reponse state was set to Okay. Hence, eather a) or b) was not the case."
								+ " Server response send map: " + StringHandler.print(envelopeOne)
								+ " For game:" + gameID);
					}
				} else if(playerTwoCanSendMap && !playerTwoDidSendMap) {
					playerTwoDidSendMap = true;
					ResponseEnvelope<?> envelopeTwo = server.sendValidHalfMapRaw(gameID, playerIDTwo);
					if(envelopeTwo == null || envelopeTwo.getState() != ERequestState.Okay) {
						throw new Exception("Verdict: reply from server after send map for player two was not correct (with state handling, note: we also check without state - which one you support is not important)"
								+ "This checks that after sending a half map the server the server replies a) with a understandable answer and b) that the reponse state was set to Okay. Hence, eather a) or b) was not the case."
								+ " Server response send map: " + StringHandler.print(envelopeTwo)
								+ " For game:" + gameID);
					}
				} else if (playerOneDidSendMap && playerTwoDidSendMap){
					// This is reached only in a round where neither send branch fired; later
					// rounds would just query state again.
					break;
				}
			}
			// check if all where okay (= true) to check quick for all players
			if(playerOneDidSendMap && playerTwoDidSendMap) {
				// This also covers the case where the second map went out in the last round, when
				// the break was never reached.
				return;
			}
			// Putting the per-round log first shows what the server allowed in each round before
			// the verdict.
			throw new Exception(tryingToSendMapState
					+ "Somehow not each player could send a map (with state): player one could send map correctly:"
					+ playerOneDidSendMap
					+ " player two could send map correctly:" + playerTwoDidSendMap
					+ " This error message indicates that either when player one tried to send a half map or that player two did try to send a half map the server did reply with an error or an unreadable answer (e.g. a wrong network messages) or that during multiple state request the players were not allowed to send half maps (State of player was ShouldWait). False = for this player something went wrong."
					+ " For game:" + gameID);
		} catch (Exception e) {
			// Catches everything thrown in the block, including the exceptions above and any from
			// the server or VerifyHelper calls. It adds a stderr note about state handling and
			// rethrows the same exception, so the check still fails.
			System.err.println("Something went wrong when trying to send a map to the server in combination with the checks of the states to see which player is allowed to send map data."
								+ " Note we also check without state (state support is optional) - so if this error is reported something seems to have failed in the combiniation of state and map handling."
								+ " For ReadableReplyWithOrWithoutState it must either work with correct state handling from the server or without - but an error reported here is an indication that something with your state handling is flawed.");
			throw e;
		}
	}
	
	/**
	 * Carries execution order 0 and shares its fine state with checkReadableReplyWithState; both
	 * maps are sent with no state query.
	 */
	@ExecutionOrder(order = 0)
	@TestMethod(relevantTypeClass = EHalfmap_FineCheckState.class, mapType = EHalfmap_FineCheckState.ReadableReplyWithOrWithoutState)
	private void checkReadableReplyWithoutState() throws Exception {
		reportErrorsHeadline();
		try {
			GameID gameID = server.createNewGame();
			PlayerID playerIDOne = server.registerPlayer(gameID);
			PlayerID playerIDTwo = server.registerPlayer(gameID);
			// Both maps are sent before either reply is checked, so player two sends even if
			// player one's reply is bad. Player one's reply is checked first, and its failure
			// hides player two's.
			ResponseEnvelope<?> envelopeOne = server.sendValidHalfMapRaw(gameID, playerIDOne);
			ResponseEnvelope<?> envelopeTwo = server.sendValidHalfMapRaw(gameID, playerIDTwo);
			if(envelopeOne == null || envelopeOne.getState() != ERequestState.Okay) {
				throw new Exception("Tried to send a half map to the server - failed for player one: seems not to be available for send map (without state handling, note: we also check with state - which one you support is not important)."
						+ " Basically we simply send a half map to the server for a player one without respecting the state during this basic test (so that you could get this feature implemented without supporting the state endpoint). Game: " + gameID + " and players: "
						+ playerIDOne + playerIDTwo + " Server response envelope: " + StringHandler.print(envelopeOne));
			}
			if(envelopeTwo == null || envelopeTwo.getState() != ERequestState.Okay) {
				throw new Exception("Tried to send a half map to the server - failed for player two: seems not to be available for send map (without state handling, note: we also check with state - which one you support is not important)."
						+ " Basically we simply send a half map to the server for a player one without respecting the state during this basic test (so that you could get this feature implemented without supporting the state endpoint). Game: " + gameID + " and players: "
						+ playerIDOne + playerIDTwo + " Server response envelope: " + StringHandler.print(envelopeTwo));
			}
		} catch (Exception e) {
			// Adds a stderr note that this check may fail while the state-based check passes, then
			// rethrows the original exception unchanged.
			System.err.println("Note we also check with state (state support is optional at this point), so basically this check tests only that after sending a map to the server we get a response envelope back with state = Okay for both map halves."
								+ " For ReadableReplyWithOrWithoutState it must either work with correct state handling from the server OR without. "
								+ " Thus if your server has already implementet states and turn based interacts this error can likely be ignored, check if " + EHalfmap_FineCheckState.ReadableReplyWithOrWithoutState.name() + " is marked as successful to determine if this is the case.");
			throw e;
		}
	}
	
}
