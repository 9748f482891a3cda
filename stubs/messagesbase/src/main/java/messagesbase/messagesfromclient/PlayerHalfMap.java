// Stand-in for the game's network message classes (stubs/, see README): written from the client's calls.
package messagesbase.messagesfromclient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The half map a player sends, with the ID of that player.
 */
@XmlRootElement(name = "playerHalfMap")
@XmlAccessorType(XmlAccessType.FIELD)
public class PlayerHalfMap {
	private String uniquePlayerID;
	@XmlElementWrapper(name = "mapNodes")
	@XmlElement(name = "playerHalfMapNode")
	private List<PlayerHalfMapNode> mapNodes = new ArrayList<>();

	public PlayerHalfMap() {
	}

	public PlayerHalfMap(String uniquePlayerID, Collection<PlayerHalfMapNode> mapNodes) {
		this.uniquePlayerID = uniquePlayerID;
		this.mapNodes.addAll(mapNodes);
	}

	public String getUniquePlayerID() {
		return uniquePlayerID;
	}

	public List<PlayerHalfMapNode> getMapNodes() {
		return mapNodes;
	}
}
