package data;

import java.util.Arrays;
import java.util.Optional;

import messagesbase.messagesfromclient.EMove;
import messagesbase.messagesfromserver.FullMapNode;

/**
 * The four directions a player moves in, with the offset each one moves by.
 */
public enum EMoveDirection {
	/**
	 * Y grows downwards, so Up subtracts 1 from Y.
	 */
	Up(0, -1, EMove.Up), Down(0, 1, EMove.Down), Left(-1, 0, EMove.Left), Right(1, 0, EMove.Right);

	private final int offsetX;
	private final int offsetY;
	private final EMove move;

	EMoveDirection(int offsetX, int offsetY, EMove move) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.move = move;
	}

	public EMove to() {
		return move;
	}

	/**
	 * @return the direction from one node to the other, when they are neighbours
	 */
	public static Optional<EMoveDirection> of(FullMapNode from, FullMapNode to) {
		return of(Coordinate.of(from), Coordinate.of(to));
	}

	public static Optional<EMoveDirection> of(Coordinate from, Coordinate to) {
		// This is empty unless the target is exactly one orthogonal step away. A diagonal
		// neighbour or the same coordinate gives empty.
		return Arrays.stream(values()).filter(each -> each.apply(from).equals(to)).findFirst();
	}

	/**
	 * @return the neighbour in the given direction, if the map holds it
	 */
	public static Optional<Coordinate> tryFindTarget(GameMap map, Coordinate from, EMoveDirection direction) {
		Coordinate target = direction.apply(from);
		// Null terrain means the coordinate is outside the map. Water is still returned here, so
		// callers filter it out themselves.
		return map.getTerrain(target) == null ? Optional.empty() : Optional.of(target);
	}

	private Coordinate apply(Coordinate from) {
		return new Coordinate(from.getX() + offsetX, from.getY() + offsetY);
	}
}
