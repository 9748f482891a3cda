/*
 * Names the fine-grained checks for the game state endpoint. They cover parallel games and game
 * limits, turn order, ID handling and hiding of the enemy's ID and position, state ID changes,
 * player and map data, how map halves are combined, and map sending rules. Each constant carries a
 * description, and toString prints it after the name with " => " between them. The descriptions
 * are plain text only and do not affect how a check is run.
 */
package state;

public enum EState_FineCheckState {
    /**
     * Its description says this check builds hundreds of games and can be switched off in the test
     * client's configuration. This makes it the slowest entry here.
     */
    SupportsMultipleGames("Is data preserved and accessible for multiple different/parallel games? Is the maximum game limit respected? Other limits will be verified manually. This test can take some time as it generates hundreds of games. You can configure this test client to not execute it to save time."),
    TurnBasedInteraction("Only one of the players should be able to act at each given moment."),
    EndpointAvailable("Checks if the endpoint to query game states was implemented and returns expected message types."),
    GameIDUsed("Is the server verifying if the supplied game ID is correct?"),
    PlayerIDUsed("Is the server hiding the player ID of the enemy player (when player 1 requests the state then the Player ID of player 2 should not be the real Player ID of player 2 but a fake one)? Is the server trying to hide the position of the enemy player (during the first couple of rounds)?"),
    IncorrectPlayerID("Does the server reply with an error if an unknown player ID is used?"),
    CorrectStateID("Is the server correctly handling the state ids (i.e., change the state id only after an client's action changed a game's state)?"),
    CorrectPlayerState("Is the server sending out the correct and all necessary player data for both players?"),
    CorrectMapStateBasic("Is the server sending out the map data which it has received previously? - basic checks, such as node and castle count"),
    CorrectMapStateAdvanced("Is the server sending out the map data which it has received previously? - advanced checks which, e.g., incorporate terrain and castle positions"),
    CorrectMapCombination("Is the server correctly and randomly combining both map halves to get square and rectangular maps?"),
    MapCanOnlyBeSentOnce("Each player should only be allowed to send a single half map once in a single game."),
    WaitForTwoPlayersBeforeMapSending("Server should wait for two players finish their registration before allowing to send maps. The player which is allowed to send the first map should be randomly chosen."),
    /**
     * Its description says the client sends a half map that breaks the terrain count rule. The
     * server is then expected to report an error and to decide the game against the misbehaving
     * player.
     */
    PlayerCanLoseIfTheyMisbehave("The test client will send an invalid map to the server, the server should a) recognize this b) reply with an error/error message and c) the respective players should loose/win respectively. Based on the terrain count business rule documented in the assignment you can determine if the sent half map is valid or not.");

    private final String message;

    EState_FineCheckState(final String message){
        this.message = message;
    }

    @Override
    public String toString(){
        return name() + " => " + message;
    }
}
