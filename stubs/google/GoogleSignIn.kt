// Stand-in for Google sign-in, which needs Google Play services that cannot be had here: it hands
// the app the account that the run gave it, or none (the user closed the account chooser).
package com.calrovel.courieruser.stubs

import com.calrovel.courieruser.GoogleAccountSignInResult

object GoogleSignIn {
    var account: GoogleAccountSignInResult? = null

    fun signIn(): GoogleAccountSignInResult? = account
}
