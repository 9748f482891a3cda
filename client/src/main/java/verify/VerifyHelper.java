/*
 * Helpers that ask the server for game state and check its replies. checkIfPlayerCanPerformAction
 * fetches the state for one player, turns malformed replies into descriptive exceptions, and
 * reports whether that player must act now. tryIfPlayerCanSendMap wraps it and turns any failure
 * into false. checkExpectedResponseEnvelopeState throws unless an envelope is present and carries
 * the expected request state.
 */
package verify;

import String.StringUtilsNew;

import data.GameID;
import data.PlayerID;

import java.util.Objects;

import messagesbase.ResponseEnvelope;
import messagesbase.messagesfromclient.ERequestState;
import messagesbase.messagesfromserver.EPlayerGameState;
import messagesbase.messagesfromserver.GameState;
import messagesbase.messagesfromserver.PlayerState;

import network.ServerAccess;

public class VerifyHelper {
    /**
     * Checks run in order: request state Okay, data present, a player list with one or two
     * entries, the requesting player found by its unique ID, and that player's state set. Only
     * after all of them does it return true for MustAct and false for any other state.
     */
    public static boolean checkIfPlayerCanPerformAction(final ServerAccess server, final GameID gameID, final PlayerID playerID) throws Exception  {
        // Appended to every exception message so a failure names the game and player it concerns.
        final String checkingFor = "Testing for Game ID:" + gameID + " and Player ID:" + playerID;
        
        final ResponseEnvelope<GameState> gameStateRaw = server.requestGameStateRaw(gameID, playerID);
        if(gameStateRaw == null || gameStateRaw.getState() == null || gameStateRaw.getState() != ERequestState.Okay) {
            throw new Exception("Game State returned by the server was null or the response state was set to a value that indicates an error - this should not be the case here. " + checkingFor);
        }
        
        final GameState gameState = gameStateRaw.getData().orElseThrow(() -> new Exception("Game State was null when checking if player can perform an action. " + checkingFor));

        if(gameState.getPlayers() == null) {
            throw new Exception("Player Collection in Game State was null when checking if player can send map. " + checkingFor);
        } else if(gameState.getPlayers().isEmpty()) {
            throw new Exception("Player Collection in Game State was empty (i.e., it did not contain any player object) when checking if player can perform an action. " + checkingFor);
        } else if(gameState.getPlayers().size() > 2) {
            throw new Exception("Player Collection in Game State somehow contained more than two players when checking if player can perform an action. " + checkingFor);
        }
        
        // Objects.equals is null-safe, so a player with a null ID in the reply is simply no match
        // rather than a NullPointerException.
        final PlayerState playerState = gameState.getPlayers().stream().filter(eachPlayer -> Objects.equals(eachPlayer.getUniquePlayerID(), playerID.getID())).findFirst().orElseThrow(() -> new Exception("The player (based on its player ID) for which we requested the game state was not was not found in the returned data, looking for: " + playerID.getID() + " when checking if the player can perform an action. " + checkingFor));
        if(playerState.getState() == null){
            throw new Exception("Player State in Game State=>Player was null when checking if player can perform an action. " + checkingFor); 
        }
        
        return playerState.getState() == EPlayerGameState.MustAct;
    }
    
    /**
     * The errorText parts are joined into the exception message to give callers room for context.
     * Nothing is returned on success.
     */
    public static void checkExpectedResponseEnvelopeState(final ResponseEnvelope<?> envelope, final ERequestState expectedState, final String... errorText) throws Exception {
        if(envelope == null){
            throw new Exception("Response Envelope was null. " + StringUtilsNew.join(errorText));
        }
        
        if(envelope.getState() != expectedState){
            throw new Exception("Response Envelope contained an unexpected state, expected:" + expectedState + " but got: " + envelope.getState() + " " + StringUtilsNew.join(errorText));
        }
    }
    
    
    /**
     * Any exception thrown by the check gives false. So false does not tell "not this player's
     * turn" apart from a bad or missing reply.
     */
    public static boolean tryIfPlayerCanSendMap(final ServerAccess server, final GameID gameID, final PlayerID playerID) {
        boolean result = false;
        try{
            result = checkIfPlayerCanPerformAction(server, gameID, playerID);
        } catch (final Exception e){
            // ignored on purpose
        }
        return result;
    }
}
