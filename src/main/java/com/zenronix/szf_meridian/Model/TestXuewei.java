package com.zenronix.szf_meridian.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one point record and lets Android pass it between components as a Parcelable. The record
 * has ids, left and right image names and coordinates, names, a code, xishu and two int flags.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order and with the
 * same types, because a parcel stores no field names; changing one side without the other shifts
 * every later value.
 */
public class TestXuewei implements Parcelable {
    String en_name;
    int jingluo_id;
    int id;
    String right_image;
    String left_img;
    String location;
    int left_x;
    int left_y;
    String name;
    int right_x;
    int right_y;
    String code;
    double xishu;
    int zuoyou; //左右手
    int shoujiao; //手脚经
    String pic;
    /**
     * No accessor, constructor argument or parcel slot covers this field, so it is null in every
     * instance the shown code builds.
     */
    String jingluo;

    /**
     * Parameter order does not follow field order: en_name comes eleventh, after right_y, and pic
     * comes last, so match positional arguments carefully.
     */
    public TestXuewei(int jingluo_id, int id, String right_image, String left_img, String location, int left_x, int left_y, String name, int right_x, int right_y, String en_name, String code, double xishu, int zuoyou, int shoujiao, String pic) {
        this.jingluo_id = jingluo_id;
        this.id = id;
        this.right_image = right_image;
        this.left_img = left_img;
        this.location = location;
        this.left_x = left_x;
        this.left_y = left_y;
        this.name = name;
        this.right_x = right_x;
        this.right_y = right_y;
        this.en_name = en_name;
        this.code = code;
        this.xishu = xishu;
        this.zuoyou = zuoyou;
        this.shoujiao = shoujiao;
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getShoujiao() {
        return shoujiao;
    }

    public void setShoujiao(int shoujiao) {
        this.shoujiao = shoujiao;
    }

    public int getZuoyou() {
        return zuoyou;
    }

    public int getJingluo_id() {
        return jingluo_id;
    }

    public void setJingluo_id(int jingluo_id) {
        this.jingluo_id = jingluo_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRight_image() {
        return right_image;
    }

    public void setRight_image(String right_image) {
        this.right_image = right_image;
    }

    public String getLeft_img() {
        return left_img;
    }

    public void setLeft_img(String left_img) {
        this.left_img = left_img;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getLeft_x() {
        return left_x;
    }

    public void setLeft_x(int left_x) {
        this.left_x = left_x;
    }

    public int getLeft_y() {
        return left_y;
    }

    public void setLeft_y(int left_y) {
        this.left_y = left_y;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRight_x() {
        return right_x;
    }

    public void setRight_x(int right_x) {
        this.right_x = right_x;
    }

    public int getRight_y() {
        return right_y;
    }

    public void setRight_y(int right_y) {
        this.right_y = right_y;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getXishu() {
        return xishu;
    }

    public void setXishu(double xishu) {
        this.xishu = xishu;
    }

    /**
     * Returns the same int as getZuoyou; despite its is- prefix it does not yield a boolean.
     */
    public int isZuoyou() {
        return zuoyou;
    }

    public void setZuoyou(int zuoyou) {
        this.zuoyou = zuoyou;
    }

    public static final Parcelable.Creator<TestXuewei> CREATOR =new Parcelable.Creator<TestXuewei>(){

        @Override
        public TestXuewei createFromParcel(Parcel source) {
            // Starts from a placeholder of zeros and empty strings, then overwrites every
            // parcelled field in write order; only jingluo keeps its default of null.
            TestXuewei xuewei=new TestXuewei(0,0,"","",
            "",0,0,"",0,0, "", "",0,0,0,"");
            xuewei.jingluo_id=source.readInt();
            xuewei.id=source.readInt();
            xuewei.right_image=source.readString();
            xuewei.left_img=source.readString();
            xuewei.location=source.readString();
            xuewei.left_x=source.readInt();
            xuewei.left_y=source.readInt();
            xuewei.name=source.readString();
            xuewei.right_x=source.readInt();
            xuewei.right_y=source.readInt();
            xuewei.en_name=source.readString();
            xuewei.code=source.readString();
            // Read as a double to match writeDouble; any type mismatch here would misalign the
            // zuoyou, shoujiao and pic reads that follow.
            xuewei.xishu=source.readDouble();
            xuewei.zuoyou=source.readInt();
            xuewei.shoujiao=source.readInt();
            xuewei.pic=source.readString();


            return xuewei;
        }

        @Override
        public TestXuewei[] newArray(int size) {

            // Returns an array of nulls of the requested length for Parcel to fill when it unpacks
            // arrays.
            return new TestXuewei[size];
        }
    };


    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: ints jingluo_id and id, three strings, two ints, name, two ints, en_name,
        // code, the double xishu, ints zuoyou and shoujiao, then pic.
        dest.writeInt(jingluo_id);
        dest.writeInt(id);
        dest.writeString(right_image);
        dest.writeString(left_img);
        dest.writeString(location);
        dest.writeInt(left_x);
        dest.writeInt(left_y);
        dest.writeString(name);
        dest.writeInt(right_x);
        dest.writeInt(right_y);
        dest.writeString(en_name);
        dest.writeString(code);
        dest.writeDouble(xishu);
        dest.writeInt(zuoyou);
        dest.writeInt(shoujiao);
        dest.writeString(pic);
    }
}
