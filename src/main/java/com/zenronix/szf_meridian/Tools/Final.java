package com.zenronix.szf_meridian.Tools;

public class Final {
    public static String httpUrl02="http://192.168.1.100:8080/miaolangzhong/memberBusiness/";

    public static String httpUrl="https://api.example/miaolangzhong/memberBusiness/";


}
