// Stand-in for JCEF's IntRef: an int that a callee sets for its caller.
package org.cef.misc;

public class IntRef {
    private int value = 0;

    public int get() {
        return value;
    }

    public void set(int value) {
        this.value = value;
    }
}
