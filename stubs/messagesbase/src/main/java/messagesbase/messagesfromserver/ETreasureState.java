// Stand-in for the game's network message classes (stubs/, see README): written from the client's calls.
package messagesbase.messagesfromserver;

/**
 * Whether a map node shows the player's treasure.
 */
public enum ETreasureState {
	NoOrUnknownTreasureState, MyTreasureIsPresent
}
