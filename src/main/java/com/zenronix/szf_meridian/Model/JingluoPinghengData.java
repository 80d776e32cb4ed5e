/*
 * Holds one process-wide record of a measurement session: personal details, a dingbiao value, and
 * lists of Xuewei, Jingluo and Shuxue objects. getJingluoPinghengData creates the instance on its
 * first call and returns that same instance afterwards, so every caller reads and writes the same
 * fields. No method resets or replaces it. The ints start at 0, and the strings and lists start at
 * null until a setter runs.
 */
package com.zenronix.szf_meridian.Model;

import java.util.List;

/*
* 经络平衡数据模型
*
*
* @param age
* 年龄
* @param sex
* 性别
* @param phone
* 电话
* @param dingbiao
* 定标
* @param xueweiList
* 测得的点的穴位列表
* @param jingluoList
* 经络列表
* @param resultXueweiList
* 经络平衡分析结果穴位列表
* */
public class JingluoPinghengData {

    private static JingluoPinghengData data=null;

    public static JingluoPinghengData getJingluoPinghengData(){

            if (data == null) {
                data = new JingluoPinghengData();
            }

        return data;
    }

    int age;
    int sex;
    String phone;
    String name;
    int dingbiao;
    /**
     * Setters store the caller's list reference, so later changes the caller makes to that list
     * show through this object.
     */
    List<Xuewei> xueweiList;
    List<Jingluo> jingluoList;
    List<Shuxue> shuxueList;
    List<Xuewei> resultXueweiList;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getDingbiao() {
        return dingbiao;
    }

    public void setDingbiao(int dingbiao) {
        this.dingbiao = dingbiao;
    }

    public List<Xuewei> getXueweiList() {
        return xueweiList;
    }

    public void setXueweiList(List<Xuewei> xueweiList) {
        this.xueweiList = xueweiList;
    }

    public List<Jingluo> getJingluoList() {
        return jingluoList;
    }

    public void setJingluoList(List<Jingluo> jingluoList) {
        this.jingluoList = jingluoList;
    }

    public List<Shuxue> getShuxueList() {
        return shuxueList;
    }

    public void setShuxueList(List<Shuxue> shuxueList) {
        this.shuxueList = shuxueList;
    }

    public List<Xuewei> getResultXueweiList() {
        return resultXueweiList;
    }

    public void setResultXueweiList(List<Xuewei> resultXueweiList) {
        this.resultXueweiList = resultXueweiList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Nested lists print through their own toString, so the output is only as detailed as
        // Xuewei, Jingluo and Shuxue make it; a null list prints as null.
        return "JingluoPinghengData{" +
                "age=" + age +
                ", sex=" + sex +
                ", phone='" + phone + '\'' +
                ", name='" + name + '\'' +
                ", dingbiao=" + dingbiao +
                ", xueweiList=" + xueweiList +
                ", jingluoList=" + jingluoList +
                ", shuxueList=" + shuxueList +
                ", resultXueweiList=" + resultXueweiList +
                '}';
    }
}
