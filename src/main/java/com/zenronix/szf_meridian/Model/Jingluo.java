/*
 * Holds a meridian's id and name. toString gives a debug form such as Jingluo{id=3, name='…'}.
 */
package com.zenronix.szf_meridian.Model;

/*
* 经络
*
* @param id
* 经络id（1~12 十二经脉，13~20 奇经八脉）
* @param name
* 经络名称
* */
public class Jingluo {

    int id;
    String name;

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

    @Override
    public String toString() {
        // The name is quoted in the output, so a null name prints as 'null'.
        return "Jingluo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
