// Stand-in for the game's network message classes (stubs/, see README): written from the client's calls.
package messagesbase.messagesfromclient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The data a player registers with.
 */
@XmlRootElement(name = "playerRegistration")
@XmlAccessorType(XmlAccessType.FIELD)
public class PlayerRegistration {
	private String studentFirstName;
	private String studentLastName;
	private String studentUAccount;

	public PlayerRegistration() {
	}

	public PlayerRegistration(String studentFirstName, String studentLastName, String studentUAccount) {
		this.studentFirstName = studentFirstName;
		this.studentLastName = studentLastName;
		this.studentUAccount = studentUAccount;
	}

	public String getStudentFirstName() {
		return studentFirstName;
	}

	public String getStudentLastName() {
		return studentLastName;
	}

	public String getStudentUAccount() {
		return studentUAccount;
	}

	@Override
	public String toString() {
		return "PlayerRegistration [" + studentFirstName + " " + studentLastName + ", " + studentUAccount + "]";
	}
}
