/*
 * Provides a lazy traversal that expands nodes level by level through a caller-supplied children
 * function.
 */
package com.telsaria.ampintellij.util

// Breadth-first walk that yields every distinct node once, starting from the initial sequence.
fun<Node : Any> generateRecursiveSequence(
        initialSequence: Sequence<Node>, children: (Node) -> Sequence<Node>
): Sequence<Node> {
    return sequence {
        val initialIterator = initialSequence.iterator()
        if (!initialIterator.hasNext())
            return@sequence

        val visited = LinkedHashSet<Node>()
        val sequenceSuppliers = ArrayDeque<() -> Sequence<Node>>()
        // The already-started iterator is reused instead of initialSequence, so a sequence that
        // can be iterated only once is not iterated twice.
        sequenceSuppliers.addLast(initialIterator::asSequence)

        while (sequenceSuppliers.isNotEmpty()) {
            val currentSequenceSupplier = sequenceSuppliers.removeFirst()
            for (node in currentSequenceSupplier()) {
                // Nodes already seen are skipped. If A has children B and C, and B has child A,
                // the walk yields A, B, C and then stops.
                if (visited.add(node)) {
                    yield(node)
                    sequenceSuppliers.addLast { children(node) }
                }
            }
        }
    }
}
