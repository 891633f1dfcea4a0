/*
 * Holds the data for creating a contract: creator details, signature image paths, contract
 * metadata and deadlines, signing-mode flags, and a list of signer placement records. Every outer
 * field starts as null except signArr. The outer class is a plain mutable holder; only the nested
 * TemplateSignerPolicyListDTO implements Android's Parcelable, so single placement records, or
 * arrays of them, can be written into a Parcel and rebuilt later, while the outer object cannot
 * travel that way as it stands.
 */
package com.zentazo.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 创建合同返回数据类
 */
public class CreateContractEntity extends BaseResult {
    /**
     * The only field with a default: it starts as the text "[]" rather than null, so a reader that
     * parses it as an array gets an empty one when nothing was set; calling the setter with null
     * removes that guarantee.
     */
    private String signArr = "[]";//签署记录
    private String creator; //创建人名称
    private String creatorEnterpriseId; //创建人企业
    private String creatorTel; //创建人电话号码
    private String serialNum; //签名图序号
    private String path; //签名图路径 已经转化为base64
    private String originalPath; //签名图原有路径
    private String imgPath; //合成图路径 已经转化为base64
    private String type; //合同分类
    private String contractNo; //合同编号
    private String signType; //签署模式
    private String contractName; //合同主题
    private String contractEndTime; //合同到期时间
    private String signExpirationTime; //合同签署到期时间
    /**
     * Boxed Booleans that are null when unset, so if (getHasSignOrderly()) throws
     * NullPointerException then; Boolean.TRUE.equals(getHasSignOrderly()) treats null as false
     * instead.
     */
    private Boolean hasSignOrderly; //合同签署是否有序
    private Boolean hasInviteesPrefer;

    /**
     * Null until set; the setter keeps the list by reference, so later changes to it show through
     * the getter.
     */
    private List<TemplateSignerPolicyListDTO> templateSignerPolicyList; //合同方编码

    public String getContractEndTime() {
        return contractEndTime;
    }

    public String getContractName() {
        return contractName;
    }

    public String getContractNo() {
        return contractNo;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorEnterpriseId() {
        return creatorEnterpriseId;
    }

    public String getCreatorTel() {
        return creatorTel;
    }

    public Boolean getHasInviteesPrefer() {
        return hasInviteesPrefer;
    }

    public Boolean getHasSignOrderly() {
        return hasSignOrderly;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getPath() {
        return path;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public String getSignArr() {
        return signArr;
    }

    public String getSignExpirationTime() {
        return signExpirationTime;
    }

    public String getSignType() {
        return signType;
    }

    public List<TemplateSignerPolicyListDTO> getTemplateSignerPolicyList() {
        return templateSignerPolicyList;
    }

    public String getType() {
        return type;
    }

    public void setContractEndTime(String contractEndTime) {
        this.contractEndTime = contractEndTime;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorEnterpriseId(String creatorEnterpriseId) {
        this.creatorEnterpriseId = creatorEnterpriseId;
    }

    public void setCreatorTel(String creatorTel) {
        this.creatorTel = creatorTel;
    }

    public void setHasInviteesPrefer(Boolean hasInviteesPrefer) {
        this.hasInviteesPrefer = hasInviteesPrefer;
    }

    public void setHasSignOrderly(Boolean hasSignOrderly) {
        this.hasSignOrderly = hasSignOrderly;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public void setSignArr(String signArr) {
        this.signArr = signArr;
    }

    public void setSignExpirationTime(String signExpirationTime) {
        this.signExpirationTime = signExpirationTime;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setTemplateSignerPolicyList(List<TemplateSignerPolicyListDTO> templateSignerPolicyList) {
        this.templateSignerPolicyList = templateSignerPolicyList;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Signer placement for one signature field: position and size as doubles, page and names as
     * Strings, and an int signType. It implements Parcelable by hand, so writeToParcel and the
     * Parcel constructor must stay in step whenever a field is added, removed or retyped.
     */
    public static class TemplateSignerPolicyListDTO implements Parcelable {

        private double height;
        private String name;
        private String page;
        private double positionX;
        private double positionY;
        private String serialNum;
        private int signType;
        private String signerName;
        private String type;
        private double width;

        public double getHeight() {
            return height;
        }

        public String getName() {
            return name;
        }

        public String getPage() {
            return page;
        }

        public double getPositionX() {
            return positionX;
        }

        public double getPositionY() {
            return positionY;
        }

        public String getSerialNum() {
            return serialNum;
        }

        public int getSignType() {
            return signType;
        }

        public String getSignerName() {
            return signerName;
        }

        public String getType() {
            return type;
        }

        public double getWidth() {
            return width;
        }

        public void setHeight(double height) {
            this.height = height;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setPositionX(double positionX) {
            this.positionX = positionX;
        }

        public void setPositionY(double positionY) {
            this.positionY = positionY;
        }

        public void setSerialNum(String serialNum) {
            this.serialNum = serialNum;
        }

        public void setSignType(int signType) {
            this.signType = signType;
        }

        public void setSignerName(String signerName) {
            this.signerName = signerName;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWidth(double width) {
            this.width = width;
        }

        /**
         * Returns 0 because none of the fields is a file descriptor, the only content flag
         * Parcelable defines.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes ten values in a fixed order that differs from the declaration order: height,
         * name, page, positionX, positionY, serialNum, type, width, signerName, signType. Parcel
         * data carries no field tags, so the constructor must read the same types in exactly this
         * order; swapping two writes, or adding a field on one side only, shifts every later read
         * and yields wrong values. The flags argument is not used.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeDouble(height);
            parcel.writeString(name);
            parcel.writeString(page);
            parcel.writeDouble(positionX);
            parcel.writeDouble(positionY);
            parcel.writeString(serialNum);
            parcel.writeString(type);
            parcel.writeDouble(width);
            parcel.writeString(signerName);
            parcel.writeInt(signType);
        }

        /**
         * Needed because declaring the Parcel constructor removes Java's implicit default one; it
         * leaves every field at null or 0 for filling through the setters.
         */
        public TemplateSignerPolicyListDTO() {

        }

        /**
         * Rebuilds a record by reading back in the exact order writeToParcel wrote, so the parcel
         * must be positioned at the start of this record's data.
         */
        public TemplateSignerPolicyListDTO(Parcel parcel){
            height = parcel.readDouble();
            name = parcel.readString();
            page = parcel.readString();
            positionX = parcel.readDouble();
            positionY = parcel.readDouble();
            serialNum = parcel.readString();
            type = parcel.readString();
            width = parcel.readDouble();
            signerName = parcel.readString();
            signType = parcel.readInt();
        }

        /**
         * Factory Android uses to unmarshal this type: createFromParcel delegates to the Parcel
         * constructor, and newArray returns an array of nulls of the given size for typed array
         * reads. Parcelable requires a public static field named CREATOR, so renaming it breaks
         * unmarshalling.
         */
        public static final Creator<TemplateSignerPolicyListDTO> CREATOR = new Creator<TemplateSignerPolicyListDTO>() {
            @Override
            public TemplateSignerPolicyListDTO createFromParcel(Parcel parcel) {
                return new TemplateSignerPolicyListDTO(parcel);
            }

            @Override
            public TemplateSignerPolicyListDTO[] newArray(int size) {
                return new TemplateSignerPolicyListDTO[size];
            }
        };
    }
}
