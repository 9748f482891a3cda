/*
 * Callback that checks a game state during move testing. It returns whether the check passed and
 * may throw to report an error.
 */
package verify;

import data.PlayerID;

import messagesbase.messagesfromserver.GameState;

public interface IVerifyMoveStep {
    public boolean verify(final PlayerID ownID, final GameState state, final  GameState restingStates) throws Exception;
}
