package Random;

import java.util.concurrent.ThreadLocalRandom;

public class RandomHelper {

	/**
	 * @return one constant of the enum, picked at random
	 */
	public static <E extends Enum<E>> E randomEnum(Class<E> enumClass) {
		E[] constants = enumClass.getEnumConstants();
		// An enum with no constants makes nextInt(0) throw.
		return constants[ThreadLocalRandom.current().nextInt(constants.length)];
	}
}
