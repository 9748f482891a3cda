// Stand-in for the game server the client tests (stubs/, see README): keeps the protocol and
// bookkeeping, not the whole game. It has no treasures, does not reveal the enemy fort and ends
// no game at a fort.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import messagesbase.messagesfromclient.EMove;
import messagesbase.messagesfromclient.ETerrain;
import messagesbase.messagesfromclient.PlayerHalfMapNode;
import messagesbase.messagesfromclient.PlayerRegistration;
import messagesbase.messagesfromserver.EFortState;
import messagesbase.messagesfromserver.EPlayerGameState;
import messagesbase.messagesfromserver.EPlayerPositionState;
import messagesbase.messagesfromserver.ETreasureState;
import messagesbase.messagesfromserver.FullMap;
import messagesbase.messagesfromserver.FullMapNode;
import messagesbase.messagesfromserver.GameState;
import messagesbase.messagesfromserver.PlayerState;

/**
 * One game: its two players, their half maps joined into the full map, their positions and turns.
 * Each accepted action gives the game a new state ID.
 */
class Game {
	/**
	 * Until this many moves were accepted, a player is shown the other one on a random land node.
	 */
	private static final int MOVES_WITH_HIDDEN_ENEMY = 16;
	private static final int HALF_WIDTH = 10;
	private static final int HALF_HEIGHT = 5;

	private final Random random;
	private final List<Player> players = new ArrayList<>();
	private String stateId;
	/**
	 * The full map, indexed [x][y]; null until both half maps are in.
	 */
	private ETerrain[][] terrain;
	private int acceptedMoves;

	Game(Random random) {
		this.random = random;
		newStateId();
	}

	/**
	 * @return the new player's ID; the second player makes one of the two, at random, act first
	 */
	String register(PlayerRegistration registration) {
		if (players.size() >= 2) {
			throw new GameRuleException("GameFull", "This game already has two players.");
		}
		Player player = new Player(registration);
		players.add(player);
		if (players.size() == 2) {
			players.get(random.nextInt(2)).state = EPlayerGameState.MustAct;
		}
		newStateId();
		return player.id;
	}

	/**
	 * A half map that breaks the rules makes its sender lose.
	 */
	void receiveHalfMap(String playerID, List<PlayerHalfMapNode> nodes) {
		Player player = actingPlayer(playerID);
		if (player.halfMap != null) {
			throw new GameRuleException("HalfMapAlreadySent", "Each player sends one half map only.");
		}
		String fault = findFault(nodes);
		if (fault != null) {
			player.state = EPlayerGameState.Lost;
			other(player).state = EPlayerGameState.Won;
			newStateId();
			throw new GameRuleException("InvalidHalfMap", fault + " The sender has lost the game.");
		}
		player.halfMap = new ArrayList<>(nodes);
		if (other(player).halfMap != null) {
			joinHalves();
		}
		passTurn();
	}

	/**
	 * Moves in one direction add up until they pay for leaving the current field and entering the
	 * next; a move in another direction starts the count again.
	 */
	void move(String playerID, EMove move) {
		player(playerID);
		if (terrain == null) {
			throw new GameRuleException("MapIncomplete", "Moves are accepted once both half maps are in.");
		}
		Player player = actingPlayer(playerID);
		int toX = player.x + (move == EMove.Right ? 1 : move == EMove.Left ? -1 : 0);
		int toY = player.y + (move == EMove.Down ? 1 : move == EMove.Up ? -1 : 0);
		if (toX < 0 || toY < 0 || toX >= terrain.length || toY >= terrain[0].length || terrain[toX][toY] == ETerrain.Water) {
			throw new GameRuleException("InvalidMove", "A move may not lead into water or off the map.");
		}
		if (move != player.lastMove) {
			player.lastMove = move;
			player.moveCount = 0;
		}
		player.moveCount++;
		if (player.moveCount >= steps(terrain[player.x][player.y]) + steps(terrain[toX][toY])) {
			player.x = toX;
			player.y = toY;
			player.moveCount = 0;
		}
		acceptedMoves++;
		passTurn();
	}

	/**
	 * The game as the given player sees it: the other player under a made-up ID, the map once both
	 * halves are in.
	 */
	GameState stateFor(String playerID) {
		Player asker = player(playerID);
		List<PlayerState> playerStates = new ArrayList<>();
		for (Player each : players) {
			PlayerRegistration registration = each.registration;
			playerStates.add(new PlayerState(registration.getStudentFirstName(), registration.getStudentLastName(),
					registration.getStudentUAccount(), each.state, each == asker ? each.id : each.madeUpID, false));
		}
		return new GameState(stateId, terrain == null ? new FullMap() : mapFor(asker), playerStates);
	}

