/*
 * Parcelable value holding a place's name, address text and two double coordinates, so it can pass
 * between Android components in a Bundle or Intent.
 */
package com.selnevio.rzportnav.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @title  游览景点的信息实体类(对象序列化)
 */

public class EnjoyPlace implements Parcelable {
    public String name; //名称
    public String adress;//地址
    public double center_x;
    public double center_y;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(adress);
        dest.writeDouble(center_x);
        dest.writeDouble(center_y);
    }
    public static final Parcelable.Creator<EnjoyPlace> CREATOR = new Parcelable.Creator<EnjoyPlace>() {
        @Override
        public EnjoyPlace createFromParcel(Parcel source) {
            EnjoyPlace enjoyPlace = new EnjoyPlace();
            enjoyPlace.name = source.readString();
            enjoyPlace.adress = source.readString();
            enjoyPlace.center_x = source.readDouble();
            enjoyPlace.center_y = source.readDouble();
            return enjoyPlace;
        }

        @Override
        public EnjoyPlace[] newArray(int size) {
            return new EnjoyPlace[size];
        }
    };
}
