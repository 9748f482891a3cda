/*
 * Runs checks against a game server's state endpoint. Each check is tagged with the check state it
 * tests and is started through verify. Every check creates fresh games through the shared server
 * access, registers players, drives them through half map sending and reads game states. It throws
 * an exception naming the game and players on the first wrong answer. Shared helpers find the one
 * player allowed to act, play both half maps up to the exchange, pick out the own player entry and
 * positions in a state, and search a full map for where a sent half map ended up.
 */
package verifynetwork;

import data.FindHalfMapResultData;
import data.FindHalfMapResultData.HalfMapResultStates;
import data.FinishTillMapExchangeResultData;
import data.GameID;
import data.HalfToFullPointMapping;
import data.PlayerID;
import data.PlayerPositions;
import data.Tuple;

import display.ErrorHeadlineSupressor;
import display.TestMethod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import mapdata.Point;

import mapprinter.MapPrinter;

import messagesbase.ResponseEnvelope;
import messagesbase.messagesfromclient.ERequestState;
import messagesbase.messagesfromclient.PlayerHalfMapNode;
import messagesbase.messagesfromclient.PlayerRegistration;
import messagesbase.messagesfromserver.EFortState;
import messagesbase.messagesfromserver.EPlayerGameState;
import messagesbase.messagesfromserver.EPlayerPositionState;
import messagesbase.messagesfromserver.ETreasureState;
import messagesbase.messagesfromserver.FullMapNode;
import messagesbase.messagesfromserver.GameState;
import messagesbase.messagesfromserver.PlayerState;

import network.ServerAccess;

import state.EState_FineCheckState;

import testresult.TestResult;

import verify.VerifyHelper;

public class VerifyGetState {

	/**
	 * Used by every check, and each check creates its own games on it, so no check relies on games
	 * left by another.
	 */
	private final ServerAccess server;

	public VerifyGetState(ServerAccess server) {
		this.server = server;
	}

	/**
	 * Runs the annotated test methods of this class and collects their results.
	 * 
	 * @param testIdsToFocusOn The ids of the tests to focus on.
	 * @return The fine and rough state for all performed tests. 
	 */
	public VerificationResult<EState_FineCheckState> verify(List<Integer> testIdsToFocusOn) {
		// Hands over this class and this instance, so the annotated private checks below run
		// against this instance's server access; each result carries the state of its check.
		List<TestResult<EState_FineCheckState>> fine = ErrorHeadlineSupressor.executeTestMethods(this.getClass(), this, testIdsToFocusOn);
		return new VerificationResult<EState_FineCheckState>(fine);
	}

	private void reportErrorsHeadline() {
		EState_FineCheckState state = ErrorHeadlineSupressor.getTestMethodFromAnnotation(this, 1);
		// Printed to standard error before each check, so the error lines that follow can be
		// matched to the check state named here.
		System.err.println("");
		System.err.println("The following errors are reported for STATE and test: " + state);
	}

	@TestMethod(relevantTypeClass = EState_FineCheckState.class, stateType = EState_FineCheckState.SupportsMultipleGames)
	private void checkMultipleGames() throws Exception {
		reportErrorsHeadline();
		int amountOfGames = 10;
		// A LinkedHashMap keeps creation order, which the oldest-game lookup further down depends
		// on.
		Map<GameID, Tuple<PlayerID>> games = new LinkedHashMap<>();
		for (int i = 0; i < amountOfGames; i++) {
			GameID gameID = server.createNewGame();
			games.put(gameID, registerTwoPlayers(gameID));
		}
		for (Map.Entry<GameID, Tuple<PlayerID>> eachGame : games.entrySet()) {
			for (PlayerID eachPlayer : eachGame.getValue()) {
				// While all ten games exist, every player of every game must still get its own
				// state.
				ownPlayerState(server.requestGameState(eachGame.getKey(), eachPlayer), eachPlayer);
			}
		}

		// A server keeps at most 99 games and drops the oldest, so the first of the ten must be gone.
		int maxAmountOfGames = 99;
		GameID newestGame = null;
		// The ten earlier games plus these 99 make 109 created in a row, so the first of the ten
		// lies more than 99 games back. After the loop newestGame holds the last game created.
		for (int i = 0; i < maxAmountOfGames; i++) {
			newestGame = server.createNewGame();
		}
		// The first key in insertion order is the game that was created first.
		GameID oldestGame = games.keySet().iterator().next();
		for (PlayerID eachPlayer : games.get(oldestGame)) {
			VerifyHelper.checkExpectedResponseEnvelopeState(server.requestGameStateRaw(oldestGame, eachPlayer), ERequestState.Error,
					"Created " + maxAmountOfGames + " games after game " + oldestGame + ", so it should have been removed, but the state of its player " + eachPlayer
							+ " was still served. At most " + maxAmountOfGames + " games should be kept, the oldest one being removed first.");
		}
		// The newest game must still accept a player and serve its state, which shows the limit
		// did not drop every game.
		PlayerID newestPlayer = server.registerPlayer(newestGame);
		ownPlayerState(server.requestGameState(newestGame, newestPlayer), newestPlayer);
	}

