/*
 * Parcelable wrapper around a list of JSON objects, with a CREATOR that builds instances from a
 * Parcel and sized arrays for Android's parceling machinery.
 */
package com.priledor.syndromes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

public class SyndromesList implements Parcelable {
    ArrayList<JSONObject> list;

    protected SyndromesList(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        // Zero, so no file descriptors are reported among the parcelled contents.
        return 0;
    }

    public static final Creator<SyndromesList> CREATOR = new Creator<SyndromesList>() {
        @Override
        public SyndromesList createFromParcel(Parcel in) {
            return new SyndromesList(in);
        }

        @Override
        public SyndromesList[] newArray(int size) {
            return new SyndromesList[size];
        }
    };
}
