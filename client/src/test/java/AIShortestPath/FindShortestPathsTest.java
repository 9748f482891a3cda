/*
 * Checks that a shortest-path search over a half map, expanded into single moves, takes the route
 * with the fewest moves, goes around water, and fails when the goal is cut off.
 */
package AIShortestPath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import data.Coordinate;
import data.EMoveDirection;
import data.GameMap;
import mapprinter.MapText;

class FindShortestPathsTest {

	/**
	 * Searches from one coordinate to the other and expands the path into one direction per move
	 * sent, so a field costing several moves repeats its direction.
	 */
	private static List<EMoveDirection> moves(GameMap map, int fromX, int fromY, int toX, int toY) {
		return map.expandIntoMoveDirections(new FindShortestPaths(map).search(new Coordinate(fromX, fromY), new Coordinate(toX, toY)));
	}

	@Test
	void cheapestPathCountsLeavingAndEnteringEachField() {
		GameMap map = GameMap.ofHalf(MapText.halfMap("F^.", "..."));

		// Over the mountain: 1 + 2 and 2 + 1 moves; around it below would take 4 times 2.
		assertEquals(Collections.nCopies(6, EMoveDirection.Right), moves(map, 0, 0, 2, 0));
		assertEquals(List.of(), moves(map, 0, 0, 0, 0));
	}

	@Test
	void pathsLeadAroundWaterOrNowhere() {
		GameMap map = GameMap.ofHalf(MapText.halfMap("F~.", "...", "~~~", "..."));

		assertEquals(List.of(EMoveDirection.Down, EMoveDirection.Down, EMoveDirection.Right, EMoveDirection.Right, EMoveDirection.Right,
				EMoveDirection.Right, EMoveDirection.Up, EMoveDirection.Up), moves(map, 0, 0, 2, 0));
		// Row 2 is all water, so row 3 cannot be reached and the search throws.
		assertThrows(IllegalStateException.class, () -> moves(map, 0, 0, 0, 3));
		assertEquals(List.of(new Coordinate(2, 1), new Coordinate(2, 0)), map.getClosestNodes(new Coordinate(0, 0), 5));
	}
}
