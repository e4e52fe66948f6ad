/*
 * Answer of the vehicles query, a list of vehicles beside CommonBean's code and msg. Each vehicle
 * is Parcelable so it can travel to its detail screen inside an intent. The parcel constructor and
 * writeToParcel must keep the same order of fields.
 */
package com.draroren.ag35.remotekey.base.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Answer of the vehicles query of a user.
 */
public class FindAllVehicleBean extends CommonBean {
    /**
     * The vehicles; the getter hands out this list itself, not a copy.
     */
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * A vehicle; handed to its detail screen in an intent.
     */
    public static class DatasBean implements Parcelable {
        private String id;
        private String licensePlate;
        private String brand;
        private String model;
        private String departureTime;
        private String drivingMileage;
        private String area;
        private String vin;
        private String engineNumber;
        private String appId;
        private String userId;

        public String getId() {
            return id;
        }

        /**
         * The only setter on a vehicle, so id is the one field a caller can change after the
         * answer arrives.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getLicensePlate() {
            return licensePlate;
        }

        public String getBrand() {
            return brand;
        }

        public String getModel() {
            return model;
        }

        public String getDepartureTime() {
            return departureTime;
        }

        public String getDrivingMileage() {
            return drivingMileage;
        }

        public String getArea() {
            return area;
        }

        public String getVin() {
            return vin;
        }

        public String getEngineNumber() {
            return engineNumber;
        }

        public String getAppId() {
            return appId;
        }

        public String getUserId() {
            return userId;
        }

        public DatasBean() {
        }

        /**
         * Reads the eleven strings in exactly the order writeToParcel writes them, id first and
         * userId last. A field added, removed or moved in only one of the two shifts every later
         * value into the wrong field. Parcel's readString and writeString carry null, so a missing
         * field comes back null.
         */
        protected DatasBean(Parcel in) {
            id = in.readString();
            licensePlate = in.readString();
            brand = in.readString();
            model = in.readString();
            departureTime = in.readString();
            drivingMileage = in.readString();
            area = in.readString();
            vin = in.readString();
            engineNumber = in.readString();
            appId = in.readString();
            userId = in.readString();
        }

        /**
         * Writes the same eleven strings in the same order the parcel constructor reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(licensePlate);
            dest.writeString(brand);
            dest.writeString(model);
            dest.writeString(departureTime);
            dest.writeString(drivingMileage);
            dest.writeString(area);
            dest.writeString(vin);
            dest.writeString(engineNumber);
            dest.writeString(appId);
            dest.writeString(userId);
        }

        /**
         * Zero says the parcel holds no file descriptors, which fits a parcel of plain strings.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this static field when it unparcels a vehicle. newArray only allocates
         * an array of the given size with every slot null.
         */
        public static final Creator<DatasBean> CREATOR = new Creator<DatasBean>() {
            @Override
            public DatasBean createFromParcel(Parcel in) {
                return new DatasBean(in);
            }

            @Override
            public DatasBean[] newArray(int size) {
                return new DatasBean[size];
            }
        };

    }
}
