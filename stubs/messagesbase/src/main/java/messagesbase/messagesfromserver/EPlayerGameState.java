// Stand-in for the game's network message classes (stubs/, see README): written from the client's calls.
package messagesbase.messagesfromserver;

/**
 * Where a player stands in the game.
 */
public enum EPlayerGameState {
	Won, Lost, MustAct, MustWait
}