	@TestMethod(relevantTypeClass = EState_FineCheckState.class, stateType = EState_FineCheckState.TurnBasedInteraction)
	private void checkTurnBasedInteraction() throws Exception {
		reportErrorsHeadline();
		GameID gameID = server.createNewGame();
		Tuple<PlayerID> players = registerTwoPlayers(gameID);

		// Throws unless exactly one of the two players may act, so the turn check below compares
		// two definite players.
		PlayerID firstToAct = onlyActingPlayer(gameID, players);
		server.sendValidHalfMap(gameID, firstToAct);
		// onlyActingPlayer throws again if none or both may act, so this comparison only sees the
		// case of one acting player.
		if (Objects.equals(onlyActingPlayer(gameID, players), firstToAct)) {
			throw new Exception("After player " + firstToAct + " has sent its half map, the other player should be allowed to act, but the same player was again. Game:" + gameID);
		}
	}

	@TestMethod(relevantTypeClass = EState_FineCheckState.class, stateType = EState_FineCheckState.EndpointAvailable)
	private void checkEndpoint() throws Exception {
		reportErrorsHeadline();
		GameID gameID = server.createNewGame();
		PlayerID playerID = server.registerPlayer(gameID);

		ResponseEnvelope<GameState> envelope = server.requestGameStateRaw(gameID, playerID);
		VerifyHelper.checkExpectedResponseEnvelopeState(envelope, ERequestState.Okay, "Requested the state of a registered player. Game:" + gameID + " Player:" + playerID);
		// The envelope is read without its data type, so anything but a game state could be in it.
		Object data = envelope.getData().orElse(null);
		// If the envelope has no data, the value is null, which fails instanceof and is reported
		// the same way.
		if (!(data instanceof GameState)) {
			throw new Exception("The state of a registered player did not hold a game state but: " + data + " Game:" + gameID + " Player:" + playerID);
		}
	}

	@TestMethod(relevantTypeClass = EState_FineCheckState.class, stateType = EState_FineCheckState.GameIDUsed)
	private void checkGameIDUsage() throws Exception {
		reportErrorsHeadline();
		GameID gameID = server.createNewGame();
		PlayerID playerID = server.registerPlayer(gameID);
		// A newly built GameID that the server never handed out.
		GameID fakeID = new GameID();

		VerifyHelper.checkExpectedResponseEnvelopeState(server.requestGameStateRaw(fakeID, playerID), ERequestState.Error,
				"Requested a state with a made-up game ID " + fakeID + " and the registered player " + playerID + ", which the server should refuse.");
		// The same player with the real game ID must succeed, so the refusal above came from the
		// game ID alone.
		VerifyHelper.checkExpectedResponseEnvelopeState(server.requestGameStateRaw(gameID, playerID), ERequestState.Okay,
				"Requested a state with the real game ID " + gameID + " and the registered player " + playerID + ".");
	}

