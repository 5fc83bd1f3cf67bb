// Stand-in for the platform's FilesTooBigForDiffException: what a diff of texts too large to compare throws (the core's documents name it).
package com.intellij.util.diff

class FilesTooBigForDiffException : Exception()
