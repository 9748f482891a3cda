package maputils;

import data.Coordinate;
import data.EMoveDirection;
import data.GameMap;

import java.util.List;
import java.util.Optional;

import messagesbase.messagesfromclient.EMove;
import messagesbase.messagesfromserver.FullMap;
import messagesbase.messagesfromserver.FullMapNode;

public class Find {

	/**
	 * Follows the server's move rule: moves in one direction add up until they reach the steps to
	 * leave the current field plus those to enter the next, then the player moves and the count
	 * starts again; a move in a new direction starts the count again with itself. Moves into water
	 * or off the map are refused and change nothing.
	 *
	 * @return the node a player ends on that sent these moves from start
	 */
	public static FullMapNode simulateMove(FullMap map, FullMapNode start, List<EMove> moves) {
		GameMap gameMap = GameMap.ofFull(map);
		Coordinate position = Coordinate.of(start);
		EMove lastMove = null;
		int moveCount = 0;
		for (EMove eachMove : moves) {
			// Relies on EMove and EMoveDirection having constants of the same names; any other
			// name makes valueOf throw IllegalArgumentException.
			EMoveDirection direction = EMoveDirection.valueOf(eachMove.name());
			Optional<Coordinate> target = EMoveDirection.tryFindTarget(gameMap, position, direction);
			if (target.isEmpty() || !gameMap.getTerrain(target.get()).canBeEntered()) {
				continue;
			}
			// Refused moves were skipped above, so they neither reset nor advance the count.
			if (eachMove != lastMove) {
				lastMove = eachMove;
				moveCount = 0;
			}
			moveCount++;
			// When stepCost gives 3, the player moves on the third equal move in a row.
			if (moveCount >= gameMap.stepCost(position, target.get())) {
				position = target.get();
				moveCount = 0;
			}
		}
		Coordinate end = position;
		// get() throws NoSuchElementException if the end position has no node in map.
		return map.stream().filter(each -> Coordinate.of(each).equals(end)).findFirst().get();
	}
}
