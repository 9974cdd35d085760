package com.calrovel.courieruser

internal val englishTexts: Map<String, String> = mapOf()
