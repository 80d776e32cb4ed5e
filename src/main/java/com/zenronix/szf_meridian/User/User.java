/*
 * Keeps the current user in a static field. getUser creates an empty User on first use, with
 * trueId 0; BaseActivity.isLogin treats trueId 0 as not logged in. setUser replaces the shared
 * instance, for example with a row loaded from the database.
 */
package com.zenronix.szf_meridian.User;

/*
* 当前用户（用 DbUtils 保存）
*
* @param trueId
* 服务器上的会员id
* @param loseTime
* 剩余天数
* @param key
* 登录返回的key
* @param phone
* 手机号
* */
public class User {

    private static User user;

    int id;
    int trueId;
    int loseTime;
    String key;
    String phone;

    public User() {
    }

    public static User getUser() {
        // Lazy creation: every caller shares this one object until setUser replaces it.
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public static void setUser(User user) {
        User.user = user;
    }

    public int getTrueId() {
        return trueId;
    }

    public void setTrueId(int trueId) {
        this.trueId = trueId;
    }

    public int getLoseTime() {
        return loseTime;
    }

    public void setLoseTime(int loseTime) {
        this.loseTime = loseTime;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * key is deliberately absent from this output, while phone is included.
     */
    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", trueId=" + trueId +
                ", loseTime=" + loseTime +
                ", phone='" + phone + '\'' +
                '}';
    }
}
