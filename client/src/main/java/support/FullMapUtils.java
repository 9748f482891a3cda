package support;

import mapprinter.MapPrinter;

import messagesbase.messagesfromserver.FullMap;
import messagesbase.messagesfromserver.FullMapNode;

public class FullMapUtils {

	/**
	 * @return the map itself, when it holds a node at the X and Y of the given node
	 * @throws Exception if it holds none there
	 */
	public static FullMap expect(FullMap map, FullMapNode node) throws Exception {
		// Only X and Y are compared; the terrain, fort state and player position of the given node
		// are not checked.
		if (map.stream().noneMatch(each -> each.getX() == node.getX() && each.getY() == node.getY())) {
			throw new Exception("The map holds no node at X=" + node.getX() + " Y=" + node.getY() + ", though it should. Map:" + MapPrinter.printFullMap(map));
		}
		return map;
	}
}
