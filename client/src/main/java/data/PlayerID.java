package data;

import java.util.UUID;

import messagesbase.UniquePlayerIdentifier;

/**
 * The ID of a player; equal to another PlayerID with the same ID.
 */
public class PlayerID extends IdentifierValue {

	/**
	 * A made-up random ID, which no server has handed out.
	 */
	public PlayerID() {
		// A random UUID as text is 36 characters long, unlike the five characters of a GameID.
		super(UUID.randomUUID().toString());
	}

	public PlayerID(UniquePlayerIdentifier identifier) {
		super(identifier.getUniquePlayerID());
	}
}
