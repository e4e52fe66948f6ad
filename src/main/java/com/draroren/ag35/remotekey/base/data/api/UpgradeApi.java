package com.draroren.ag35.remotekey.base.data.api;

import io.reactivex.Observable;

import com.draroren.ag35.remotekey.base.data.bean.CommonBean;
import com.draroren.ag35.remotekey.base.data.upgrade.UpgradeHsaeBean;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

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
    @FormUrlEncoded
    @POST
    Observable<UpgradeHsaeBean> fetchUpgrade(@Url String url, @FieldMap Map<String, String> params);

    /**
     * 提交请求
     *
     * @param url         接口地址
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @FormUrlEncoded
    @POST
    Observable<CommonBean> submitRequest(@HeaderMap Map<String, String> headerParam, @Url String url, @FieldMap Map<String, String> fieldMap);

    /**
     * 提交命令
     *
     * @param url       接口地址
     * @param fieldMap  参数
     * @return CommonBean
     */
    @FormUrlEncoded
    @POST
    Observable<CommonBean> submitCommand(@Url String url, @FieldMap Map<String, String> fieldMap);

}
