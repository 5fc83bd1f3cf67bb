// Stand-in for the platform's Diff: only its Change record, which the core's document events name; the host computes no line diffs.
package com.intellij.util.diff

class Diff {
    class Change(val line0: Int, val line1: Int, val deleted: Int, val inserted: Int, val link: Change?)
}
