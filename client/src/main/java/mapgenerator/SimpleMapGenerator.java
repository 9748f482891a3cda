package mapgenerator;

import java.util.List;
import java.util.stream.Collectors;

import messagesbase.messagesfromclient.ETerrain;
import messagesbase.messagesfromclient.PlayerHalfMapNode;

/**
 * Gives a valid and a deliberately invalid half map, both built by ComplexMapGenerator with no
 * fixed nodes.
 */
public class SimpleMapGenerator {

	public static List<PlayerHalfMapNode> generateValidMap() {
		return ComplexMapGenerator.randomValidMap();
	}

	/**
	 * @return a valid half map with every mountain made grass, which breaks the terrain count rule
	 */
	public static List<PlayerHalfMapNode> generateInvalidMap() {
		return generateValidMap().stream()
				.map(each -> each.getTerrain() != ETerrain.Mountain ? each
						: new PlayerHalfMapNode(each.getX(), each.getY(), each.isFortPresent(), ETerrain.Grass))
				.collect(Collectors.toList());
	}
}
