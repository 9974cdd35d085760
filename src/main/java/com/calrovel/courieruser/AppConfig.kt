package com.calrovel.courieruser

object AppConfig {
    /**
     * The API servers, tried in order by ApiClient. The system property courier.apiBaseUrls
     * (comma separated) points the app at another server, as runs on this machine do.
     */
    var apiBaseUrls: List<String> =
        System.getProperty("courier.apiBaseUrls", "http://localhost:8000").split(",")
}
