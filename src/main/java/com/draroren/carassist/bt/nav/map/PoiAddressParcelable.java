/*
 * Carries a PoiAddress across Android parcels by writing and reading seven of its fields in a
 * fixed order. Photo URL and timestamp are not written, so an address read back has a null photo
 * URL and a zero timestamp, and its getDateText returns an empty string.
 */
package com.draroren.carassist.bt.nav.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

public class PoiAddressParcelable implements Parcelable {

    public static final Creator<PoiAddressParcelable> CREATOR = new Creator<PoiAddressParcelable>() {
        @Override
        public PoiAddressParcelable createFromParcel(Parcel in) {
            return new PoiAddressParcelable(in);
        }

        @Override
        public PoiAddressParcelable[] newArray(int size) {
            return new PoiAddressParcelable[size];
        }
    };
    private PoiAddress poiAddress;

    public PoiAddressParcelable(PoiAddress address) {
        this.poiAddress = address;
    }

    /**
     * Reads must stay in the same order as writeToParcel; the location is restored with LatLng's
     * class loader.
     */
    protected PoiAddressParcelable(Parcel in) {
        this.poiAddress = new PoiAddress();
        poiAddress.title = in.readString();
        poiAddress.poiTypeDesc = in.readString();
        poiAddress.cityName = in.readString();
        poiAddress.adName = in.readString();
        poiAddress.location = (LatLng) in.readParcelable(LatLng.class.getClassLoader());
        poiAddress.snippet = in.readString();
        poiAddress.poiId = in.readString();
    }

    public PoiAddress getPoiAddress() {
        return poiAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here needs a matching read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiAddress.title);
        dest.writeString(poiAddress.poiTypeDesc);
        dest.writeString(poiAddress.cityName);
        dest.writeString(poiAddress.adName);
        dest.writeParcelable(poiAddress.location, 0);
        dest.writeString(poiAddress.snippet);
        dest.writeString(poiAddress.poiId);
    }
}
