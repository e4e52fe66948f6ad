package com.draroren.ag35.remotekey.base.data.api;

import c.a.g_2;

import com.draroren.ag35.remotekey.base.data.bean.CommonBean;
import com.draroren.ag35.remotekey.base.data.upgrade.UpgradeHsaeBean;

import f.c.d_2;
import f.c.e_2;
import f.c.j;
import f.c.o;
import f.c.x;

import java.util.Map;

/**
 * Upgrade api
 */

public interface UpgradeApi {

    /**
     * 根据接口地址查询升级信息
     *
     * @param url    接口地址
     * @param params 参数
     * @return UpgradeHsaeBean 升级信息
     */
    @e_2
    @o
    g_2<UpgradeHsaeBean> fetchUpgrade(@x String url, @d_2 Map<String, String> params);

    /**
     * 提交请求
     *
     * @param url         接口地址
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @e_2
    @o
    g_2<CommonBean> submitRequest(@j Map<String, String> headerParam, @x String url, @d_2 Map<String, String> fieldMap);

    /**
     * 提交命令
     *
     * @param url       接口地址
     * @param fieldMap  参数
     * @return CommonBean
     */
    @e_2
    @o
    g_2<CommonBean> submitCommand(@x String url, @d_2 Map<String, String> fieldMap);

}
