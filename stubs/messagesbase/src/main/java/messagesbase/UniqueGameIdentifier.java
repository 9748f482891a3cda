// Stand-in for the game's network message classes (stubs/, see README): written from the client's calls.
package messagesbase;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The ID of a game, as the server hands it out when a game is created.
 */
@XmlRootElement(name = "uniqueGameIdentifier")
@XmlAccessorType(XmlAccessType.FIELD)
public class UniqueGameIdentifier {
	private String uniqueGameID;

	public UniqueGameIdentifier() {
	}

	public UniqueGameIdentifier(String uniqueGameID) {
		this.uniqueGameID = uniqueGameID;
	}

	public String getUniqueGameID() {
		return uniqueGameID;
	}
}
