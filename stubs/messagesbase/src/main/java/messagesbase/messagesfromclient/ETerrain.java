// Stand-in for the game's network message classes (stubs/, see README): written from the client's calls.
package messagesbase.messagesfromclient;

/**
 * The terrain of a map node.
 */
public enum ETerrain {
	Water, Grass, Mountain
}
