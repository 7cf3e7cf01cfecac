/*
 * Entry point whose main method takes no action.
 */
package com.zenrivan.learnquran;

public class TestApp {

	public static void main(String args[]) {
	}
}
