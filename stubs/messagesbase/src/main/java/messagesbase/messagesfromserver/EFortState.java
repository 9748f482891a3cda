// Stand-in for the game's network message classes (stubs/, see README): written from the client's calls.
package messagesbase.messagesfromserver;

/**
 * Which fort, if any, a map node shows.
 */
public enum EFortState {
	NoOrUnknownFortState, MyFortPresent, EnemyFortPresent
}