	@TestMethod(relevantTypeClass = EState_FineCheckState.class, stateType = EState_FineCheckState.PlayerIDUsed)
	private void checkPlayerIDUsage() throws Exception {
		reportErrorsHeadline();
		GameID gameID = server.createNewGame();
		Tuple<PlayerID> players = registerTwoPlayers(gameID);
		PlayerID playerIDOne = players.getFirst();
		PlayerID playerIDTwo = players.getSecond();

		GameState state = server.requestGameState(gameID, playerIDOne);
		ownPlayerState(state, playerIDOne);
		// Both registered players must appear in player one's state, before the IDs are compared.
		if (state.getPlayers().size() != 2) {
			throw new Exception("Expected two players in the state of player " + playerIDOne + " but got " + state.getPlayers().size() + ". Game:" + gameID);
		}
		// The other player's entry must not carry the string from its real ID.
		if (state.getPlayers().stream().anyMatch(eachPlayer -> Objects.equals(eachPlayer.getUniquePlayerID(), playerIDTwo.getID()))) {
			throw new Exception("The state of player " + playerIDOne + " showed the real player ID of the other player " + playerIDTwo + ", which should be replaced by a made-up one. Game:" + gameID);
		}

		// Both half maps are sent, so the map now shows positions.
		finishTillMapExchange(gameID, players);
		// Player two's own view gives its true position to compare against.
		Point realPositionTwo = getPlayerPosition(server.requestGameState(gameID, playerIDTwo)).getMyPosition();
		int amountOfTries = 10;
		for (int i = 0; i < amountOfTries; i++) {
			// The enemy position is null when the map does not show it. Any state whose enemy
			// position differs from the real one, null included, ends the check as passed.
			if (!Objects.equals(getPlayerPosition(server.requestGameState(gameID, playerIDOne)).getEnemyPosition(), realPositionTwo)) {
				return;
			}
		}
		// Reached only if all ten states showed player two at its real position.
		throw new Exception("In " + amountOfTries + " states right after the map exchange, player " + playerIDOne + " was always shown the real position " + realPositionTwo
				+ " of the other player, which should be hidden during the first rounds. Game:" + gameID);
	}

	@TestMethod(relevantTypeClass = EState_FineCheckState.class, stateType = EState_FineCheckState.IncorrectPlayerID)
	private void checkIncorrectPlayerID() throws Exception {
		reportErrorsHeadline();
		GameID gameID = server.createNewGame();
		// A real player is registered, so only the player ID of the request below is unknown to
		// the game.
		server.registerPlayer(gameID);
		PlayerID fakeID = new PlayerID();

		VerifyHelper.checkExpectedResponseEnvelopeState(server.requestGameStateRaw(gameID, fakeID), ERequestState.Error,
				"Requested a state with the real game ID " + gameID + " and a made-up player ID " + fakeID + ", which the server should refuse.");
	}

	@TestMethod(relevantTypeClass = EState_FineCheckState.class, stateType = EState_FineCheckState.CorrectStateID)
	private void checkStateID() throws Exception {
		reportErrorsHeadline();
		GameID gameID = server.createNewGame();
		Tuple<PlayerID> players = registerTwoPlayers(gameID);
		PlayerID playerIDOne = players.getFirst();

		// Reading the ID twice before and twice after the action also checks that it stays put
		// while nothing happens.
		String beforeAction = unchangedStateID(gameID, playerIDOne);
		// The acting player sends, while the state ID is always read through player one, whether
		// or not that player acted.
		server.sendValidHalfMap(gameID, onlyActingPlayer(gameID, players));
		String afterAction = unchangedStateID(gameID, playerIDOne);
		if (Objects.equals(beforeAction, afterAction)) {
			throw new Exception("The state ID " + afterAction + " stayed the same after a half map was sent, it should change with each action. Game:" + gameID);
		}
	}

	/**
	 * @return the state ID, after checking that two state requests in a row give the same
	 */
	private String unchangedStateID(GameID gameID, PlayerID playerID) throws Exception {
		String first = server.requestGameState(gameID, playerID).getGameStateId();
		String second = server.requestGameState(gameID, playerID).getGameStateId();
		if (!Objects.equals(first, second)) {
			throw new Exception("The state ID changed between two state requests without any action in between: " + first + " and " + second + ". Game:" + gameID);
		}
		return first;
	}

