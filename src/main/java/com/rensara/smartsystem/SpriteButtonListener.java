/*
 * Callback type that receives a visibility flag and a new integer value.
 */
package com.rensara.smartsystem;

public interface SpriteButtonListener {
	public void onChange(boolean isShow, int iNewNum);
}
