package data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import AIShortestPath.FindShortestPaths;

import messagesbase.messagesfromclient.PlayerHalfMapNode;
import messagesbase.messagesfromserver.FullMap;
import messagesbase.messagesfromserver.FullMapNode;

/**
 * The terrain of each coordinate of a half or full map, for path finding and move planning.
 */
public class GameMap {

	private final Map<Coordinate, ETerrainTypes> terrains;

	private GameMap(Map<Coordinate, ETerrainTypes> terrains) {
		// This wraps the freshly collected map, which nothing else holds, so the terrains can't
		// change after construction.
		this.terrains = Collections.unmodifiableMap(terrains);
	}

	public static GameMap ofFull(FullMap map) {
		return ofFull(map.getMapNodes());
	}

	public static GameMap ofFull(Collection<FullMapNode> nodes) {
		// toMap throws IllegalStateException when two nodes share a coordinate.
		return new GameMap(nodes.stream().collect(Collectors.toMap(Coordinate::of, ETerrainTypes::of)));
	}

	public static GameMap ofHalf(List<PlayerHalfMapNode> nodes) {
		// Like ofFull, this throws IllegalStateException when two nodes share a coordinate.
		return new GameMap(nodes.stream().collect(Collectors.toMap(Coordinate::of, node -> ETerrainTypes.of(node.getTerrain()))));
	}

	/**
	 * @return the terrain at the coordinate, null where the map holds no node
	 */
	public ETerrainTypes getTerrain(Coordinate coordinate) {
		return terrains.get(coordinate);
	}

	/**
	 * @return the move cost of the step between two neighbours: the steps to leave the one field
	 * plus those to enter the other
	 */
	public int stepCost(Coordinate from, Coordinate to) {
		// Both coordinates must be on the map, because a null terrain throws here. For example,
		// grass to mountain costs 3 and mountain to mountain costs 4.
		return getTerrain(from).getSteps() + getTerrain(to).getSteps();
	}

	/**
	 * @return for each step of the path its direction, once for every move command the server
	 * needs for that step
	 */
	public List<EMoveDirection> expandIntoMoveDirections(Path path) {
		List<EMoveDirection> directions = new ArrayList<>();
		List<Coordinate> coordinates = path.getCoordinates();
		for (int index = 1; index < coordinates.size(); index++) {
			Coordinate from = coordinates.get(index - 1);
			Coordinate to = coordinates.get(index);
			EMoveDirection direction = EMoveDirection.of(from, to)
					.orElseThrow(() -> new IllegalArgumentException("Path steps from " + from + " to " + to + ", which are no neighbours."));
			// A step from grass onto a mountain adds the same direction three times.
			directions.addAll(Collections.nCopies(stepCost(from, to), direction));
		}
		return directions;
	}

	/**
	 * @return the coordinates that take at least minMoves move commands to reach from start,
	 * closest first; those that can't be reached are left out
	 */
	public List<Coordinate> getClosestNodes(Coordinate start, int minMoves) {
		// The start is included at cost 0, so a minMoves of 0 or less puts the start first.
		Map<Coordinate, Integer> costs = new FindShortestPaths(this).costsFrom(start);
		return costs.keySet().stream()
				.filter(each -> costs.get(each) >= minMoves)
				.sorted((first, second) -> Integer.compare(costs.get(first), costs.get(second)))
				.collect(Collectors.toList());
	}
}
