/*
 * Holds two untyped public values, which callers set and cast on their own.
 */
package iandroid.util;

/**
 * Two values, for methods that give back more than one.
 */
public class ValuePair {
	
	public Object first;
	public Object second;
	
	public ValuePair() {
	}
	
}
