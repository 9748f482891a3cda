/*
 * Builds half maps and full maps from rows of text for tests. fullMap reuses halfMap and wraps
 * each node with fixed player and treasure states.
 */
package mapprinter;

import java.util.ArrayList;
import java.util.List;

import messagesbase.messagesfromclient.ETerrain;
import messagesbase.messagesfromclient.PlayerHalfMapNode;
import messagesbase.messagesfromserver.EFortState;
import messagesbase.messagesfromserver.EPlayerPositionState;
import messagesbase.messagesfromserver.ETreasureState;
import messagesbase.messagesfromserver.FullMap;
import messagesbase.messagesfromserver.FullMapNode;

/**
 * Maps for tests, written in the symbols of {@link MapPrinter}: '~' water, '.' grass, '^' mountain,
 * 'F' the own fort on grass; a row per line.
 */
public class MapText {

	public static List<PlayerHalfMapNode> halfMap(String... rows) {
		List<PlayerHalfMapNode> nodes = new ArrayList<>();
		// y is the row index and x the column, so node (0,0) is the first symbol of the first row;
		// rows may differ in length.
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < rows[y].length(); x++) {
				nodes.add(new PlayerHalfMapNode(x, y, rows[y].charAt(x) == 'F', terrain(rows[y].charAt(x))));
			}
		}
		return nodes;
	}

	public static FullMap fullMap(String... rows) {
		List<FullMapNode> nodes = new ArrayList<>();
		for (PlayerHalfMapNode each : halfMap(rows)) {
			// Only a fort from 'F' becomes MyFortPresent; no node gets a player or a treasure.
			nodes.add(new FullMapNode(each.getX(), each.getY(), each.getTerrain(),
					each.isFortPresent() ? EFortState.MyFortPresent : EFortState.NoOrUnknownFortState,
					EPlayerPositionState.NoPlayerPresent, ETreasureState.NoOrUnknownTreasureState));
		}
		return new FullMap(nodes);
	}

	private static ETerrain terrain(char symbol) {
		// Any symbol other than '~' and '^' becomes grass, including 'F'.
		return symbol == '~' ? ETerrain.Water : symbol == '^' ? ETerrain.Mountain : ETerrain.Grass;
	}
}