	@TestMethod(relevantTypeClass = EState_FineCheckState.class, stateType = EState_FineCheckState.CorrectPlayerState)
	private void checkPlayerState() throws Exception {
		reportErrorsHeadline();
		GameID gameID = server.createNewGame();
		Map<PlayerID, PlayerRegistration> registrations = new LinkedHashMap<>();
		// Each registration is kept under the ID the server returned for it, so each state can be
		// checked against the names it was registered with.
		for (PlayerRegistration eachRegistration : List.of(new PlayerRegistration("Anna", "Berger", "bergera12"), new PlayerRegistration("Chris", "Dorn", "dornc34"))) {
			registrations.put(server.registerPlayer(eachRegistration, gameID), eachRegistration);
		}

		for (Map.Entry<PlayerID, PlayerRegistration> eachPlayer : registrations.entrySet()) {
			GameState state = server.requestGameState(gameID, eachPlayer.getKey());
			PlayerState ownState = ownPlayerState(state, eachPlayer.getKey());
			PlayerRegistration registration = eachPlayer.getValue();
			String checkingFor = " Player:" + eachPlayer.getKey() + " Game:" + gameID;
			if (state.getPlayers().size() != 2) {
				throw new Exception("Expected two players in the state but got " + state.getPlayers().size() + "." + checkingFor);
			}
			// First name, last name and account must each equal the registration that returned
			// this player's ID.
			if (!Objects.equals(ownState.getFirstName(), registration.getStudentFirstName()) || !Objects.equals(ownState.getLastName(), registration.getStudentLastName())
					|| !Objects.equals(ownState.getUAccount(), registration.getStudentUAccount())) {
				throw new Exception("The player's data in the state did not match the data it was registered with: " + registration + "." + checkingFor);
			}
			// Both players are registered and no half map is sent yet, so any state other than
			// acting or waiting fails.
			if (ownState.getState() != EPlayerGameState.MustAct && ownState.getState() != EPlayerGameState.MustWait) {
				throw new Exception("Directly after registration a player should either act or wait, but was: " + ownState.getState() + "." + checkingFor);
			}
			// Checked over every entry in the state, the other player's included.
			if (state.getPlayers().stream().anyMatch(PlayerState::hasCollectedTreasure)) {
				throw new Exception("Directly after registration no player should have collected its treasure." + checkingFor);
			}
		}
	}

	@TestMethod(relevantTypeClass = EState_FineCheckState.class, stateType = EState_FineCheckState.CorrectMapStateBasic)
	private void checkMapStateBasic() throws Exception {
		reportErrorsHeadline();
		// Node count and own fort are checked when the states are requested.
		FinishTillMapExchangeResultData exchange = finishTillMapExchange();

		// Player one's state and player two's from the exchange.
		for (GameState eachState : statesOf(exchange)) {
			long ownPositions = eachState.getMap().stream().filter(eachNode -> eachNode.getPlayerPositionState().representsMyPlayer()).count();
			// Exactly one node may show the own position; zero and two both fail.
			if (ownPositions != 1) {
				throw new Exception("The map should show the player's own position once, but showed it " + ownPositions + " times. " + exchange.genericStateMessage);
			}
			// A node fails if it shows the enemy fort or any treasure state other than
			// NoOrUnknownTreasureState.
			if (eachState.getMap().stream().anyMatch(eachNode -> eachNode.getFortState() == EFortState.EnemyFortPresent
					|| eachNode.getTreasureState() != ETreasureState.NoOrUnknownTreasureState)) {
				throw new Exception("Directly after the map exchange neither the enemy fort nor a treasure should be shown. " + exchange.genericStateMessage
						+ MapPrinter.printFullMap(eachState));
			}
		}
	}

