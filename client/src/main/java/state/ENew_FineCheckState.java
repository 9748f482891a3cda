/*
 * Names the fine-grained checks for the game creation endpoint. Each constant prints as its name
 * followed by " => " and a description.
 */
package state;

public enum ENew_FineCheckState {
    EndpointAvailable("Checks if the endpoint to create a new game was implemented and returns the expected message type."),
    RandomGameID("Are we getting a random game id?"),
    GameIDCorrectLength("Check if the game ID contains out of multiple characters.");

    private final String message;

    ENew_FineCheckState(final String message){
        this.message = message;
    }

    @Override
    public String toString(){
        return name() + " => " + message;
    }
}
