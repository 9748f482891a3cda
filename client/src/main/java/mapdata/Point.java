package mapdata;

import data.Coordinate;

import messagesbase.messagesfromclient.PlayerHalfMapNode;
import messagesbase.messagesfromserver.FullMapNode;

/**
 * A position on a half or full map, as used when the two are compared; equal to another Point at
 * the same position.
 */
public class Point extends Coordinate {

	public Point(int x, int y) {
		super(x, y);
	}

	/**
	 * Takes only the position; the node's terrain and fort flag are dropped.
	 */
	public Point(PlayerHalfMapNode node) {
		this(node.getX(), node.getY());
	}

	public static Point of(PlayerHalfMapNode node) {
		return new Point(node);
	}

	/**
	 * Lets full map nodes be keyed the same way as half map nodes, so the two can be compared.
	 */
	public static Point of(FullMapNode node) {
		return new Point(node.getX(), node.getY());
	}
}
