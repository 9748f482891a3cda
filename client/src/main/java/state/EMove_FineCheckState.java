/*
 * Lists the fine-grained checks for the move exchange endpoint. They cover action order, terrain
 * step counts, crossing between map halves, turn order, visibility of treasure, castle and enemy,
 * player overlap, ID checks, and winning or losing. Each constant stores a description passed
 * through the private constructor.
 */
package state;

public enum EMove_FineCheckState {
    MapBeforeMove("Is the action-order enforced, i.e., that moves are only permitted after a complete map was established."),
    SimpleMoves("Are moves in different directions changing the player positions and respecting the different terrains?"),
    TreasurePickup("Does moving over the treasure pick it up? Is the treasure randomly placed?"),
    EndpointAvailable("Checks if the endpoint to exchange moves was implemented and returns the expected message type."),
    MoveBetweenHalfs("Can we move from one map half to the other one?"),
    TurnBasedInteraction("Only one of the players should be able to act at each given moment."),
    MountainTreasureVisibility("Mountains should allow to spot treasures from \"far\" away."),
    EnemyVisibility("After a couple of moves the enemy position in the game state should no longer be faked."),
    MountainCastleVisibility("Mountains should allow to spot the enemy castle from \"far\" away."),
    GrassCastleVisibility("Grass should allow to spot the enemy castle only when being on top of it."),
    TerrainStepCount("Are moves cancled if not enough steps are sent in the same direction for a given terrain?"),
    PlayerOverlap("Is it correctly indicated if the players are located on the same node?"),
    GameIDUsed("Is the server verifying if the supplied game id is correct?"),
    PlayerIDUsed("Is the server verifying is the supplied player id is correct?"),
    WinLose("Can we win (or lose, respectively) if one of the players brings its treasure to the enemy castle?");

    /**
     * Fixed per constant at construction; not exposed except through toString.
     */
    private final String message;

    EMove_FineCheckState(final String message){
        this.message = message;
    }

    /**
     * Replaces the default enum toString, so a printed constant shows name and description joined
     * by " => ". Code that needs only the bare name, for example to pass to valueOf, must call
     * name() instead.
     */
    @Override
    public String toString(){
        return name() + " => " + message;
    }
}
