/*
 * A suspend wrapper that only delegates to loadOrdersInternal.
 */
package com.calrovel.courieruser

internal suspend fun MainViewModel.loadOrdersAction() {
    loadOrdersInternal()
}