	private FullMap mapFor(Player asker) {
		Player enemy = other(asker);
		int[] enemyShown = { enemy.x, enemy.y };
		if (acceptedMoves < MOVES_WITH_HIDDEN_ENEMY) {
			List<int[]> land = new ArrayList<>();
			for (int x = 0; x < terrain.length; x++) {
				for (int y = 0; y < terrain[x].length; y++) {
					if (terrain[x][y] != ETerrain.Water) {
						land.add(new int[] { x, y });
					}
				}
			}
			enemyShown = land.get(random.nextInt(land.size()));
		}
		List<FullMapNode> nodes = new ArrayList<>();
		for (int x = 0; x < terrain.length; x++) {
			for (int y = 0; y < terrain[x].length; y++) {
				boolean mine = x == asker.x && y == asker.y;
				boolean theirs = x == enemyShown[0] && y == enemyShown[1];
				EPlayerPositionState position = mine && theirs ? EPlayerPositionState.BothPlayerPosition
						: mine ? EPlayerPositionState.MyPlayerPosition
						: theirs ? EPlayerPositionState.EnemyPlayerPosition : EPlayerPositionState.NoPlayerPresent;
				EFortState fort = x == asker.fortX && y == asker.fortY ? EFortState.MyFortPresent : EFortState.NoOrUnknownFortState;
				nodes.add(new FullMapNode(x, y, terrain[x][y], fort, position, ETreasureState.NoOrUnknownTreasureState));
			}
		}
		return new FullMap(nodes);
	}

	/**
	 * Side by side (20×5) or one above the other (10×10), either half first; each player starts on
	 * its fort.
	 */
	private void joinHalves() {
		boolean sideBySide = random.nextBoolean();
		List<Player> order = new ArrayList<>(players);
		Collections.shuffle(order, random);
		terrain = sideBySide ? new ETerrain[2 * HALF_WIDTH][HALF_HEIGHT] : new ETerrain[HALF_WIDTH][2 * HALF_HEIGHT];
		for (int half = 0; half < 2; half++) {
			Player player = order.get(half);
			int offsetX = sideBySide ? half * HALF_WIDTH : 0;
			int offsetY = sideBySide ? 0 : half * HALF_HEIGHT;
			for (PlayerHalfMapNode node : player.halfMap) {
				terrain[node.getX() + offsetX][node.getY() + offsetY] = node.getTerrain();
				if (node.isFortPresent()) {
					player.fortX = player.x = node.getX() + offsetX;
					player.fortY = player.y = node.getY() + offsetY;
				}
			}
		}
	}

	/**
	 * @return what breaks the half map rules, or null for a valid half map
	 */
	private static String findFault(List<PlayerHalfMapNode> nodes) {
		if (nodes == null || nodes.size() != HALF_WIDTH * HALF_HEIGHT) {
			return "A half map has " + HALF_WIDTH * HALF_HEIGHT + " nodes.";
		}
		Set<List<Integer>> positions = new HashSet<>();
		int forts = 0;
		int[] terrainCounts = new int[ETerrain.values().length];
		for (PlayerHalfMapNode node : nodes) {
			if (node.getX() < 0 || node.getX() >= HALF_WIDTH || node.getY() < 0 || node.getY() >= HALF_HEIGHT
					|| node.getTerrain() == null) {
				return "Each node lies on x 0..9 and y 0..4 and has a terrain.";
			}
			positions.add(List.of(node.getX(), node.getY()));
			terrainCounts[node.getTerrain().ordinal()]++;
			if (node.isFortPresent()) {
				forts++;
				if (node.getTerrain() != ETerrain.Grass) {
					return "The fort stands on grass.";
				}
			}
		}
		if (positions.size() != nodes.size() || forts != 1) {
			return "Each position holds one node, and one node holds the fort.";
		}
		if (terrainCounts[ETerrain.Water.ordinal()] < 7 || terrainCounts[ETerrain.Grass.ordinal()] < 24
				|| terrainCounts[ETerrain.Mountain.ordinal()] < 5) {
			return "A half map has at least 7 water, 24 grass and 5 mountain nodes.";
		}
		return null;
	}

	private static int steps(ETerrain terrain) {
		return terrain == ETerrain.Mountain ? 2 : 1;
	}

	private void passTurn() {
		if (players.size() == 2 && players.stream().allMatch(each -> each.state == EPlayerGameState.MustAct || each.state == EPlayerGameState.MustWait)) {
			players.forEach(each -> each.state = each.state == EPlayerGameState.MustAct ? EPlayerGameState.MustWait : EPlayerGameState.MustAct);
		}
		newStateId();
	}

	private void newStateId() {
		stateId = UUID.randomUUID().toString();
	}

	private Player player(String playerID) {
		return players.stream().filter(each -> each.id.equals(playerID)).findFirst()
				.orElseThrow(() -> new GameRuleException("UnknownPlayer", "No player with the ID " + playerID + " is in this game."));
	}

	private Player actingPlayer(String playerID) {
		Player player = player(playerID);
		if (player.state != EPlayerGameState.MustAct) {
			throw new GameRuleException("NotYourTurn", "It is not this player's turn.");
		}
		return player;
	}

	private Player other(Player player) {
		return players.get(0) == player ? players.get(1) : players.get(0);
	}

	private static class Player {
		final String id = UUID.randomUUID().toString();
		final String madeUpID = UUID.randomUUID().toString();
		final PlayerRegistration registration;
		EPlayerGameState state = EPlayerGameState.MustWait;
		List<PlayerHalfMapNode> halfMap;
		int fortX;
		int fortY;
		int x;
		int y;
		EMove lastMove;
		int moveCount;

		Player(PlayerRegistration registration) {
			this.registration = registration;
		}
	}
}
