/*
 * Renders a half map or a full map as rows of characters. Both public entry points hand their
 * nodes to print, together with accessors for X, Y and the symbol. print sizes a blank grid from
 * the largest X and Y, then writes each node's symbol at its position. Full map nodes pick their
 * symbol by precedence, while half map nodes show only the fort or the terrain.
 */
package mapprinter;

import String.StringUtilsNew;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import messagesbase.messagesfromclient.ETerrain;
import messagesbase.messagesfromclient.PlayerHalfMapNode;
import messagesbase.messagesfromserver.EFortState;
import messagesbase.messagesfromserver.EPlayerPositionState;
import messagesbase.messagesfromserver.ETreasureState;
import messagesbase.messagesfromserver.FullMap;
import messagesbase.messagesfromserver.FullMapNode;
import messagesbase.messagesfromserver.GameState;

/**
 * Prints maps as text for error messages, a line per row and a character per node: '~' water, '.'
 * grass, '^' mountain, 'F' own fort, 'E' enemy fort, 'T' treasure, 'P' own player, 'X' enemy
 * player, 'B' both players; a position without a node is left blank.
 */
public class MapPrinter {

	public static String printFullMap(GameState state) {
		return printFullMap(state.getMap());
	}

	public static String printFullMap(FullMap map) {
		return print(map.getMapNodes(), FullMapNode::getX, FullMapNode::getY, MapPrinter::symbol);
	}

	public static String printHalfMap(List<PlayerHalfMapNode> halfMap) {
		return print(halfMap, PlayerHalfMapNode::getX, PlayerHalfMapNode::getY,
				node -> node.isFortPresent() ? 'F' : symbol(node.getTerrain()));
	}

	private static <N> String print(Collection<N> nodes, ToIntFunction<N> x, ToIntFunction<N> y, Function<N, Character> symbol) {
		// Each size is the largest coordinate plus one, so X values 0 to 9 give a width of 10; an
		// empty collection gives 0 by 0 and an empty string.
		int width = nodes.stream().mapToInt(x).max().orElse(-1) + 1;
		int height = nodes.stream().mapToInt(y).max().orElse(-1) + 1;
		char[][] rows = new char[height][width];
		for (char[] eachRow : rows) {
			Arrays.fill(eachRow, ' ');
		}
		// Coordinates must be zero or more, or indexing the grid throws.
		nodes.forEach(node -> rows[y.applyAsInt(node)][x.applyAsInt(node)] = symbol.apply(node));
		StringBuilder result = new StringBuilder();
		for (char[] eachRow : rows) {
			// The text starts with a line break before the first row and has none after the last.
			result.append(StringUtilsNew.LINE_BREAK).append(eachRow);
		}
		return result.toString();
	}

	private static char symbol(FullMapNode node) {
		EPlayerPositionState position = node.getPlayerPositionState();
		// The order of these checks sets precedence, so a player standing on the own fort prints
		// 'P', not 'F'.
		if (position == EPlayerPositionState.BothPlayerPosition) {
			return 'B';
		}
		if (position == EPlayerPositionState.MyPlayerPosition) {
			return 'P';
		}
		if (position == EPlayerPositionState.EnemyPlayerPosition) {
			return 'X';
		}
		if (node.getFortState() == EFortState.MyFortPresent) {
			return 'F';
		}
		if (node.getFortState() == EFortState.EnemyFortPresent) {
			return 'E';
		}
		if (node.getTreasureState() == ETreasureState.MyTreasureIsPresent) {
			return 'T';
		}
		return symbol(node.getTerrain());
	}

	private static char symbol(ETerrain terrain) {
		// Any terrain that is neither water nor mountain prints as grass.
		return terrain == ETerrain.Water ? '~' : terrain == ETerrain.Mountain ? '^' : '.';
	}
}
