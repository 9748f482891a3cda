// Stand-in for the game's network message classes (stubs/, see README): written from the client's calls.
package messagesbase.messagesfromserver;

/**
 * Which players, as the asking player sees them, stand on a map node.
 */
public enum EPlayerPositionState {
	NoPlayerPresent, EnemyPlayerPosition, MyPlayerPosition, BothPlayerPosition;

	/**
	 * @return true where the asking player stands on the node, alone or with the enemy
	 */
	public boolean representsMyPlayer() {
		return this == MyPlayerPosition || this == BothPlayerPosition;
	}
}
