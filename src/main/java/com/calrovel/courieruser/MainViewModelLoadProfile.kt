/*
 * Suspend extension on MainViewModel that delegates profile loading to loadProfileInternal.
 */
package com.calrovel.courieruser

internal suspend fun MainViewModel.loadProfileAction() {
    loadProfileInternal()
}
