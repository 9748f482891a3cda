// Stand-in for the game's network message classes (stubs/, see README): written from the client's calls.
package messagesbase.messagesfromclient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One move command of a player.
 */
@XmlRootElement(name = "playerMove")
@XmlAccessorType(XmlAccessType.FIELD)
public class PlayerMove {
	private String uniquePlayerID;
	private EMove move;

	public PlayerMove() {
	}

	public static PlayerMove of(String uniquePlayerID, EMove move) {
		PlayerMove result = new PlayerMove();
		result.uniquePlayerID = uniquePlayerID;
		result.move = move;
		return result;
	}

	public String getUniquePlayerID() {
		return uniquePlayerID;
	}

	public EMove getMove() {
		return move;
	}
}
