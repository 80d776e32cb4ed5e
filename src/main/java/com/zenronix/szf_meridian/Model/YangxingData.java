/*
 * Keeps one lazily created, shared instance that holds a dingbiaozhi value (0 until set) and a
 * Xuewei list (null until set); with no setter for the instance, the fields keep their values
 * until they are overwritten.
 */
package com.zenronix.szf_meridian.Model;

import java.util.List;

/*
* 阳性定标返回的数据
* */
public class YangxingData {

    int dingbiaozhi;
    List<Xuewei> xueweiList;

    private static YangxingData data=null;

    public static YangxingData getData() {
        if(data==null){
            data=new YangxingData();
        }
        return data;
    }

    public List<Xuewei> getXueweiList() {
        return xueweiList;
    }

    public void setXueweiList(List<Xuewei> xueweiList) {
        this.xueweiList = xueweiList;
    }

    public int getDingbiaozhi() {
        return dingbiaozhi;
    }

    public void setDingbiaozhi(int dingbiaozhi) {
        this.dingbiaozhi = dingbiaozhi;
    }


}
