// Stand-in for the game's network message classes (stubs/, see README): written from the client's calls.
package messagesbase.messagesfromserver;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import messagesbase.messagesfromclient.ETerrain;

/**
 * One node of the full map as the server shows it to one player. Nodes are equal when they stand
 * at the same X and Y, whatever they show.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FullMapNode {
	private int x;
	private int y;
	private ETerrain terrain;
	private EFortState fortState;
	private EPlayerPositionState playerPositionState;
	private ETreasureState treasureState;

	public FullMapNode() {
	}

	public FullMapNode(int x, int y, ETerrain terrain, EFortState fortState, EPlayerPositionState playerPositionState,
			ETreasureState treasureState) {
		this.x = x;
		this.y = y;
		this.terrain = terrain;
		this.fortState = fortState;
		this.playerPositionState = playerPositionState;
		this.treasureState = treasureState;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public ETerrain getTerrain() {
		return terrain;
	}

	public EFortState getFortState() {
		return fortState;
	}

	public EPlayerPositionState getPlayerPositionState() {
		return playerPositionState;
	}

	public ETreasureState getTreasureState() {
		return treasureState;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FullMapNode)) {
			return false;
		}
		FullMapNode other = (FullMapNode) obj;
		return x == other.x && y == other.y;
	}

	@Override
	public int hashCode() {
		return Objects.hash(x, y);
	}

	@Override
	public String toString() {
		return "FullMapNode [x=" + x + ", y=" + y + ", " + terrain + ", " + fortState + ", " + playerPositionState + ", "
				+ treasureState + "]";
	}
}
