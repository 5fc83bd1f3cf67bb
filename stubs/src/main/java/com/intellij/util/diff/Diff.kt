// Stand-in for the platform's Diff: only its Change record, which the core's document events name; the host computes no line diffs.
package com.intellij.util.diff

class Diff {
    @Suppress("UNUSED_PARAMETER")
    class Change(line0: Int, line1: Int, deleted: Int, inserted: Int, link: Change?)
}
