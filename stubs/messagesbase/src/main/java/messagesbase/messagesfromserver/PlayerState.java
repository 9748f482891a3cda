// Stand-in for the game's network message classes (stubs/, see README): written from the client's calls.
package messagesbase.messagesfromserver;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One player of a game as the server reports it: the data it registered with, its ID and its state.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PlayerState {
	private String firstName;
	private String lastName;
	private String uAccount;
	private EPlayerGameState state;
	private String uniquePlayerID;
	private boolean collectedTreasure;

	public PlayerState() {
	}

	public PlayerState(String firstName, String lastName, String uAccount, EPlayerGameState state, String uniquePlayerID,
			boolean collectedTreasure) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.uAccount = uAccount;
		this.state = state;
		this.uniquePlayerID = uniquePlayerID;
		this.collectedTreasure = collectedTreasure;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getUAccount() {
		return uAccount;
	}

	public EPlayerGameState getState() {
		return state;
	}

	public String getUniquePlayerID() {
		return uniquePlayerID;
	}

	public boolean hasCollectedTreasure() {
		return collectedTreasure;
	}

	@Override
	public String toString() {
		return "PlayerState [" + uniquePlayerID + ", " + state + ", treasure=" + collectedTreasure + "]";
	}
}
