package data;

import java.util.Objects;

/**
 * An ID of the game, held as its text; equal to an ID of the same class with the same text.
 */
abstract class IdentifierValue {

	private final String id;

	IdentifierValue(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		// Because getClass is compared, a GameID and a PlayerID with the same text are never
		// equal.
		return obj != null && getClass() == obj.getClass() && Objects.equals(id, ((IdentifierValue) obj).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}

	@Override
	public String toString() {
		return id;
	}
}
