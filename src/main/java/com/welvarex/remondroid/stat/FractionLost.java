package com.welvarex.remondroid.stat;

/**
 * One step of a packet-loss table: loss values from min to max (both inclusive) rate as level.
 */
public class FractionLost {
	private final int level;
	private final float min;
	private final float max;

	public FractionLost(int level, float min, float max) {
		this.level = level;
		this.min = min;
		this.max = max;
	}

	public int getLevel() {
		return level;
	}

	public float getMin() {
		return min;
	}

	public float getMax() {
		return max;
	}

	@Override
	public String toString() {
		return "FractionLost(level=" + level + ", min=" + min + ", max=" + max + ")";
	}
}
