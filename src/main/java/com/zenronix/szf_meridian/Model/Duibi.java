/*
 * Holds one measurement record as plain fields with getters and setters. Its contents are a
 * person's id, name and phone, a shuxueId, one string per meridian for the twelve two-letter codes
 * lu through lr, an average, a time, and a selection flag. Nothing is parsed, checked or computed
 * here; every value is stored exactly as it is set.
 */
package com.zenronix.szf_meridian.Model;

/*
* 一条测量记录（对比分析、病例）
*
* @param lu ... lr
* 十二经的测量值 "左,右"
* @param avg
* 平均值
* @param time
* 测量时间
* @param isSelected
* 是否选中参与对比
* */
public class Duibi {

    int id;
    String name;
    String phone;
    /**
     * Kept as a String, unlike the int id.
     */
    String shuxueId;
    /**
     * Each of the twelve meridian fields keeps both sides in one string, and this class never
     * splits or parses it.
     */
    String lu;
    String li;
    String st;
    String sp;
    String ht;
    String si;
    String bl;
    String ki;
    String pc;
    String te;
    String gb;
    String lr;
    /**
     * Stored as given; it is not derived here from the twelve meridian values.
     */
    String avg;
    /**
     * Kept as free text; no date format is enforced.
     */
    String time;
    /**
     * New records start unselected, so a record takes part in a comparison only after
     * setIsSelected(true).
     */
    boolean isSelected = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setShuxueId(String shuxueId) {
        this.shuxueId = shuxueId;
    }

    public String getLu() {
        return lu;
    }

    public void setLu(String lu) {
        this.lu = lu;
    }

    public String getLi() {
        return li;
    }

    public void setLi(String li) {
        this.li = li;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public String getHt() {
        return ht;
    }

    public void setHt(String ht) {
        this.ht = ht;
    }

    public String getSi() {
        return si;
    }

    public void setSi(String si) {
        this.si = si;
    }

    public String getBl() {
        return bl;
    }

    public void setBl(String bl) {
        this.bl = bl;
    }

    public String getKi() {
        return ki;
    }

    public void setKi(String ki) {
        this.ki = ki;
    }

    public String getPc() {
        return pc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public String getTe() {
        return te;
    }

    public void setTe(String te) {
        this.te = te;
    }

    public String getGb() {
        return gb;
    }

    public void setGb(String gb) {
        this.gb = gb;
    }

    public String getLr() {
        return lr;
    }

    public void setLr(String lr) {
        this.lr = lr;
    }

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The setter is named setIsSelected, while its getter is isSelected().
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
