/*
 * Names the fine-grained checks for the player registration endpoint. Each constant prints as its
 * name, " => " and a description of what is checked.
 */
package state;

public enum ERegister_FineCheckState {
    EndpointAvailable("Checks if the endpoint to register a new player was implemented and returns the expected message type."),
    GameIDUsed("Is the server verifying if the supplied game id is correct?"),
    RandomPlayerID("Is the server sending back random player IDs so that they can not be easily guessed?");

    private final String message;

    ERegister_FineCheckState(final String message){
        this.message = message;
    }

    @Override
    public String toString(){
        return name() + " => " + message;
    }
}
