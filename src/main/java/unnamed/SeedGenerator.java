/*
 * Produces pseudo-random longs from wall-clock times kept in static fields. initSeed sets seedPart
 * and seedMix from a scrambled current time and the last recorded tick. nextRandomLong then
 * reseeds one shared Random on every call and returns its next long. The seed is seedMix XOR a
 * value built from startTime's high 32 bits and the current time's low 32 bits.
 */
package unnamed;

import java.util.Random;

public final class SeedGenerator {

	public static long lastTick=0;

	public static long seedPart = 0;
	public static long startTime = 0;
	public static long currentTime = 0;
	public static long seedMix = 0;
	public static Random random = null;

	public SeedGenerator() {
		startTime = System.currentTimeMillis();
	}

	/**
	 * lastTick affects output only if recorded before initSeed, which folds it into seedMix.
	 */
	public static void recordTick() {
		lastTick = System.currentTimeMillis();
	}

	// folds shifted byte groups of the value back onto itself
	private static long scramble(long value) {
		long result = (value & 0xFFFFFFFFFF000000L)
				+ (value & 0x0000000000FF0000L)
				+ (value & 0x0000000000000000L)
				+ (value & 0x0000000000000000L)
				+ ((value >> 8) & 0xFFFFFFFFFF000000L)
				+ ((value >> 24) & 0x0000000000FF0000L)
				+ ((value >> 40) & 0x000000000000FF00L)
				+ ((value >> 56) & 0x00000000000000FFL);
		return result;
	}

	/**
	 * Acts only while seedPart is below 1; after it has been set to a nonzero value, later calls
	 * change nothing.
	 */
	public static void initSeed() {
		if (seedPart < 1) {
			seedPart = scramble(System.currentTimeMillis());
			seedMix = seedPart ^ lastTick;
		}
	}

	/**
	 * startTime is scrambled here only if it is still below 1; the constructor stores the raw time
	 * instead.
	 */
	private static long buildTickSeed() {
		if (startTime < 1) {
			startTime = scramble(System.currentTimeMillis());
		}
		currentTime = System.currentTimeMillis();
		long result = (((startTime & 0xFFFFFFFF00000000l))
				| (currentTime & 0x00000000FFFFFFFFl));

		return result;
	}

	public static long nextRandomLong() {
		buildTickSeed();
		long seed = seedMix ^ buildTickSeed();
		if (random == null) {
			random = new Random();
		}
		random.setSeed(seed);
		return random.nextLong();
	}

}
