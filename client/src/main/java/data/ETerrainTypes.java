package data;

import messagesbase.messagesfromclient.ETerrain;
import messagesbase.messagesfromserver.FullMapNode;

/**
 * The terrains with the move commands it takes to leave or to enter a field of each; water can't be
 * entered.
 */
public enum ETerrainTypes {
	/**
	 * Water's 0 never reaches a path cost, because path finding skips water fields as targets.
	 */
	Grass(1), Mountain(2), Water(0);

	private final int steps;

	ETerrainTypes(int steps) {
		this.steps = steps;
	}

	public static ETerrainTypes of(ETerrain terrain) {
		// The constant names must match the ETerrain names exactly, otherwise valueOf throws
		// IllegalArgumentException.
		return valueOf(terrain.name());
	}

	public static ETerrainTypes of(FullMapNode node) {
		return of(node.getTerrain());
	}

	public int getSteps() {
		return steps;
	}

	public boolean canBeEntered() {
		return this != Water;
	}
}
