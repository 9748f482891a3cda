package support;

import data.Coordinate;

import java.util.List;

import messagesbase.messagesfromclient.PlayerHalfMapNode;

public class HalfMapUtils {

	/**
	 * @throws Exception if no node of the half map holds the fort
	 */
	public static PlayerHalfMapNode getCastleNodeOrFail(List<PlayerHalfMapNode> halfMap) throws Exception {
		// The first fort in list order is returned, and a half map with several forts does not
		// fail here.
		return halfMap.stream().filter(PlayerHalfMapNode::isFortPresent).findFirst()
				.orElseThrow(() -> new Exception("The half map holds no fort: " + halfMap));
	}

	/**
	 * @return the node at the coordinate, null where the half map holds none
	 */
	public static PlayerHalfMapNode getNodeForCord(List<PlayerHalfMapNode> halfMap, Coordinate coordinate) {
		// Matching goes through Coordinate.of, so only the position decides which node is
		// returned.
		return halfMap.stream().filter(each -> Coordinate.of(each).equals(coordinate)).findFirst().orElse(null);
	}
}
