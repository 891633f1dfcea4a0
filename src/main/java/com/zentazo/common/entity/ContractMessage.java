/*
 * Rebuilds a page of messages from a Parcel in the same field order that writeToParcel writes
 * them. The layout is the code, the msg, a flag for whether a list follows, the item count, and
 * then six fields per item. CREATOR is how the Android framework calls the Parcel constructor when
 * the object is unpacked from a Bundle.
 */
package com.zentazo.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's messages; each item has the shape of MessageEntity's message. Parcelable so
 * that it can be handed on in a Bundle.
 */
public class ContractMessage extends BaseResult implements Parcelable {
    private Integer code;
    private String msg;
    private DataDTO data;

    public ContractMessage() {
    }

    protected ContractMessage(Parcel in) {
        // The code is written with writeValue, so a null code comes back as null rather than
        // failing.
        code = (Integer) in.readValue(Integer.class.getClassLoader());
        msg = in.readString();
        // A flag of 0 leaves data null; because writeToParcel writes 0 when either data or its
        // list is null, a DataDTO holding a null list also comes back as null data.
        if (in.readInt() != 0) {
            data = new DataDTO();
            data.data = new ArrayList<>();
            // The count loop rebuilds an empty list for a count of 0, so an empty page stays a
            // non-null, empty list.
            for (int i = in.readInt(); i > 0; i--) {
                MessageEntity.DataDTO.MessageDTO item = new MessageEntity.DataDTO.MessageDTO();
                // These reads must keep the order of the writes in writeToParcel (id, title,
                // content, created time, sender, read); a change on one side alone shifts every
                // later field.
                item.setId(in.readString());
                item.setTitle(in.readString());
                item.setContent(in.readString());
                item.setCreatedTime(in.readString());
                item.setSendBy(in.readString());
                // Read is carried as a Boolean value, so an unknown (null) read state survives the
                // round trip.
                item.setRead((Boolean) in.readValue(Boolean.class.getClassLoader()));
                data.data.add(item);
            }
        }
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<MessageEntity.DataDTO.MessageDTO> data;

        public List<MessageEntity.DataDTO.MessageDTO> getData() {
            return data;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(code);
        dest.writeString(msg);
        // This presence flag is what lets the Parcel constructor tell a missing list apart from an
        // empty one.
        dest.writeInt(data != null && data.data != null ? 1 : 0);
        if (data != null && data.data != null) {
            dest.writeInt(data.data.size());
            for (MessageEntity.DataDTO.MessageDTO item : data.data) {
                dest.writeString(item.getId());
                dest.writeString(item.getTitle());
                dest.writeString(item.getContent());
                dest.writeString(item.getCreatedTime());
                dest.writeString(item.getSendBy());
                dest.writeValue(item.getRead());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static field to unpack the object again.
     */
    public static final Creator<ContractMessage> CREATOR = new Creator<ContractMessage>() {
        @Override
        public ContractMessage createFromParcel(Parcel in) {
            return new ContractMessage(in);
        }

        @Override
        public ContractMessage[] newArray(int size) {
            return new ContractMessage[size];
        }
    };
}
