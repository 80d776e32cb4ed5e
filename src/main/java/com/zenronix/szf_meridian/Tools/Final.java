package com.zenronix.szf_meridian.Tools;

public class Final {
    public static String httpUrl02="http://192.168.1.100:8080/miaolangzhong/memberBusiness/";

    // The JVM property szf.httpUrl points the app at another server (the stand-in on this machine).
    public static String httpUrl=System.getProperty("szf.httpUrl","https://api.example/miaolangzhong/memberBusiness/");


}
