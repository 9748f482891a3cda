package verify;

import data.PlayerID;

import messagesbase.messagesfromserver.GameState;

// generates a new path to follow based on the data provided in the previous and the current state, throws an exception in case of an error
public interface IValidatablePathGen {
    /**
     * A path is built from the step between the previous and the current state; failure to build
     * one is signalled by an exception.
     */
    ValidateablePath genPath(final PlayerID ownID, final GameState previousState, final GameState currentState) throws Exception;
}
