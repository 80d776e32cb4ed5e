/*
 * Keeps one shared MessageData, the date of the last prompt, in a static field. getMessageData
 * creates an empty instance the first time it is called, and setMessageData swaps in another
 * instance.
 */
package com.zenronix.szf_meridian.Model;

/*
* 系统提示的日期（用 DbUtils 保存）
*
* @param date
* 上次提示的日期（当月第几天 "dd"）
* */
public class MessageData {

    private static MessageData messageData = null;

    public static MessageData getMessageData() {
        // Lazy creation: the first call makes an instance whose date is null, and later calls
        // return that same object.
        if (messageData == null) {
            messageData = new MessageData();
        }
        return messageData;
    }

    public static void setMessageData(MessageData messageData) {
        MessageData.messageData = messageData;
    }

    /**
     * id has no accessor and appears only in toString.
     */
    int id;
    String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "MessageData{" +
                "id=" + id +
                ", date='" + date + '\'' +
                '}';
    }
}
