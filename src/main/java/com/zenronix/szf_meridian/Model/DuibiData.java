/*
 * Keeps one shared, lazily created instance that holds a list of Duibi results; setData replaces
 * it, and after setData(null) the next getData call builds a fresh, empty one.
 */
package com.zenronix.szf_meridian.Model;

import java.util.List;

/*
* 对比分析返回的数据
* */
public class DuibiData {

    private static DuibiData data=null;

    List<Duibi> duibiList;

    public static DuibiData getData() {
        if(data==null){
            data=new DuibiData();
        }
        return data;
    }

    public static void setData(DuibiData data) {
        DuibiData.data = data;
    }

    public List<Duibi> getDuibiList() {
        return duibiList;
    }

    public void setDuibiList(List<Duibi> duibiList) {
        this.duibiList = duibiList;
    }
}
