/*
 * Declares a single no-argument callback, loadHeaderNumber.
 */
package com.meltavel.activity.repair;

public interface HeaderLoadInterface {
	public abstract void loadHeaderNumber();

}
