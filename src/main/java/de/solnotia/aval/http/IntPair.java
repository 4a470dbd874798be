/*
 * Immutable pair of ints compared by value. Instances come only from of or the shared ZERO
 * constant, and clone returns a shallow copy made by Object.clone.
 */
package de.solnotia.aval.http;

public final class IntPair implements Cloneable {

	public static final IntPair ZERO = new IntPair(0, 0);
    
	public final int first;
	public final int second;
    
	private IntPair( int first, int second) {
		super();
		this.first = first;
		this.second = second;
	}
    
	private IntPair copy() {
        try {
            // Object.clone does not throw here because the class implements Cloneable, so the null
            // return below is not reached in practice.
            return (IntPair) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        
        return null;
    }
	
	public static final IntPair of( int first, int second) {
        return new IntPair(first, second);
    }
    
	@Override
	protected final Object clone() {
		return copy();
	}
    
	@Override
	public final boolean equals( Object obj) {
		if (!(obj instanceof IntPair)) {
			return false;
		}
		
		IntPair other = (IntPair) obj;
        
		return
		(this.first == other.first &&
		this.second == other.second);
	}
    
}
