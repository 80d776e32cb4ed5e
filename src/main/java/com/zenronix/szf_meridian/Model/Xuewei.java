/*
 * Holds a meridian point, and the same object serves as one test point in a measurement. It
 * carries the point's identity (id, names, code), its meridian, two image strings, screen
 * coordinates x and y, and the measurement outcome: direction, coefficient, score, hand or foot,
 * and the source-point flag. The class only stores values and does no validation. Several fields
 * (jingluo_name, en_name, image, location, shoujiao, x, y) have setters but no getters here.
 */
package com.zenronix.szf_meridian.Model;

/*
* 穴位，也是测量中的一个测试点（用 DbUtils 保存阳性穴位）
*
* @param id
* 穴位id（jingxueId）
* @param jingluo_id
* 所属经络id
* @param xishu
* 系数
* @param type_name
* 属性名称
* @param isYuanxue
* 是否原穴
* @param fangxiang
* 方向 "左"、"右" 或 "--"
* @param score
* 测得的值（-1 未测到）
* @param shoujiao
* 0 手 1 脚
* */
public class Xuewei {

    /**
     * id defaults to 0 until set, and score likewise starts at 0 rather than -1.
     */
    int id;
    int jingluo_id;
    String jingluo_name;
    String name;
    String en_name;
    String code;
    /**
     * pic and image are separate strings; only pic can be read back through a getter.
     */
    String pic;
    String image;
    String location;
    String type_name;
    String fangxiang;
    /**
     * A double, unlike the int score it sits beside.
     */
    double xishu;
    int score;
    int shoujiao;
    /**
     * x and y have setters only and are left out of toString.
     */
    int x;
    int y;
    boolean isYuanxue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getJingluo_id() {
        return jingluo_id;
    }

    public void setJingluo_id(int jingluo_id) {
        this.jingluo_id = jingluo_id;
    }

    public void setJingluo_name(String jingluo_name) {
        this.jingluo_name = jingluo_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getFangxiang() {
        return fangxiang;
    }

    public void setFangxiang(String fangxiang) {
        this.fangxiang = fangxiang;
    }

    public double getXishu() {
        return xishu;
    }

    public void setXishu(double xishu) {
        this.xishu = xishu;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setShoujiao(int shoujiao) {
        this.shoujiao = shoujiao;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * The getter is named getIsYuanxue rather than isYuanxue.
     */
    public boolean getIsYuanxue() {
        return isYuanxue;
    }

    public void setIsYuanxue(boolean isYuanxue) {
        this.isYuanxue = isYuanxue;
    }

    /**
     * Leaves out en_name, image, location, shoujiao, x and y.
     */
    @Override
    public String toString() {
        return "Xuewei{" +
                "id=" + id +
                ", jingluo_id=" + jingluo_id +
                ", jingluo_name='" + jingluo_name + '\'' +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", pic='" + pic + '\'' +
                ", type_name='" + type_name + '\'' +
                ", fangxiang='" + fangxiang + '\'' +
                ", xishu=" + xishu +
                ", score=" + score +
                ", isYuanxue=" + isYuanxue +
                '}';
    }
}
