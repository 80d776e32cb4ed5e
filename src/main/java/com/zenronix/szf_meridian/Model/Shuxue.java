package com.zenronix.szf_meridian.Model;

/*
* 属穴（穴位属性）
*
* @param id
* 属性id（1 井穴 … 6 原穴 … 8 郄穴）
* @param name
* 属性名称
* */
public class Shuxue {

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
}
