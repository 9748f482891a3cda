/*
 * Stores an expected x and y offset between two map positions and checks a later position against
 * it. An offset is built by subtracting an origin's coordinates from a destination's, whether they
 * come as half-map nodes, full-map nodes or Coordinates. failIfNotAsExpectedPosition then adds the
 * stored offset to a reference node and throws if the current node is elsewhere. equals and
 * hashCode both use the two offsets, so equal offsets compare equal and hash alike.
 */
package move;

import data.Coordinate;

import messagesbase.messagesfromclient.PlayerHalfMapNode;
import messagesbase.messagesfromserver.FullMapNode;

public class RelativePosition {
	
	/**
	 * Added to a reference X coordinate, so a negative value points to a smaller X.
	 */
	private final int adaptLeftRightBy;
	/**
	 * Added to a reference Y coordinate, so a negative value points to a smaller Y.
	 */
	private final int adaptUpDownBy;
	
	public RelativePosition(int adaptLeftRightBy, int adaptUpDownBy) {
		this.adaptLeftRightBy = adaptLeftRightBy;
		this.adaptUpDownBy = adaptUpDownBy;
	}
	
	@Override
	public String toString() {
		return "RelativePosition [relLeftRight=" + adaptLeftRightBy
				+ ", relUpDown=" + adaptUpDownBy + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + adaptLeftRightBy;
		result = prime * result + adaptUpDownBy;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RelativePosition other = (RelativePosition) obj;
		if (adaptLeftRightBy != other.adaptLeftRightBy)
			return false;
		if (adaptUpDownBy != other.adaptUpDownBy)
			return false;
		return true;
	}

	/**
	 * Expected position is the reference plus the offset: reference (2,3) with offset (1,-1)
	 * expects (3,2), and a current node at (3,3) throws with both positions in the message.
	 */
	public void failIfNotAsExpectedPosition(FullMapNode shouldBeRelativeTo, FullMapNode currentPosition) throws Exception {
		int orgX = shouldBeRelativeTo.getX();
		int orgY = shouldBeRelativeTo.getY();
		
		int destX = currentPosition.getX();
		int destY = currentPosition.getY();
		
		int expectedX = orgX+adaptLeftRightBy;
		int expectedY = orgY+adaptUpDownBy;
		
		if ((destX!=expectedX)
				|| (destY!=expectedY)) {
			

			String errorText = "After multiple moves the final positions did not match up. "
					+ "Relative to the players castle (which is as X=" + shouldBeRelativeTo.getX() + " Y=" + shouldBeRelativeTo.getY() + ") " + 
					"the player should be castle X += " + adaptLeftRightBy + " and castle Y += " + adaptUpDownBy + ". " +
					"Hence, it should be on X=" + expectedX + " and Y=" + expectedY + "." +
					"But we ended up at X:" + currentPosition.getX() + " Y:" + currentPosition.getY() + " " +
					"Seems like the server is not updating/reporting positions correctly when sending out states, or respecting different terrain movement requirements (e.g., on grass and mountains a different amount if steps is required).";
			throw new Exception(errorText); 
		}
	}
	
	/**
	 * Both node overloads convert through Coordinate.of so the subtraction lives in one place.
	 */
	public static RelativePosition determineRelativePosition(PlayerHalfMapNode origin, PlayerHalfMapNode destination) {
		return determineRelativePosition(Coordinate.of(origin), Coordinate.of(destination));
	}

	public static RelativePosition determineRelativePosition(FullMapNode origin, FullMapNode destination) {
		return determineRelativePosition(Coordinate.of(origin), Coordinate.of(destination));
	}

	public static RelativePosition determineRelativePosition(Coordinate origin, Coordinate destination) {
		// Destination minus origin, so origin (4,1) and destination (2,1) give offset (-2,0),
		// which added back to the origin yields the destination.
		return new RelativePosition(destination.getX()-origin.getX(),destination.getY()-origin.getY());
	}

}
