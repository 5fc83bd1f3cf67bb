// Stand-in for the platform's IntentionPreviewInfo: what an intention or quick fix shows as its preview (EMPTY: none).
package com.intellij.codeInsight.intention.preview

interface IntentionPreviewInfo {
    companion object {
        @JvmField
        val EMPTY: IntentionPreviewInfo = object : IntentionPreviewInfo {}
    }
}
