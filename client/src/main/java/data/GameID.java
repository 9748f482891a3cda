package data;

import java.util.concurrent.ThreadLocalRandom;

import messagesbase.UniqueGameIdentifier;

/**
 * The ID of a game; equal to another GameID with the same ID.
 */
public class GameID extends IdentifierValue {

	private static final String ID_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	/**
	 * 62 characters over 5 positions give 62^5 = 916,132,832 possible IDs.
	 */
	private static final int ID_LENGTH = 5;

	/**
	 * A made-up ID of the length a server uses, which no server has handed out.
	 */
	public GameID() {
		super(madeUpID());
	}

	public GameID(UniqueGameIdentifier identifier) {
		super(identifier.getUniqueGameID());
	}

	private static String madeUpID() {
		StringBuilder madeUp = new StringBuilder();
		for (int i = 0; i < ID_LENGTH; i++) {
			madeUp.append(ID_CHARACTERS.charAt(ThreadLocalRandom.current().nextInt(ID_CHARACTERS.length())));
		}
		return madeUp.toString();
	}
}
