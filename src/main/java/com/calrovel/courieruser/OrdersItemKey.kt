package com.calrovel.courieruser
