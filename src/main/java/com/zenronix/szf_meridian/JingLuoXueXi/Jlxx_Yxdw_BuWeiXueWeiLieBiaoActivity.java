package com.zenronix.szf_meridian.JingLuoXueXi;

/**
 * 按部位（location）查找的穴位列表
 */
public class Jlxx_Yxdw_BuWeiXueWeiLieBiaoActivity extends Jlxx_Yxdw_XueWeiLieBiaoActivity {
}
