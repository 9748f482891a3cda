// Stand-in for the game's network message classes (stubs/, see README): written from the client's calls.
package messagesbase.messagesfromclient;

/**
 * The outcome of a request.
 */
public enum ERequestState {
	Okay, Error
}
