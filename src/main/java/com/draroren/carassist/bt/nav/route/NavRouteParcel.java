/*
 * Carries a NavRouteRecord across a Parcel, wrapping its two endpoints in PoiAddressParcelable and
 * turning its strategy into a map of booleans. The reading constructor must consume fields in
 * exactly the order writeToParcel writes them: id, start, end, strategy map, strategy type, time.
 */
package com.draroren.carassist.bt.nav.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.draroren.carassist.bt.nav.map.PoiAddressParcelable;

import java.util.HashMap;

public class NavRouteParcel implements Parcelable{

    private NavRouteRecord record;


    /**
     * Always builds a new record. Reordering any read here, or any write below, shifts every later
     * field out of alignment.
     */
    protected NavRouteParcel(Parcel in) {
        this.record = new NavRouteRecord();
        this.record.setId(in.readLong());
        this.record.startPoint = ((PoiAddressParcelable) in.readParcelable(PoiAddressParcelable.class.getClassLoader())).getPoiAddress();
        this.record.endPoint = ((PoiAddressParcelable) in.readParcelable(PoiAddressParcelable.class.getClassLoader())).getPoiAddress();
        // The map keys are those written by NavStrategy.toMap, and fromMap fills defaults for any
        // that are missing.
        this.record.strategy = NavStrategy.fromMap(in.readHashMap(HashMap.class.getClassLoader()));
        this.record.strategyType = in.readInt();
        this.record.time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.record.getId());
        dest.writeParcelable(new PoiAddressParcelable(this.record.startPoint), 0);
        dest.writeParcelable(new PoiAddressParcelable(this.record.endPoint), 0);
        dest.writeMap(NavStrategy.toMap(this.record.strategy));
        dest.writeInt(this.record.strategyType);
        dest.writeLong(this.record.time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Wraps the given record without copying it, so getRecord returns that same object.
     */
    public NavRouteParcel(NavRouteRecord record) {
        this.record = record;
    }

    public NavRouteRecord getRecord() {
        return record;
    }

    /**
     * Android calls this creator to rebuild instances from a Parcel.
     */
    public static final Creator<NavRouteParcel> CREATOR = new Creator<NavRouteParcel>() {
        @Override
        public NavRouteParcel createFromParcel(Parcel in) {
            return new NavRouteParcel(in);
        }

        @Override
        public NavRouteParcel[] newArray(int size) {
            return new NavRouteParcel[size];
        }
    };
}