	@TestMethod(relevantTypeClass = EState_FineCheckState.class, stateType = EState_FineCheckState.CorrectMapStateAdvanced)
	private void checkMapStateAdvanced() throws Exception {
		reportErrorsHeadline();
		FinishTillMapExchangeResultData exchange = finishTillMapExchange();

		// Player one's state is checked with its own half map first; player two's state, the only
		// additional one, is checked with the two half maps swapped.
		checkHalfMapsShown(exchange.gameState, exchange.firstHalfMapSent, exchange.secondHalfMapSent, exchange.genericStateMessage);
		checkHalfMapsShown(exchange.additionalGameStates.get(0), exchange.secondHalfMapSent, exchange.firstHalfMapSent, exchange.genericStateMessage);
	}

	/**
	 * Both half maps must be found on different nodes of the player's map, its own with its fort, and
	 * the player must stand on that fort.
	 */
	private static void checkHalfMapsShown(GameState state, List<PlayerHalfMapNode> ownHalfMap, List<PlayerHalfMapNode> otherHalfMap, String message) throws Exception {
		// Both searches run over the same nodes; the own half must match in full, fort included,
		// while the other half must match only on terrain.
		FindHalfMapResultData ownHalf = tryCanFindSentMap(ownHalfMap, state.getMap().getMapNodes());
		FindHalfMapResultData otherHalf = tryCanFindSentMap(otherHalfMap, state.getMap().getMapNodes());
		if (!ownHalf.wasCompletelySucessfull()) {
			throw new Exception("The map did not hold the player's own half map with its terrains and its fort as sent. " + message + MapPrinter.printFullMap(state));
		}
		if (!otherHalf.wasSucessfull(HalfMapResultStates.FoundTerrains)) {
			throw new Exception("The map did not hold the terrains of the other player's half map as sent. " + message + MapPrinter.printFullMap(state));
		}
		// The points where each half was placed must share none, so one region of the map cannot
		// count as both halves.
		if (!Collections.disjoint(ownHalf.getCordsOfSentMapInReceivedMap(), otherHalf.getCordsOfSentMapInReceivedMap())) {
			throw new Exception("The two half maps were found on overlapping nodes of the map. " + message + MapPrinter.printFullMap(state));
		}
		// The first node showing the own fort is where the player must stand.
		FullMapNode ownFort = state.getMap().stream().filter(eachNode -> eachNode.getFortState() == EFortState.MyFortPresent).findFirst().get();
		if (!getPlayerPosition(state).myPositionIsEqualTo(ownFort)) {
			throw new Exception("Directly after the map exchange each player should stand on its own fort. " + message + MapPrinter.printFullMap(state));
		}
	}

	@TestMethod(relevantTypeClass = EState_FineCheckState.class, stateType = EState_FineCheckState.CorrectMapCombination)
	private void checkMapCombination() throws Exception {
		reportErrorsHeadline();
		// If each random choice were an even coin, one value would be missing from all twenty
		// games with odds of 2 in 2^20.
		int amountOfGames = 20;
		Set<String> shapes = new HashSet<>();
		Set<Boolean> playerOneHalfFirst = new HashSet<>();
		for (int i = 0; i < amountOfGames; i++) {
			FinishTillMapExchangeResultData exchange = finishTillMapExchange();
			Collection<FullMapNode> nodes = exchange.gameState.getMap().getMapNodes();
			Set<Point> points = nodes.stream().map(Point::of).collect(Collectors.toSet());
			int width = points.stream().mapToInt(Point::getX).max().getAsInt() + 1;
			int height = points.stream().mapToInt(Point::getY).max().getAsInt() + 1;
			// Every node once means no duplicate points, exactly width times height points and no
			// negative coordinate. For example, 100 distinct points with a highest X of 19 and a
			// highest Y of 4 give 20x5.
			boolean everyNodeOnce = points.size() == nodes.size() && points.size() == width * height
					&& points.stream().allMatch(eachPoint -> eachPoint.getX() >= 0 && eachPoint.getY() >= 0);
			if (!everyNodeOnce || !Set.of("20x5", "10x10").contains(width + "x" + height)) {
				throw new Exception("The map should be 20x5 or 10x10 nodes with every node in it once, but was " + width + "x" + height + " with " + nodes.size() + " nodes. "
						+ exchange.genericStateMessage + MapPrinter.printFullMap(exchange.gameState));
			}
			shapes.add(width + "x" + height);
			// The half map that covers point (0,0) is the one placed first, so this records
			// whether that half was player one's.
			playerOneHalfFirst.add(tryCanFindSentMap(exchange.firstHalfMapSent, nodes).getCordsOfSentMapInReceivedMap().contains(new Point(0, 0)));
		}
		// Across all games both shapes and both placements must each appear at least once.
		if (shapes.size() != 2 || playerOneHalfFirst.size() != 2) {
			throw new Exception("In " + amountOfGames + " games the half maps should be joined at random, to both shapes and with either half first, but the shapes were " + shapes
					+ " and player one's half came first: " + playerOneHalfFirst);
		}
	}

