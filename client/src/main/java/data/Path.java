package data;

import java.util.List;

/**
 * The coordinates a path leads over, from its start to its target.
 */
public class Path {

	private final List<Coordinate> coordinates;

	public Path(List<Coordinate> coordinates) {
		// List.copyOf makes an unmodifiable copy and throws on null elements. Later changes to the
		// passed list don't show up here.
		this.coordinates = List.copyOf(coordinates);
	}

	public List<Coordinate> getCoordinates() {
		return coordinates;
	}

	@Override
	public String toString() {
		return "Path " + coordinates;
	}
}
