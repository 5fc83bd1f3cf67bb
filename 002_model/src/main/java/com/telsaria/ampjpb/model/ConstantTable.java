package com.telsaria.ampjpb.model;

import java.util.ArrayList;
import java.util.Vector;

public class ConstantTable implements Bucket {

    private long value;
    private int[] shifts;
    private Bucket next;
    private long offset;
    private long[] masks;
    private static long[] bitMasks;
    static int[] shiftTable;
    private static ArrayList instances;
    private static Vector retained;
    private static int sortedCount;
    private static Object lock;
    private static int indexLowBit = 49;
    private static int cloneInterval;
    private static int maxSortDepth = 32;

    static {
        cloneInterval = 128;
        // The masks must be filled before populate runs, because every constructor call stores
        // this array.
        bitMasks = new long[64];
        long mask = 1;
        for (int bit = 0; bit < 64; bit++) {
            bitMasks[bit] = mask;
            mask <<= 1;
        }

        lock = new Object();
        retained = new Vector();
        instances = new ArrayList();
        entries = new ArrayList();
        populate();
        populate2();
        // Everything added by populate counts as sorted, so getOrCreate hands these back instead
        // of creating new ones.
        sortedCount = instances.size();
        sortInstances();
    }

    public static Object getLock() {
        return lock;
    }

    public static Bucket createLinked(long first, long second, Object keep) {
        NodeOps.checkArgument(first > 0);
        Bucket linked = NodeOps.link(newNode(first), newNode(second));
        if (keep != null) {
            // Kept in a static list so the object stays referenced for the life of the class.
            retained.add(keep);
        }

        return linked;
    }

    static Bucket getOrCreate(long encoded) {
        // Bits 49 to 63 give an index below 32768; indexes below sortedCount always return an
        // existing entry.
        int index = (int) extractBits(encoded, indexLowBit, 63, shiftTable, bitMasks);

        if (index < sortedCount) {
            return (Bucket) instances.get(index);
        }

        // new instances keep their own copy of the shift table in blocks
        if (instances.size() % cloneInterval == 0) {
            // The constructor stores the array reference, so instances created before this clone
            // keep sharing the previous array. An empty list also triggers a clone, since 0 % 128
            // is 0.
            shiftTable = shiftTable.clone();
        }

        ConstantTable created = new ConstantTable(encoded);
        instances.add(created);
        return created;
    }

    private static Bucket newNode(long encoded) {
        return new ConstantTable(encoded);
    }

    static void reset(NodeOps ops) {
        // Every current instance becomes fixed before sorting, and ops is told only afterwards.
        sortedCount = instances.size();
        sortInstances();
        ops.afterSort();
    }

    static void initShiftTable(NodeOps ops) {
        sortInstances();
        int size = 64;

        shiftTable = new int[size];
        shiftTable[0] = -23;
        shiftTable[1] = -32;
        shiftTable[2] = -55;
        shiftTable[3] = -49;
        shiftTable[4] = -45;
        shiftTable[5] = -50;
        shiftTable[6] = -10;
        shiftTable[7] = -28;
        shiftTable[8] = -38;
        shiftTable[9] = -49;
        shiftTable[10] = -8;
        shiftTable[11] = -37;
        shiftTable[12] = -2;
        shiftTable[13] = -34;
        shiftTable[14] = 2;
        shiftTable[15] = -6;
        shiftTable[16] = 10;
        shiftTable[17] = -19;
        shiftTable[18] = 8;
        shiftTable[19] = -3;
        shiftTable[20] = -36;
        shiftTable[21] = 6;
        shiftTable[22] = 3;
        shiftTable[23] = 23;
        shiftTable[24] = -20;
        shiftTable[25] = -15;
        shiftTable[26] = -24;
        shiftTable[27] = -7;
        shiftTable[28] = -33;
        shiftTable[29] = -34;
        shiftTable[30] = -23;
        shiftTable[31] = -6;
        shiftTable[32] = -13;
        shiftTable[33] = 32;
        shiftTable[34] = 7;
        shiftTable[35] = 28;
        shiftTable[36] = 19;
        shiftTable[37] = 6;
        shiftTable[38] = -16;
        shiftTable[39] = -3;
        shiftTable[40] = 15;
        shiftTable[41] = -19;
        shiftTable[42] = 3;
        shiftTable[43] = -19;
        shiftTable[44] = 20;
        shiftTable[45] = 13;
        shiftTable[46] = 38;
        shiftTable[47] = 34;
        shiftTable[48] = 37;
        shiftTable[49] = 45;
        shiftTable[50] = 24;
        shiftTable[51] = -8;
        shiftTable[52] = 49;
        shiftTable[53] = 23;
        shiftTable[54] = 16;
        shiftTable[55] = 50;
        shiftTable[56] = 36;
        shiftTable[57] = 55;
        shiftTable[58] = 49;
        shiftTable[59] = 8;
        shiftTable[60] = 19;
        shiftTable[61] = 33;
        shiftTable[62] = 19;
        shiftTable[63] = 34;
        ops.afterShiftTableInit();
    }

