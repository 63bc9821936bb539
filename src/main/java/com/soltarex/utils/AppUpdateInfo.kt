/*
 * Carries a package name with its installed and latest version strings across a Parcel;
 * writeToParcel and the Parcel constructor must keep the same field order, or the values land in
 * the wrong fields.
 */
package com.soltarex.utils

import android.os.Parcel
import android.os.Parcelable

data class AppUpdateInfo(
    val packageName: String,
    val installedVersion: String,
    val latestVersion: String
) : Parcelable {

    /**
     * Reads the fields in write order, and any null string becomes empty, so construction does not
     * fail.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageName)
        parcel.writeString(installedVersion)
        parcel.writeString(latestVersion)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppUpdateInfo> {
        override fun createFromParcel(parcel: Parcel): AppUpdateInfo {
            return AppUpdateInfo(parcel)
        }

        /**
         * The slots start null, which matches the nullable element type.
         */
        override fun newArray(size: Int): Array<AppUpdateInfo?> {
            return arrayOfNulls(size)
        }
    }
}
