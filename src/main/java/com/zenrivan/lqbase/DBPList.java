/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.zenrivan.lqbase;

public class DBPList {

}
