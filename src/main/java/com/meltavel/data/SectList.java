/*
 * Wraps an ArrayList of Sect entries named message, which is null until setMessage is called.
 */
package com.meltavel.data;

import java.util.ArrayList;

public class SectList {
	private ArrayList<Sect> message;

	public ArrayList<Sect> getMessage() {
		return message;
	}

	public void setMessage(ArrayList<Sect> message) {
		this.message = message;
	}
	
	
}
