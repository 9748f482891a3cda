package data;

import java.util.Objects;

import mapdata.Point;

import messagesbase.messagesfromserver.FullMapNode;

/**
 * <h3>Representing the 'mapping' of the players.
 *
 *
 */
public class PlayerPositions {

	private final Point myPosition;
	private final Point enemyPosition;


	public PlayerPositions(Point myPosition, Point enemyPosition) {
		this.myPosition = myPosition;
		this.enemyPosition = enemyPosition;
	}

	/**
	 * @return If the points of the two (possibly constructed) {@link PlayerPositions} match, the places of the players are swaped.
	 */
	public static boolean matchPositions(PlayerPositions firstPlayer, PlayerPositions secondPlayer) {
		// Both directions must match; for example mine (1,2) with enemy (3,4) matches only mine
		// (3,4) with enemy (1,2). Objects.equals treats two null positions as equal.
		boolean firstMySecondEnemy = Objects.equals(firstPlayer.getMyPosition(), secondPlayer.getEnemyPosition());
		boolean firstEnemySecondMy = Objects.equals(firstPlayer.getEnemyPosition(), secondPlayer.getMyPosition());
		return firstMySecondEnemy && firstEnemySecondMy;
	}

	public boolean myPositionIsEqualTo(FullMapNode node) {
		// Throws if myPosition is null, unless Point.equals accepts null.
		return Point.of(node).equals(getMyPosition());
	}

	public Point getMyPosition() {
		return myPosition;
	}

	public Point getEnemyPosition() {
		return enemyPosition;
	}


	@Override
	public String toString() {
		return "PlayerPositions [myPosition=" + myPosition + ", enemyPosition="
		+ enemyPosition + "]";
	}
}
