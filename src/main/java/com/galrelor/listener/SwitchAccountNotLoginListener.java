/*
 * Single-method listener interface whose onSwitch takes no arguments and returns nothing.
 */
package com.galrelor.listener;

public interface SwitchAccountNotLoginListener {
	public void onSwitch();
}