	@TestMethod(relevantTypeClass = EState_FineCheckState.class, stateType = EState_FineCheckState.MapCanOnlyBeSentOnce)
	private void checkMapSentOnce() throws Exception {
		reportErrorsHeadline();
		GameID gameID = server.createNewGame();
		Tuple<PlayerID> players = registerTwoPlayers(gameID);
		finishTillMapExchange(gameID, players);

		// After the exchange exactly one player must be allowed to act, and that player sends the
		// second map.
		PlayerID actingPlayer = onlyActingPlayer(gameID, players);
		VerifyHelper.checkExpectedResponseEnvelopeState(server.sendValidHalfMapRaw(gameID, actingPlayer), ERequestState.Error,
				"Player " + actingPlayer + " sent a second half map, which the server should refuse. Game:" + gameID);
	}

	@TestMethod(relevantTypeClass = EState_FineCheckState.class, stateType = EState_FineCheckState.WaitForTwoPlayersBeforeMapSending)
	private void checkWaitForTwoPlayers() throws Exception {
		reportErrorsHeadline();
		int amountOfGames = 20;
		Set<Boolean> playerOneFirst = new HashSet<>();
		for (int i = 0; i < amountOfGames; i++) {
			GameID gameID = server.createNewGame();
			PlayerID playerIDOne = server.registerPlayer(gameID);
			// With one player registered, even that player must not be able to send a map.
			if (VerifyHelper.tryIfPlayerCanSendMap(server, gameID, playerIDOne)) {
				throw new Exception("Player " + playerIDOne + " was allowed to act while it was the only player in the game. Game:" + gameID);
			}
			PlayerID playerIDTwo = server.registerPlayer(gameID);
			boolean playerOneMayAct = VerifyHelper.tryIfPlayerCanSendMap(server, gameID, playerIDOne);
			// Each player is asked once; equal answers mean both or neither may send.
			if (playerOneMayAct == VerifyHelper.tryIfPlayerCanSendMap(server, gameID, playerIDTwo)) {
				throw new Exception("With two players registered exactly one should be allowed to act, but " + (playerOneMayAct ? "both" : "none") + " were. Game:" + gameID);
			}
			playerOneFirst.add(playerOneMayAct);
		}
		if (playerOneFirst.size() != 2) {
			// Only one value was seen, and the message names it: first if only player one went
			// first, otherwise second.
			throw new Exception("In " + amountOfGames + " games always the " + (playerOneFirst.contains(true) ? "first" : "second")
					+ " registered player was allowed to act first, it should be chosen at random.");
		}
	}

