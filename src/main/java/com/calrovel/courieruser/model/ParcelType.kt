/*
 * Parcel categories whose API value and display title are identical strings.
 */
package com.calrovel.courieruser.model

enum class ParcelType(val apiValue: String, val title: String) {
    Documents("文件", "文件"),
    Food("食品", "食品"),
    Package("包裹", "包裹"),
    Other("其他", "其他");
}
