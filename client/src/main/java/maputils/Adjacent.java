/*
 * Returns the nodes of a map that share an edge with a given node, by testing every node with one
 * distance check; the full-map variant also drops water nodes.
 */
package maputils;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import messagesbase.messagesfromclient.ETerrain;
import messagesbase.messagesfromclient.PlayerHalfMapNode;
import messagesbase.messagesfromserver.FullMap;
import messagesbase.messagesfromserver.FullMapNode;

/**
 * Finds the up to four nodes that share an edge with a node.
 */
public class Adjacent {

	public static Set<PlayerHalfMapNode> get(List<PlayerHalfMapNode> map, PlayerHalfMapNode node) {
		return map.stream().filter(each -> areNeighbours(each.getX(), each.getY(), node.getX(), node.getY())).collect(Collectors.toSet());
	}

	public static Set<FullMapNode> getWithoutWater(FullMap map, FullMapNode node) {
		return map.stream().filter(each -> areNeighbours(each.getX(), each.getY(), node.getX(), node.getY()))
				.filter(each -> each.getTerrain() != ETerrain.Water).collect(Collectors.toSet());
	}

	private static boolean areNeighbours(int firstX, int firstY, int secondX, int secondY) {
		// Diagonals give 2 and the node itself gives 0, so neither counts: (2,3) against (3,3)
		// gives 1, and against (3,4) gives 2.
		return Math.abs(firstX - secondX) + Math.abs(firstY - secondY) == 1;
	}
}
