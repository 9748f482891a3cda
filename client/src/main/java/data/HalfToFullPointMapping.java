package data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mapdata.Point;

import messagesbase.messagesfromclient.PlayerHalfMapNode;

/**
 *
 * Simply stores point the points for with the half map was expected mapped to the actually received ones. Establishes the connection
 * from the half maps in the class (first list) to their expecting points on the full map.
 *
 */
public class HalfToFullPointMapping {

	/**
	 * Keys are half map points; putting the same point again replaces its earlier target.
	 */
	private Map<Point, Point> mapping = new HashMap<>();

	public void addMapping(Point halfMapNode, Point fullMapNode) {
		mapping.put(halfMapNode, fullMapNode);
	}

	public int mappedNodeCount() {
		return mapping.size();
	}

	public void resetMapping() {
		mapping.clear();
	}

	public Set<Point> getFullMapCordsForHalfMapOnes(PlayerHalfMapNode... nodes) {
		Set<Point> result = new HashSet<>();
		for (PlayerHalfMapNode eachNode : nodes) {
			// Point must implement equals and hashCode consistently with Point.of, or else lookups
			// return null.
			result.add(mapping.get(Point.of(eachNode)));
		}
		return result;
	}

	public Set<Point> fullMapCordsTheHalfMapWasPlacedOn() {
		// A copy, so duplicate targets merge and later changes to the mapping do not affect the
		// result.
		return new HashSet<>(mapping.values());
	}

}
