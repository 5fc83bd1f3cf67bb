/*
 * Declares bucket operations: attaching and accepting other buckets, reading int slots, advancing
 * to a value, setting an offset.
 */
package com.telsaria.ampjpb.model;

public interface Bucket {

    void attach(Bucket bucket);
    int[] getSlots();
    long advance(long toValue);
    void setOffset(long offset);
    boolean accepts(Bucket bucket);

}
