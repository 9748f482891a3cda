package AIShortestPath;

import data.Coordinate;
import data.EMoveDirection;
import data.GameMap;
import data.Path;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Optional;
import java.util.PriorityQueue;

/**
 * Finds the cheapest paths over a map, a step costing the move commands to leave the one field and
 * enter the next. Paths never lead over water.
 */
public class FindShortestPaths {

	/**
	 * The map is only read, never changed, so every search sees the same terrain.
	 */
	private final GameMap map;

	public FindShortestPaths(GameMap map) {
		this.map = map;
	}

	/**
	 * @return the cheapest path from one coordinate to the other; from itself, a path without steps
	 * @throws IllegalStateException if no path leads there
	 */
	public Path search(Coordinate from, Coordinate to) {
		Map<Coordinate, Coordinate> predecessors = new HashMap<>();
		// When from equals to, the start is already in the costs map, so the result is a path
		// holding just that one coordinate.
		if (!explore(from, predecessors).containsKey(to)) {
			throw new IllegalStateException("No path leads from " + from + " to " + to + " without crossing water.");
		}
		LinkedList<Coordinate> coordinates = new LinkedList<>();
		// The start keeps cost 0 and never gets a predecessor, because every step costs at least
		// 2, so the walk back ends there.
		for (Coordinate step = to; step != null; step = predecessors.get(step)) {
			coordinates.addFirst(step);
		}
		return new Path(coordinates);
	}

	/**
	 * @return the cost of the cheapest path to each coordinate that can be reached from start
	 */
	public Map<Coordinate, Integer> costsFrom(Coordinate start) {
		return explore(start, new HashMap<>());
	}

	/**
	 * Dijkstra's search from the start over all coordinates that can be entered.
	 *
	 * @param predecessors Filled with the coordinate each reached one is entered from
	 */
	private Map<Coordinate, Integer> explore(Coordinate start, Map<Coordinate, Coordinate> predecessors) {
		Map<Coordinate, Integer> costs = new HashMap<>();
		// The comparator reads costs when it compares, not when an entry is added, so an entry's
		// cost must not change while it sits in the queue.
		PriorityQueue<Coordinate> open = new PriorityQueue<>((first, second) -> Integer.compare(costs.get(first), costs.get(second)));
		costs.put(start, 0);
		open.add(start);
		while (!open.isEmpty()) {
			Coordinate current = open.poll();
			for (EMoveDirection eachDirection : EMoveDirection.values()) {
				Optional<Coordinate> neighbour = EMoveDirection.tryFindTarget(map, current, eachDirection);
				if (neighbour.isEmpty() || !map.getTerrain(neighbour.get()).canBeEntered()) {
					continue;
				}
				// For example, a step from grass onto a mountain adds 1 + 2 = 3.
				int cost = costs.get(current) + map.stepCost(current, neighbour.get());
				if (cost < costs.getOrDefault(neighbour.get(), Integer.MAX_VALUE)) {
					// The coordinate is taken out before its cost drops and put back afterwards,
					// so the heap is rebuilt with the new cost. Removing one that isn't queued
					// does nothing.
					open.remove(neighbour.get());
					costs.put(neighbour.get(), cost);
					predecessors.put(neighbour.get(), current);
					open.add(neighbour.get());
				}
			}
		}
		return costs;
	}
}
