// Stand-in for the game's network message classes (stubs/, see README): written from the client's calls.
package messagesbase.messagesfromclient;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One node of a half map: its position, its terrain and whether the fort stands on it. Equal when
 * all four are equal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PlayerHalfMapNode {
	private int x;
	private int y;
	private boolean fortPresent;
	private ETerrain terrain;

	public PlayerHalfMapNode() {
	}

	public PlayerHalfMapNode(int x, int y, boolean fortPresent, ETerrain terrain) {
		this.x = x;
		this.y = y;
		this.fortPresent = fortPresent;
		this.terrain = terrain;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean isFortPresent() {
		return fortPresent;
	}

	public ETerrain getTerrain() {
		return terrain;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PlayerHalfMapNode)) {
			return false;
		}
		PlayerHalfMapNode other = (PlayerHalfMapNode) obj;
		return x == other.x && y == other.y && fortPresent == other.fortPresent && terrain == other.terrain;
	}

	@Override
	public int hashCode() {
		return Objects.hash(x, y, fortPresent, terrain);
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + " " + terrain + (fortPresent ? " fort" : "") + ")";
	}
}
