/*
 * Singleton function object whose every invocation returns UserStorageType.IN_MEMORY, with no
 * state or inputs.
 */
package com.telsaria.ampsbb.facet.security.wizard.steps

internal object HttpSessionAutheticationStepUserStorageType :
        () -> UserStorageType {

    override fun invoke() = UserStorageType.IN_MEMORY
}
