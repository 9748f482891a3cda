package data;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import mapdata.Point;

import messagesbase.messagesfromclient.PlayerHalfMapNode;

/**
 * Holds the result of the search for the placed {@link PlayerHalfMapNode}, the corresponding half map that was send was.
 *
 *
 */
public class FindHalfMapResultData {

	/**
	 * The possible results when searching for the map placed
	 */
	public enum HalfMapResultStates {
		FoundTerrains, FoundCastle
	}

	private final EnumSet<HalfMapResultStates> result = EnumSet.noneOf(HalfMapResultStates.class);

	/**
	 * The cords describing the mapping from points on the half map to the points in the complete map. Empty if no mapping was given.
	 */
	private HalfToFullPointMapping cordsOfSentMapInReceivedMap = new HalfToFullPointMapping();



	public boolean wasSucessfull(HalfMapResultStates toCheck) {
		return result.contains(toCheck);
	}

	/**
	 * @return true, if the result was completely successful, otherwise false
	 */
	public boolean wasCompletelySucessfull() {
		// True only when every state in the enum is present, so adding a new state raises the bar
		// for full success.
		return result.containsAll(Arrays.asList(HalfMapResultStates.values()));
	}

	/**
	 * @param cordsOfSentMapInReceivedMap The mapping from half map points to full map points
	 * @param validStates The valid states to such an entry
	 */
	public FindHalfMapResultData(HalfToFullPointMapping cordsOfSentMapInReceivedMap, HalfMapResultStates... validStates) {
		// Duplicate states collapse into the set. Because of the varargs, the single argument call
		// in the no-argument constructor passes an empty array, not null.
		if (validStates != null) {
			Arrays.stream(validStates).forEach(eachState -> result.add(eachState));
		}
		// keeps the empty mapping if no mapping is given
		if (cordsOfSentMapInReceivedMap != null) {
			this.cordsOfSentMapInReceivedMap = cordsOfSentMapInReceivedMap;
		}
	}


	/**
	 * An empty result, with no states and not initialized mappings.
	 */
	public FindHalfMapResultData() {
		// The null here selects the mapping parameter, not the states.
		this(null);
	}


	/**
	 * Get all full map points from the {@link PlayerHalfMapNode}s
	 */
	public Set<Point> getFullMapCordsForHalfMapOnes(PlayerHalfMapNode... nodes) {
		// Nodes without a mapping give a null entry in the set, and all such nodes together
		// produce just one null.
		return cordsOfSentMapInReceivedMap.getFullMapCordsForHalfMapOnes(nodes);
	}

	public Set<Point> getCordsOfSentMapInReceivedMap() {
		return cordsOfSentMapInReceivedMap.fullMapCordsTheHalfMapWasPlacedOn();
	}

}
