/*
 * Holds fixed limits for map halves: minimum terrain counts, water caps on borders, coordinate
 * bounds, and node counts derived from the half size.
 */
package config;

public class MapConfig {

    public static final int MIN_AMOUNT_WATER = 7;
    public static final int MIN_AMOUNT_GRASS = 24;
    public static final int MIN_AMOUNT_MOUNTAIN = 5;
    public static final int MIN_DIFFERENT_NODES_IN_MAP_HALVES = 8;
    public static final int LONG_BORDER_MAX_WATER = 4;
    public static final int SHORT_BORDER_MAX_WATER = 2;

    public static final int MAX_HALFMAP_X=9;
    public static final int MAX_HALFMAP_Y=4;
    public static final int HALF_MAP_WIDTH = 10;
    public static final int HALF_MAP_HEIGHT = 5;
    /**
     * Highest full-map x index, 9 + 10 = 19, i.e. a half's last index shifted by one half width.
     */
    public static final int MAX_FULLMAP_X=MAX_HALFMAP_X+HALF_MAP_WIDTH;
    /**
     * Highest full-map y index, 4 + 5 = 9, shifted the same way by one half height.
     */
    public static final int MAX_FULLMAP_Y=MAX_HALFMAP_Y+HALF_MAP_HEIGHT;

    //Unique Nodes(not Positions)
    public static final int HALFMAP_NODE_COUNT = HALF_MAP_WIDTH*HALF_MAP_HEIGHT;
    /**
     * 10 * 5 = 50 nodes per half, so 100 for both halves.
     */
    public static final int FULLMAP_NODE_COUNT = HALFMAP_NODE_COUNT*2;
    public static final int FULLMAP_NODE_POSITION_COUNT = 150;

    public static final int FORTS_PER_HALF_COUNT = 1;

}
