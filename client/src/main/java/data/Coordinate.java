package data;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import messagesbase.messagesfromclient.PlayerHalfMapNode;
import messagesbase.messagesfromserver.FullMap;
import messagesbase.messagesfromserver.FullMapNode;

/**
 * A position on a map, X to the right and Y downwards; equal to another Coordinate of the same
 * class at the same position.
 */
public class Coordinate {

	private final int x;
	private final int y;

	public Coordinate(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public static Coordinate of(PlayerHalfMapNode node) {
		return new Coordinate(node.getX(), node.getY());
	}

	public static Coordinate of(FullMapNode node) {
		return new Coordinate(node.getX(), node.getY());
	}

	/**
	 * @return the coordinates of all nodes of the map
	 */
	public static Set<Coordinate> of(FullMap map) {
		// Nodes at the same position collapse into one coordinate in the set.
		return map.stream().map(Coordinate::of).collect(Collectors.toSet());
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public Optional<Coordinate> getLeft(Set<Coordinate> map) {
		return neighbour(map, -1, 0);
	}

	public Optional<Coordinate> getRight(Set<Coordinate> map) {
		return neighbour(map, 1, 0);
	}

	/**
	 * @return the neighbour at the given offset, if the map holds it
	 */
	Optional<Coordinate> neighbour(Set<Coordinate> map, int offsetX, int offsetY) {
		Coordinate neighbour = new Coordinate(x + offsetX, y + offsetY);
		// contains relies on equals and hashCode below, so an offset that falls off the map gives
		// empty.
		return map.contains(neighbour) ? Optional.of(neighbour) : Optional.empty();
	}

	/**
	 * @return this coordinate and, when standing on a mountain, the eight around it, as far as the
	 * map holds them
	 */
	public Set<Coordinate> getVisibleCords(Set<Coordinate> map, ETerrainTypes standingOn) {
		Set<Coordinate> visible = new HashSet<>();
		// A reach of 1 gives a 3 by 3 square of at most 9 coordinates. Positions off the map are
		// dropped, so a mountain in a corner sees only 4.
		int reach = standingOn == ETerrainTypes.Mountain ? 1 : 0;
		for (int offsetX = -reach; offsetX <= reach; offsetX++) {
			for (int offsetY = -reach; offsetY <= reach; offsetY++) {
				neighbour(map, offsetX, offsetY).ifPresent(visible::add);
			}
		}
		return visible;
	}

	/**
	 * @return an order of nodes by their Euclidean distance to the given node, closest first
	 */
	public static Comparator<FullMapNode> distanceComparator(FullMapNode origin) {
		// For example, a node at (3,4) is at distance 5 from an origin at (0,0). Nodes at equal
		// distance compare as equal.
		return Comparator.comparingDouble(node -> of(origin).distanceTo(of(node)));
	}

	/**
	 * @return an order of nodes by their Euclidean distance to the given node, closest first
	 */
	public static Comparator<PlayerHalfMapNode> distanceComparator(PlayerHalfMapNode origin) {
		return Comparator.comparingDouble(node -> of(origin).distanceTo(of(node)));
	}

	private double distanceTo(Coordinate other) {
		return Math.hypot(x - other.x, y - other.y);
	}

	@Override
	public boolean equals(Object obj) {
		// getClass is used instead of instanceof, so a subclass instance never equals a plain
		// Coordinate, and equality stays symmetric.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		Coordinate other = (Coordinate) obj;
		return x == other.x && y == other.y;
	}

	@Override
	public int hashCode() {
		// Collisions are allowed and equals decides. For example, both (1,0) and (0,31) hash to
		// 31.
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [x=" + x + ", y=" + y + "]";
	}
}