	@TestMethod(relevantTypeClass = EState_FineCheckState.class, stateType = EState_FineCheckState.PlayerCanLoseIfTheyMisbehave)
	private void checkPlayerCanLose() throws Exception {
		reportErrorsHeadline();
		GameID gameID = server.createNewGame();
		Tuple<PlayerID> players = registerTwoPlayers(gameID);
		// The player whose turn it is misbehaves, so the refusal comes from the invalid map and
		// not from acting out of turn.
		PlayerID misbehaving = onlyActingPlayer(gameID, players);
		PlayerID other = players.getOther(misbehaving);

		VerifyHelper.checkExpectedResponseEnvelopeState(server.sendInvalidHalfMapRaw(gameID, misbehaving), ERequestState.Error,
				"Player " + misbehaving + " sent a half map that breaks the terrain count rule, which the server should refuse. Game:" + gameID);
		// Each outcome is read from that player's own view of the game.
		EPlayerGameState misbehavingState = ownPlayerState(server.requestGameState(gameID, misbehaving), misbehaving).getState();
		EPlayerGameState otherState = ownPlayerState(server.requestGameState(gameID, other), other).getState();
		if (misbehavingState != EPlayerGameState.Lost || otherState != EPlayerGameState.Won) {
			throw new Exception("After player " + misbehaving + " sent an invalid half map it should have lost and the other player won, but they were " + misbehavingState
					+ " and " + otherState + ". Game:" + gameID);
		}
	}

	private Tuple<PlayerID> registerTwoPlayers(GameID gameID) throws Exception {
		// Registered in order, so the first of the tuple is the player that registered first.
		return Tuple.of(server.registerPlayer(gameID), server.registerPlayer(gameID));
	}

	/**
	 * @throws Exception unless exactly one of the players may act
	 */
	private PlayerID onlyActingPlayer(GameID gameID, Tuple<PlayerID> players) throws Exception {
		List<PlayerID> acting = new ArrayList<>();
		for (PlayerID eachPlayer : players) {
			// Each player is asked on its own; none or both acting both lead to the throw below.
			if (VerifyHelper.checkIfPlayerCanPerformAction(server, gameID, eachPlayer)) {
				acting.add(eachPlayer);
			}
		}
		if (acting.size() != 1) {
			throw new Exception("Expected exactly one of the two players to be allowed to act, but " + acting.size() + " were. Game:" + gameID + " Players:" + players.asList());
		}
		return acting.get(0);
	}

	/**
	 * @return the entry of the player in its own state
	 * @throws Exception if the state lists no player under the player's real ID
	 */
	private static PlayerState ownPlayerState(GameState state, PlayerID playerID) throws Exception {
		// Matched against the string from the real ID.
		return state.getPlayers().stream().filter(eachPlayer -> Objects.equals(eachPlayer.getUniquePlayerID(), playerID.getID())).findFirst()
				.orElseThrow(() -> new Exception("The state of player " + playerID + " did not list this player under its ID. Players: " + state.getPlayers()));
	}

	private static List<GameState> statesOf(FinishTillMapExchangeResultData exchange) {
		// Copied into a new list because List.of cannot grow and the additional states are
		// appended.
		List<GameState> states = new ArrayList<>(List.of(exchange.gameState));
		states.addAll(exchange.additionalGameStates);
		return states;
	}

	private FinishTillMapExchangeResultData finishTillMapExchange() throws Exception {
		GameID gameID = server.createNewGame();
		// Each call plays a new game with two new players.
		return finishTillMapExchange(gameID, registerTwoPlayers(gameID));
	}

	/**
	 * The player that may act sends a valid half map, then the other; both states are then read with
	 * their complete maps.
	 *
	 * @return player one's state, player two's as the additional one, and the half maps of player one
	 * and two
	 */
	private FinishTillMapExchangeResultData finishTillMapExchange(GameID gameID, Tuple<PlayerID> players) throws Exception {
		// Half maps are sent in the server's turn order and then sorted by player, so the result
		// fields do not depend on who went first.
		PlayerID firstToSend = onlyActingPlayer(gameID, players);
		List<PlayerHalfMapNode> firstSent = server.sendValidHalfMap(gameID, firstToSend);
		List<PlayerHalfMapNode> secondSent = server.sendValidHalfMap(gameID, players.getOther(firstToSend));
		boolean playerOneSentFirst = firstToSend.equals(players.getFirst());

		// States are read only after both maps are sent, so both can show the joined map.
		GameState stateOne = server.requestGameStateWithCompleteMap(gameID, players.getFirst());
		GameState stateTwo = server.requestGameStateWithCompleteMap(gameID, players.getSecond());
		String message = "Game:" + gameID + " Player one:" + players.getFirst() + " Player two:" + players.getSecond();
		return new FinishTillMapExchangeResultData(stateOne, List.of(stateTwo), message, playerOneSentFirst ? firstSent : secondSent,
				playerOneSentFirst ? secondSent : firstSent);
	}

