/*
 * Pairs a level with a value; the two-argument constructor keeps half the given number, truncated.
 */
package com.welvarex.remondroid.stat;

public class RatingValue {
    private int level = 0;
    private int value = 0;
    public RatingValue() {
    	
    }
    
	public RatingValue(int level, float value) {
		this.level = level;
		this.value = (int)(value/2);
	}

	public int getLevel() {
		return level;
	}

	public int getValue() {
		return value;
	}
}
