// Stand-in for the AMap location SDK's AMapLocation: an android.location.Location with the
// address fields (province, city, district, address, POI name, description) and error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_NOWIFIANDAP = 13;
    public static final int LOCATION_TYPE_GPS = 1;

    private String address = "", city = "", province = "", district = "", poiName = "";
    private String description = "", buildingId = "", locationDetail = "", errorInfo = "success";
    private int errorCode = LOCATION_SUCCESS, locationType;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** Copies a Location; an AMapLocation's own fields are copied too. */
    public AMapLocation(Location location) {
        super(location);
        if (location instanceof AMapLocation) {
            AMapLocation o = (AMapLocation) location;
            address = o.address;
            city = o.city;
            province = o.province;
            district = o.district;
            poiName = o.poiName;
            description = o.description;
            buildingId = o.buildingId;
            locationDetail = o.locationDetail;
            errorInfo = o.errorInfo;
            errorCode = o.errorCode;
            locationType = o.locationType;
        }
    }

    private static String s(String v) {
        return v == null ? "" : v;
    }

    public String getAddress() { return address; }
    public void setAddress(String v) { address = s(v); }
    public String getCity() { return city; }
    public void setCity(String v) { city = s(v); }
    public String getProvince() { return province; }
    public void setProvince(String v) { province = s(v); }
    public String getDistrict() { return district; }
    public void setDistrict(String v) { district = s(v); }
    public String getPoiName() { return poiName; }
    public void setPoiName(String v) { poiName = s(v); }
    public String getDescription() { return description; }
    public void setDescription(String v) { description = s(v); }
    public String getBuildingId() { return buildingId; }
    public void setBuildingId(String v) { buildingId = s(v); }
    public String getLocationDetail() { return locationDetail; }
    public void setLocationDetail(String v) { locationDetail = s(v); }
    public String getErrorInfo() { return errorInfo; }
    public void setErrorInfo(String v) { errorInfo = s(v); }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int v) { errorCode = v; }
    public int getLocationType() { return locationType; }
    public void setLocationType(int v) { locationType = v; }

    @Override
    public String toString() {
        return "latitude=" + getLatitude() + "#longitude=" + getLongitude() + "#province=" + province
                + "#city=" + city + "#district=" + district + "#address=" + address + "#poiName=" + poiName
                + "#errorCode=" + errorCode + "#errorInfo=" + errorInfo + "#locationType=" + locationType;
    }
}
