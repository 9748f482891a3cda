package mapgenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import mapdata.Point;

import messagesbase.messagesfromclient.ETerrain;
import messagesbase.messagesfromclient.PlayerHalfMapNode;
import messagesbase.messagesfromserver.EFortState;
import messagesbase.messagesfromserver.FullMapNode;
import messagesbase.messagesfromserver.GameState;

/**
 * Turns map templates into half map nodes, and finds them again in the full map a server reports.
 * A template's row index is the Y and its column index the X, from (0,0).
 */
public class TemplateMapGenerator {

	/**
	 * The entries of a template.
	 */
	public enum T {
		/**
		 * Left to the random fill
		 */
		e,
		/**
		 * Grass
		 */
		g,
		/**
		 * Grass with the fort on it
		 */
		G,
		/**
		 * Mountain
		 */
		m
	}

	/**
	 * @return a half map node for each entry other than e
	 */
	public static List<PlayerHalfMapNode> fromTemplate(T[][] template) {
		List<PlayerHalfMapNode> nodes = new ArrayList<>();
		for (int y = 0; y < template.length; y++) {
			for (int x = 0; x < template[y].length; x++) {
				T entry = template[y][x];
				if (entry != T.e) {
					// The fort only ever lands on grass, since G becomes Grass. Rows may differ in
					// length.
					nodes.add(new PlayerHalfMapNode(x, y, entry == T.G, entry == T.m ? ETerrain.Mountain : ETerrain.Grass));
				}
			}
		}
		return nodes;
	}

	public static Collection<FullMapNode> findTemplateOrFail(GameState state, T[][] template) throws Exception {
		return findTemplateOrFail(state.getMap().getMapNodes(), template);
	}

	/**
	 * Looks for the place where the template lies on the map: G on the node showing the own fort, g
	 * on grass, m on mountain, e on anything.
	 *
	 * @return the map nodes under the template's entries other than e
	 * @throws Exception if the template matches nowhere
	 */
	public static Collection<FullMapNode> findTemplateOrFail(Collection<FullMapNode> mapNodes, T[][] template) throws Exception {
		// Two map nodes at the same position make toMap throw IllegalStateException.
		Map<Point, FullMapNode> nodesByPoint = mapNodes.stream().collect(Collectors.toMap(Point::of, Function.identity()));
		// Each node is tried as the template's top-left corner; the first match in the order of
		// mapNodes is returned. A template of only e matches the first node and returns an empty
		// list.
		for (FullMapNode eachOrigin : mapNodes) {
			List<FullMapNode> matched = new ArrayList<>();
			boolean matches = true;
			for (int y = 0; y < template.length && matches; y++) {
				for (int x = 0; x < template[y].length && matches; x++) {
					if (template[y][x] == T.e) {
						continue;
					}
					// An offset past the map edge finds no node, so the match fails.
					FullMapNode node = nodesByPoint.get(new Point(eachOrigin.getX() + x, eachOrigin.getY() + y));
					matches = node != null && fits(template[y][x], node);
					// A non-fitting or null node is still added, but matches is then false and the
					// list is discarded.
					matched.add(node);
				}
			}
			if (matches) {
				return matched;
			}
		}
		throw new Exception("The map sent by the server holds the half map template nowhere, so the half map seems not to be kept as it was sent.");
	}

	private static boolean fits(T entry, FullMapNode node) {
		switch (entry) {
			case G:
				// G checks only the fort state, not the terrain.
				return node.getFortState() == EFortState.MyFortPresent;
			case m:
				return node.getTerrain() == ETerrain.Mountain;
			// This covers g; e never gets here because it is skipped before fits is called.
			default:
				return node.getTerrain() == ETerrain.Grass;
		}
	}
}
