package com.calrovel.courieruser

import org.junit.Test

class AccountJobsTest : AppTest() {
    @Test
    fun logsInWithSmsCode() {
        loginAs("+95912345678")
    }
}
