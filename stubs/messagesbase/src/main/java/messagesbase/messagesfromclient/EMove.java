// Stand-in for the game's network message classes (stubs/, see README): written from the client's calls.
package messagesbase.messagesfromclient;

/**
 * A direction a player can be moved in.
 */
public enum EMove {
	Up, Down, Left, Right
}
