/*
 * Mutable delegation type model that also keeps the parameter name from its parameter model.
 */
package com.telsaria.ampsbb.delegate

import com.telsaria.ampsbb.delegate.model.DelegationParamModel

/**
 * MutableDelegationTypeModel built from a parameter model.
 */
class MutableParamDelegationTypeModel(paramModel: DelegationParamModel) : MutableDelegationTypeModel(paramModel) {

    /**
     * Copied once at construction, so reassigning it leaves paramModel unchanged.
     */
    var paramName: String = paramModel.paramName
}
