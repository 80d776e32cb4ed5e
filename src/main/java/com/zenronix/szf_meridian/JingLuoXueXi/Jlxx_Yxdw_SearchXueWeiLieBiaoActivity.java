package com.zenronix.szf_meridian.JingLuoXueXi;

/**
 * 按穴位名称（jxmc）查找的穴位列表
 */
public class Jlxx_Yxdw_SearchXueWeiLieBiaoActivity extends Jlxx_Yxdw_XueWeiLieBiaoActivity {
}
