// Stand-in for the game's network message classes (stubs/, see README): written from the client's calls.
package messagesbase;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The ID of a player, as the server hands it out on registration.
 */
@XmlRootElement(name = "uniquePlayerIdentifier")
@XmlAccessorType(XmlAccessType.FIELD)
public class UniquePlayerIdentifier {
	private String uniquePlayerID;

	public UniquePlayerIdentifier() {
	}

	public UniquePlayerIdentifier(String uniquePlayerID) {
		this.uniquePlayerID = uniquePlayerID;
	}

	public String getUniquePlayerID() {
		return uniquePlayerID;
	}
}
