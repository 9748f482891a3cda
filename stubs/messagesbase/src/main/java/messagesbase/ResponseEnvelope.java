// Stand-in for the game's network message classes (stubs/, see README): written from the client's calls.
package messagesbase;

import java.util.Optional;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

import messagesbase.messagesfromclient.ERequestState;
import messagesbase.messagesfromserver.GameState;

/**
 * The server's answer: either data with state Okay, or an error message with state Error. The data
 * element is read back as whichever known message class its element names, so the envelope can be
 * read without knowing its data type.
 */
@XmlRootElement(name = "responseEnvelope")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ UniquePlayerIdentifier.class, GameState.class })
public class ResponseEnvelope<T> {
	private ERequestState state;
	private String exceptionName;
	private String exceptionMessage;
	@XmlAnyElement(lax = true)
	private T data;

	public ResponseEnvelope() {
	}

	public ResponseEnvelope(T data) {
		this.state = ERequestState.Okay;
		this.data = data;
	}

	public ResponseEnvelope(String exceptionName, String exceptionMessage) {
		this.state = ERequestState.Error;
		this.exceptionName = exceptionName;
		this.exceptionMessage = exceptionMessage;
	}

	public ERequestState getState() {
		return state;
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public Optional<T> getData() {
		return Optional.ofNullable(data);
	}
}
