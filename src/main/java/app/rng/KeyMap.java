package app.rng;

/**
 * key code mapping
 */
public final class KeyMap {
	/**
	 * Handset key codes matched in keyPressed; -4 also appears later as the right key, and that
	 * later check wins.
	 */
	public static short leftSoftKeys[] = { -6, 21, -21, -11 };
	public static short rightSoftKeys[] = { -7, 22, -22, -4 };
}
