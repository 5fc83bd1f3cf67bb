// Stand-in for the platform's Update: a task for a MergingUpdateQueue; tasks with equal identities merge.
package com.intellij.util.ui.update

abstract class Update(private val identity: Any) : Runnable {
    override fun equals(other: Any?) = other is Update && other.javaClass == javaClass && other.identity == identity

    override fun hashCode() = identity.hashCode()
}
