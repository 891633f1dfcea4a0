package com.zentazo.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of the real-name and liveness checks: FaceRecognizeResultEntity's code, msg and
 * data.shaPW, made Parcelable so that it can go to the result screen in a Bundle.
 */
public class AuthEntity extends FaceRecognizeResultEntity implements Parcelable {

    public AuthEntity() {
    }

    protected AuthEntity(Parcel in) {
        setCode((Integer) in.readValue(Integer.class.getClassLoader()));
        setMsg(in.readString());
        if (in.readInt() != 0) {
            DataDTO data = new DataDTO();
            data.setShaPW(in.readString());
            setData(data);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(getCode());
        dest.writeString(getMsg());
        dest.writeInt(getData() != null ? 1 : 0);
        if (getData() != null) {
            dest.writeString(getData().getShaPW());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuthEntity> CREATOR = new Creator<AuthEntity>() {
        @Override
        public AuthEntity createFromParcel(Parcel in) {
            return new AuthEntity(in);
        }

        @Override
        public AuthEntity[] newArray(int size) {
            return new AuthEntity[size];
        }
    };
}
