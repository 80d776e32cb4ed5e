package com.zenronix.szf_meridian.utils;

import android.os.Environment;

/**
 * 常量
 */
public class AppConstant {

    /** 更新包的下载目录（外部存储，以分隔符结尾） */
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/szf_meridian/download/";
}
