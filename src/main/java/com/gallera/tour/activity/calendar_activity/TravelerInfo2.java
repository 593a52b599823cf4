/*
 * Carries one traveler's entry (name, certificate type and number, sex, phone, birthday, ids,
 * ordering and edit markers) as a Parcelable, so it can travel in an Intent extra between screens.
 * writeToParcel and the Parcel constructor must list the fields in the same order and with the
 * same types, because a Parcel stores no field names. CREATOR is what Android uses to rebuild
 * instances. TravelerInfoActivity2 reads name, phone, certificate, sex and birthday from it on
 * entry and writes them back on save.
 */
package com.gallera.tour.activity.calendar_activity;

import android.os.Parcel;
import android.os.Parcelable;

public class TravelerInfo2 implements Parcelable {
    private String name;
    private String certNumber;
    /**
     * The default of 1 keeps a new instance at the first code until it is set.
     * TravelerInfoActivity2 shows 1 as 男 and any other value as 女.
     */
    private int sexType = 1;//1男2女
    /**
     * The default of 1 matters because TravelerInfoActivity2 builds its label from index certType
     * - 1, so only 1 to 5 are valid there. That screen lifts 0 back to 1.
     */
    private int certType = 1;//1身份证2军官证3护照4港澳通行证5台胞证
    private String phoneNum;
    //出生日期
    private String birthday;
    private String person_id;
    //出行人排序
    private String sort;
    //出行人类型
    private String personType;

    //用来标明该出行人编辑过
    private String flag;

    //记录prettyInputView的位置
    private int position;

    //出行人（true：成人，false儿童）
    private boolean isAdult;

    private int memberId;
    private String memberName;

    /**
     * It is sent through the Parcel as a single byte, like isAdult.
     */
    private boolean isBuyInsurance = false;

    //用来记录正在编辑的prettyInputView
    private String flagPosition;


    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getFlagPosition() {
        return flagPosition;
    }

    public void setFlagPosition(String flagPosition) {
        this.flagPosition = flagPosition;
    }

    public boolean isBuyInsurance() {
        return isBuyInsurance;
    }

    public void setBuyInsurance(boolean buyInsurance) {
        isBuyInsurance = buyInsurance;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSexType() {
        return sexType;
    }

    public void setSexType(int sexType) {
        this.sexType = sexType;
    }

    public int getCertType() {
        return certType;
    }

    public void setCertType(int certType) {
        this.certType = certType;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    public TravelerInfo2() {

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must be added at
     * the same position in both methods, or every later field would be read from the wrong bytes.
     */
    protected TravelerInfo2(Parcel in) {
        this.name = in.readString();
        this.certNumber = in.readString();
        this.sexType = in.readInt();
        this.certType = in.readInt();
        this.phoneNum = in.readString();
        this.birthday = in.readString();
        this.person_id = in.readString();
        this.sort = in.readString();
        this.personType = in.readString();
        this.flag = in.readString();
        this.position = in.readInt();
        // Any nonzero byte reads back as true. writeToParcel only ever writes 1 or 0.
        this.isAdult = in.readByte() != 0;
        this.memberId = in.readInt();
        this.memberName = in.readString();
        this.isBuyInsurance = in.readByte() != 0;
        this.flagPosition = in.readString();

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCertNumber() {
        return certNumber;
    }

    public void setCertNumber(String certNumber) {
        this.certNumber = certNumber;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors. Every field here is a String, int or
        // boolean.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: name first, flagPosition last, matching the Parcel
        // constructor line for line.
        dest.writeString(this.name);
        dest.writeString(this.certNumber);
        dest.writeInt(this.sexType);
        dest.writeInt(this.certType);
        dest.writeString(this.phoneNum);
        dest.writeString(this.birthday);
        dest.writeString(this.person_id);
        dest.writeString(this.sort);
        dest.writeString(this.personType);
        dest.writeString(this.flag);
        dest.writeInt(this.position);
        // Booleans are stored as one byte, 1 for true and 0 for false, and decoded with != 0.
        dest.writeByte(this.isAdult ? (byte) 1 : 0);
        dest.writeInt(this.memberId);
        dest.writeString(this.memberName);
        dest.writeByte(this.isBuyInsurance ? (byte) 1 : 0);
        dest.writeString(this.flagPosition);
    }

    /**
     * Android looks up this public static field by name to recreate instances. createFromParcel
     * delegates to the protected constructor, and newArray supports parceling arrays of this type.
     */
    public static final Creator<TravelerInfo2> CREATOR = new Creator<TravelerInfo2>() {
        @Override
        public TravelerInfo2 createFromParcel(Parcel source) {
            return new TravelerInfo2(source);
        }

        @Override
        public TravelerInfo2[] newArray(int size) {
            return new TravelerInfo2[size];
        }
    };
}
