/*
 * Supplies one float level value on demand through getLevel.
 */
package com.dorvobex.audio;

public interface AudioRMSLevelProvider {

	public float getLevel();

}
