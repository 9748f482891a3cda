/*
 * Names the fine-grained checks for the half-map sending endpoint. Each constant keeps a
 * description, and toString prints it after the constant name, as in "GameIDUsed => Is the server
 * verifying...".
 */
package state;

public enum EHalfmap_FineCheckState {
    EndpointAvailable("Checks if the endpoint to send new map data to the server was implemented."),
    GameIDUsed("Is the server verifying if the supplied game id is correct?"),
    PlayerIDUsed("Is the server verifying is the supplied player id is correct?"),
    ReadableReplyWithOrWithoutState("Are we getting correct responses after sending a map to the server. Note, we will try it twice, once without assuming that the server supports the state endpoint and once with. It only has to work once to be marked as successful.");

    /**
     * Set once by the constructor and read only by toString.
     */
    private final String message;

    EHalfmap_FineCheckState(final String message){
        this.message = message;
    }

    @Override
    public String toString(){
        return name() + " => " + message;
    }
}