	/**
	 * @return the own position, and the enemy's where the map shows it (else null)
	 * @throws Exception if the map shows no own position
	 */
	public static PlayerPositions getPlayerPosition(GameState state) throws Exception {
		Collection<FullMapNode> nodes = state.getMap().getMapNodes();
		Point myPosition = nodes.stream().filter(eachNode -> eachNode.getPlayerPositionState().representsMyPlayer()).map(Point::of).findFirst()
				.orElseThrow(() -> new Exception("The map in the game state did not show the position of the player asking for it. GameState:" + state));
		// A node where both players stand also counts as the enemy's, so sharing a field still
		// gives an enemy position.
		Point enemyPosition = nodes.stream()
				.filter(eachNode -> eachNode.getPlayerPositionState() == EPlayerPositionState.EnemyPlayerPosition
						|| eachNode.getPlayerPositionState() == EPlayerPositionState.BothPlayerPosition)
				.map(Point::of).findFirst().orElse(null);
		return new PlayerPositions(myPosition, enemyPosition);
	}

	/**
	 * Looks for the offset at which every node of the half map has the terrain of the full map node
	 * there; an offset where the half map's fort also lies on the node showing the own fort is
	 * preferred.
	 *
	 * @return FoundTerrains for such an offset, FoundCastle too where the fort matches, with each half
	 * map point's full map point; the empty result when there is none
	 */
	public static FindHalfMapResultData tryCanFindSentMap(List<PlayerHalfMapNode> halfMap, Collection<FullMapNode> fullMap) {
		// When two nodes share a point the first is kept, so a map with a repeated point does not
		// make toMap throw.
		Map<Point, FullMapNode> fullNodes = fullMap.stream().collect(Collectors.toMap(Point::of, Function.identity(), (first, second) -> first));
		// The smallest X and Y of the half map serve as its corner, and each full map node is
		// tried as that corner. For example, with corner (0,0) and full node (10,0), half node
		// (3,2) is looked up at (13,2).
		int minX = halfMap.stream().mapToInt(PlayerHalfMapNode::getX).min().orElse(0);
		int minY = halfMap.stream().mapToInt(PlayerHalfMapNode::getY).min().orElse(0);
		FindHalfMapResultData result = new FindHalfMapResultData();
		for (FullMapNode eachOrigin : fullMap) {
			int offsetX = eachOrigin.getX() - minX;
			int offsetY = eachOrigin.getY() - minY;
			HalfToFullPointMapping mapping = new HalfToFullPointMapping();
			boolean castleFound = false;
			for (PlayerHalfMapNode eachNode : halfMap) {
				// Offsets where the half does not fit find no node here and fail at that point.
				FullMapNode fullNode = fullNodes.get(new Point(eachNode.getX() + offsetX, eachNode.getY() + offsetY));
				if (fullNode == null || fullNode.getTerrain() != eachNode.getTerrain()) {
					// A single missing node or different terrain rules this offset out.
					mapping = null;
					break;
				}
				mapping.addMapping(Point.of(eachNode), Point.of(fullNode));
				// Set if any fort node of the half map lands on a node showing the own fort.
				castleFound |= eachNode.isFortPresent() && fullNode.getFortState() == EFortState.MyFortPresent;
			}
			if (mapping == null) {
				continue;
			}
			// A fort match ends the search at once; otherwise the first terrain-only match is kept
			// and later ones are ignored.
			if (castleFound) {
				return new FindHalfMapResultData(mapping, HalfMapResultStates.FoundTerrains, HalfMapResultStates.FoundCastle);
			}
			if (!result.wasSucessfull(HalfMapResultStates.FoundTerrains)) {
				result = new FindHalfMapResultData(mapping, HalfMapResultStates.FoundTerrains);
			}
		}
		// When no offset matched, this is still the result from the no-argument constructor.
		return result;
	}
}
