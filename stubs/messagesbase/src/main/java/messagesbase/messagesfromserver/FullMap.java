// Stand-in for the game's network message classes (stubs/, see README): written from the client's calls.
package messagesbase.messagesfromserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * The full map as the server shows it to one player; empty until both half maps are in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FullMap {
	@XmlElementWrapper(name = "mapNodes")
	@XmlElement(name = "fullMapNode")
	private List<FullMapNode> mapNodes = new ArrayList<>();

	public FullMap() {
	}

	public FullMap(Collection<FullMapNode> mapNodes) {
		this.mapNodes.addAll(mapNodes);
	}

	public Collection<FullMapNode> getMapNodes() {
		return Collections.unmodifiableList(mapNodes);
	}

	public boolean isEmpty() {
		return mapNodes.isEmpty();
	}

	public Stream<FullMapNode> stream() {
		return mapNodes.stream();
	}

	@Override
	public String toString() {
		return "FullMap " + mapNodes;
	}
}
