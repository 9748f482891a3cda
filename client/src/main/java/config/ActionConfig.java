package config;

import java.util.concurrent.TimeUnit;

/**
 * Tuning limits for per-player actions, wait times and node-count triggers; all values are
 * compile-time constants.
 */
public class ActionConfig {
    // Todo: Reasonable amount of actions
    public static final int MAX_AMOUNT_OF_PER_PLAYER_ACTIONS = 40*4;
    // TODO: Reasonable amount of time
    /**
     * Maximum time between you made an action and an response from another friendly
     * player was received
     */
    public static final long MAX_WAIT_TIME_BETWEEN_ACTIONS_IN_MS = TimeUnit.SECONDS.toMillis(5);
    /**
     * Amount of nodes that define how many nodes must have been entered until the
     * own player acts to send a signal over the nodes he passed suitable for the
     * given size of the map
     */
    public static final int SOME_NODES_ENTERED_AMOUNT = 8;
    /**
     * Amount of nodes that define how many nodes must have been entered until the
     * own agent acts to send a signal over the nodes he passed suitable for the
     * given size of the map
     */
    public static final int MANY_NODES_ENTERED_AMOUNT = 16;

    /**
     * Number of moves the own player must make before the enemy player's position is treated as
     * visible.
     */
    public static final int MIN_MOVE_BEFORE_ENEMY_PLAYER_BECOMES_VISIBLE = 8;
}