    private ConstantTable(long encoded) {
        value = encoded;
        shifts = shiftTable;
        masks = bitMasks;
    }

    @Override
    public long advance(long delta) {
        // The result is read before value changes, so callers get the bits from before this step.
        long result = bitsBetween(8, 55);
        value ^= (delta ^ offset);
        if (next != null) {
            // The chain receives the raw delta; each node applies its own offset.
            next.advance(delta);
        }

        return result;
    }

    @Override
    public void setOffset(long newOffset) {
        offset = newOffset;
    }

    @Override
    public void attach(Bucket other) {
        if (this == other) {
            return;
        }

        if (next == null) {
            next = other;
        } else {
            next.attach(other);
        }
    }

    @Override
    public int hashCode() {
        // These 8 bits lie inside the 56 that equals compares, so equal tables always hash alike.
        return (int) bitsUpTo(8);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other instanceof ConstantTable) {
            ConstantTable table = (ConstantTable) other;
            return bitsUpTo(56) == table.bitsUpTo(56);
        }

        return false;
    }

    @Override
    public boolean accepts(Bucket other) {
        if (this == other) {
            return true;
        }

        if (other instanceof ConstantTable) {
            ConstantTable table = (ConstantTable) other;
            return bitsBetween(56, 63) - table.bitsBetween(56, 63) <= 0;
        }

        return true;
    }

    @Override
    public int[] getSlots() {
        return shifts;
    }

    private long bitsUpTo(int count) {
        return bitsBetween(0, count - 1);
    }

    private long bitsBetween(int low, int high) {
        return extractBits(value, low, high, shifts, masks);
    }

    // Moves every set bit by its table shift, then keeps only the bits from low to high.
    private static long extractBits(long source, int low, int high, int[] bitShifts, long[] bitMaskTable) {
        long scrambled = 0;
        int length = bitShifts.length;
        for (int bit = 0; bit < length; bit++) {

            long current = source & bitMasks[bit];
            int shift = bitShifts[bit];

            if (current != 0) {
                if (shift > 0) {
                    current >>>= shift;
                } else if (shift < 0) {
                    current <<= (~shift) + 1;
                }

                scrambled |= current;
            }
        }

        int width = Long.SIZE;
        long result = scrambled;
        // Shifting left by 63 - high drops every bit above high, then shifting right by low + 63 -
        // high brings bit low to position 0. For low 8 and high 55 that is 8 left and 16 right,
        // leaving 48 bits.
        int leftShift = width - 1 - high;
        if (leftShift > 0) {
            result <<= leftShift;
        }

        int rightShift = low + (width - 1) - high;
        if (rightShift > 0) {
            result >>>= rightShift;
        }

        return result;
    }

    private static void sortInstances() {
        // The buffer starts as a full-size copy so that set works at every index; an empty list
        // gives end -1 and nothing happens.
        mergeSort(0, instances.size() - 1, instances, new ArrayList(instances), 0);
    }

    // Recursion stops below maxSortDepth, deeper than any list of int size needs.
    private static void mergeSort(int start, int end, ArrayList list, ArrayList buffer, int depth) {

        if (start < end) {
            int middle = start + (end - start) / 2;

            depth++;
            if (depth < maxSortDepth) {
                mergeSort(start, middle, list, buffer, depth);
                mergeSort(middle + 1, end, list, buffer, depth);
            }

            merge(start, middle, end, list, buffer);
        }
    }

    private static void merge(int start, int middle, int end, ArrayList list, ArrayList buffer) {
        int left = start;
        int right = middle + 1;
        for (int index = start; index <= end; index++) {
            buffer.set(index, list.get(index));
        }

        while ((left <= middle) && (right <= end)) {
            Bucket chosen;

            // accepts is true on equal keys, so the left element wins ties and equal entries keep
            // their order.
            if (((Bucket) buffer.get(left)).accepts((Bucket) buffer.get(right))) {
                chosen = (Bucket) buffer.get(left++);
            } else {
                chosen = (Bucket) buffer.get(right++);
            }

            list.set(start++, chosen);
        }

        // Leftover right-half elements are already in place, so only the left half needs copying
        // back.
        while (left <= middle) {
            list.set(start++, buffer.get(left++));
        }
    }
}
