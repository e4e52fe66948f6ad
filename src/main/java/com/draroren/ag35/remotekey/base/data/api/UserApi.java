package com.draroren.ag35.remotekey.base.data.api;

import io.reactivex.Observable;

import com.draroren.ag35.remotekey.base.data.bean.AllByRadioTypeBean;
import com.draroren.ag35.remotekey.base.data.bean.CaptchaBean;
import com.draroren.ag35.remotekey.base.data.bean.CommonBean;
import com.draroren.ag35.remotekey.base.data.bean.FindAllUsersBean;
import com.draroren.ag35.remotekey.base.data.bean.FindAllVehicleBean;
import com.draroren.ag35.remotekey.base.data.bean.FindByUserIdBean;
import com.draroren.ag35.remotekey.base.data.bean.FindMainUserBean;
import com.draroren.ag35.remotekey.base.data.bean.GetValidCodeBean;
import com.draroren.ag35.remotekey.base.data.bean.MusicCountBean;
import com.draroren.ag35.remotekey.base.data.bean.MusicFindBean;
import com.draroren.ag35.remotekey.base.data.bean.PhoneLoginBean;
import com.draroren.ag35.remotekey.base.data.bean.QueryUserInfoBean;
import com.draroren.ag35.remotekey.base.data.bean.RefreshTokenBean;
import com.draroren.ag35.remotekey.base.data.bean.RegisterBean;
import com.draroren.ag35.remotekey.base.data.bean.UpdateBean;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.Call;
import retrofit2.Response;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * User api
 */
public interface UserApi {

    //---------------------------------------- User ------------------------------------------

    /**
     * 请求注册码
     *
     * @param phone 电话号码
     * @param appId APP ID
     * @return GetValidCodeBean
     */
    @FormUrlEncoded
    @POST("user/api/captcha/register")
    Observable<GetValidCodeBean> requestRegisterCaptcha(@Field("phone") String phone,
                                                 @Field("appId") String appId);

    /**
     * 注册用户
     *
     * @param filedMap 参数
     * @return RegisterBean
     */
    @FormUrlEncoded
    @POST("user/api/user/register")
    Observable<RegisterBean> registerUser(@FieldMap Map<String, String> filedMap);

    /**
     * 手机号登录
     *
     * @param fieldMap 参数
     * @return PhoneLoginBean
     */
    @FormUrlEncoded
    @POST("user/api/user/phoneLogin")
    Observable<PhoneLoginBean> loginWithPhone(@FieldMap Map<String, String> fieldMap);

    /**
     * servicetoken 登录
     *
     * @param headerParam 请求头参数
     * @param fieldMap 参数
     * @return PhoneLoginBean
     */
    @FormUrlEncoded
    @POST("user/api/user/tokenLogin")
    Observable<PhoneLoginBean> loginWithToken(@HeaderMap Map<String, String> headerParam,
                                       @FieldMap Map<String, String> fieldMap);

    /**
     * 修改用户信息
     *
     * @param token token
     * @param map   参数
     * @return UpdateBean
     */
    @Multipart
    @POST("user/api/user/update")
    Observable<UpdateBean> updateUser(@Header("token") String token,
                               @PartMap Map<String, RequestBody> map);

    /**
     * Same path as updateUser, but also sends the avatar as a MultipartBody.Part next to the text
     * parts. Each map value is a RequestBody, so every field carries its own media type.
     */
    @Multipart
    @POST("user/api/user/update")
    Observable<UpdateBean> updateUserWithAvatar(@Header("token") String token, @PartMap Map<String, RequestBody> map, @Part MultipartBody.Part avatar);

    /**
     * Third method on the update path. It takes the whole header map instead of a single token and
     * returns FindByUserIdBean in Call, the same wrapper used by findByUserId and
     * refreshServiceToken. Keep tokenLogin out of headerParam here: TokenRefreshInterceptor casts
     * tokenLogin request bodies to FormBody, and a multipart body fails that cast.
     */
    @Multipart
    @POST("user/api/user/update")
    Call<FindByUserIdBean> updateUserAvatarCall(@HeaderMap Map<String, String> headerParam, @PartMap Map<String, RequestBody> fieldMap, @Part MultipartBody.Part avatar);

    /**
     * Same path and return type as updateUserAvatarCall, with no avatar part and plain String
     * fields. A tokenLogin retry can rewrite the serviceToken field only in a body that is a
     * FormBody.
     */
    @FormUrlEncoded
    @POST("user/api/user/update")
    Call<FindByUserIdBean> updateUserCall(@HeaderMap Map<String, String> headerParam, @FieldMap Map<String, String> fieldMap);

    /**
     * 查询全部广告
     *
     * @param headerParam 请求头参数
     * @return 原始响应
     */
    @POST("integral/api/advertise/findAll")
    Observable<Response<ResponseBody>> findAllAdvertisements(@HeaderMap Map<String, String> headerParam);

    /**
     * 检查权限
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @FormUrlEncoded
    @POST("user/api/inspect/inspectPermission")
    Observable<CommonBean> inspectPermission(@HeaderMap Map<String, String> headerParam,
                                      @FieldMap Map<String, String> fieldMap);

    /**
     * 获取打卡范围
     *
     * @param headerParam 请求头参数
     * @return 原始响应
     */
    @GET("integral/api/punch/getRange")
    Observable<Response<ResponseBody>> getPunchRange(@HeaderMap Map<String, String> headerParam);

    /**
     * The body comes back as a raw ResponseBody for the caller to decode. When headerParam carries
     * serviceToken, TokenRefreshInterceptor buffers the body first and reads only a clone, so the
     * caller can still read it.
     */
    @FormUrlEncoded
    @POST("user/api/feedback")
    Observable<Response<ResponseBody>> submitFeedback(@HeaderMap Map<String, String> headerParam,
                                        @FieldMap Map<String, String> fieldMap);

    /**
     * Same parameter shape as submitFeedback, under the feedback/list path. The result is also
     * left undecoded.
     */
    @FormUrlEncoded
    @POST("user/api/feedback/list")
    Observable<Response<ResponseBody>> listFeedback(@HeaderMap Map<String, String> headerParam,
                                      @FieldMap Map<String, String> fieldMap);

    //---------------------------------------- Captcha ------------------------------------------

    /**
     * 获取验证码
     *
     * @param fieldMap 参数
     * @return CaptchaBean
     */
    @FormUrlEncoded
    @POST("user/api/captcha/send")
    Observable<CaptchaBean> sendCaptcha(@FieldMap Map<String, String> fieldMap);

    /**
     * 重置密码
     *
     * @param map 参数
     * @return CommonBean
     */
    @FormUrlEncoded
    @POST("user/api/user/pwd/reset")
    Observable<CommonBean> resetPassword(@FieldMap Map<String, String> map);

    /**
     * 查询用户信息
     *
     * @param token  token
     * @param userId userId
     * @return QueryUserInfoBean
     */
    @FormUrlEncoded
    @POST("user/api/queryUserInfo")
    Observable<QueryUserInfoBean> queryUserInfo(@Header("token") String token,
                                         @Field("userId") String userId);

    /**
     * 修改手机号
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @FormUrlEncoded
    @POST("user/api/user/changePhone")
    Observable<CommonBean> changePhone(@HeaderMap Map<String, String> headerParam,
                                @FieldMap Map<String, String> fieldMap);

    /**
     * 请求找回密码验证码
     *
     * @param phone 电话号码
     * @param appId APP ID
     * @return GetValidCodeBean
     */
    @FormUrlEncoded
    @POST("user/api/captcha/lostpwd")
    Observable<GetValidCodeBean> requestPasswordResetCaptcha(@Field("phone") String phone,
                                                      @Field("appId") String appId);

    /**
     * 查询主用户
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return FindMainUserBean
     */
    @FormUrlEncoded
    @POST("user/api/user/findMainUser")
    Observable<FindMainUserBean> findMainUser(@HeaderMap Map<String, String> headerParam,
                                       @FieldMap Map<String, String> fieldMap);

    /**
     * 查询全部车辆
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return FindAllVehicleBean
     */
    @FormUrlEncoded
    @POST("user/api/user/findAllVehicle")
    Observable<FindAllVehicleBean> findAllVehicles(@HeaderMap Map<String, String> headerParam,
                                            @FieldMap Map<String, String> fieldMap);

    /**
     * 查询全部用户
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return FindAllUsersBean
     */
    @FormUrlEncoded
    @POST("user/api/user/vc/findAllUsers")
    Observable<FindAllUsersBean> findAllUsers(@HeaderMap Map<String, String> headerParam,
                                       @FieldMap Map<String, String> fieldMap);

    /**
     * 取消授权
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @FormUrlEncoded
    @POST("user/api/user/cancelGrant")
    Observable<CommonBean> cancelGrant(@HeaderMap Map<String, String> headerParam,
                                @FieldMap Map<String, String> fieldMap);

    /**
     * 根据用户id查询用户信息
     *
     * @param headerParam 请求头参数
     * @param userId      用户id
     * @return FindByUserIdBean
     */
    @FormUrlEncoded
    @POST("user/api/user/findByUserId")
    Call<FindByUserIdBean> findByUserId(@HeaderMap Map<String, String> headerParam,
                                         @Field("userId") String userId);

    /**
     * 通过验证码解绑
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @FormUrlEncoded
    @POST("vc/api/vc/unbindByValidCode")
    Observable<CommonBean> unbindByValidCode(@HeaderMap Map<String, String> headerParam,
                                      @FieldMap Map<String, String> fieldMap);

    //---------------------------------------- wechat ------------------------------------------

    /**
     * 查询微信信息
     *
     * @param headerParam header param
     * @param fieldMap field map
     * @return 原始响应
     */
    @FormUrlEncoded
    @POST("user/api/user/wx/info")
    Observable<Response<ResponseBody>> getWeChatInfo(@HeaderMap Map<String, String> headerParam,
                                       @FieldMap Map<String, String> fieldMap);


    /**
     * 微信登录
     *
     * @param fieldMap field map
     * @return 原始响应
     */
    @FormUrlEncoded
    @POST("user/api/user/wx/login")
    Observable<Response<ResponseBody>> loginWeChat(@FieldMap Map<String, String> fieldMap);

    /**
     * 请求绑定微信的验证码
     */
    @FormUrlEncoded
    @POST("user/api/captcha/wx/bind")
    Observable<Response<ResponseBody>> requestWeChatBindCaptcha(@FieldMap Map<String, String> fieldMap);

    /**
     * 绑定微信手机
     */
    @FormUrlEncoded
    @POST("user/api/user/wx/bindPhone")
    Observable<Response<ResponseBody>> bindWeChatPhone(@FieldMap Map<String, String> fieldMap);

    /**
     * 绑定微信
     */
    @FormUrlEncoded
    @POST("user/api/user/bindWx")
    Observable<Response<ResponseBody>> bindWeChat(@HeaderMap Map<String, String> headerParam,
                                    @FieldMap Map<String, String> fieldMap);

    /**
     * Unlike loginWeChat, requestWeChatBindCaptcha and bindWeChatPhone, which send fields only,
     * this call also needs the header map. Only headers can trigger the token refresh.
     */
    @FormUrlEncoded
    @POST("user/api/user/wx/unbind")
    Observable<Response<ResponseBody>> unbindWeChat(@HeaderMap Map<String, String> headerParam,
                                      @FieldMap Map<String, String> fieldMap);
    //---------------------------------------- vc ------------------------------------------

    /**
     * 通过车牌绑定车辆
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @FormUrlEncoded
    @POST("vc/api/vc/bindByLicensePlate")
    Observable<CommonBean> bindByLicensePlate(@HeaderMap Map<String, String> headerParam,
                                       @FieldMap Map<String, String> fieldMap);

    /**
     * 添加音乐收藏
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @FormUrlEncoded
    @POST("user/api/user/music")
    Observable<CommonBean> addMusic(@HeaderMap Map<String, String> headerParam,
                             @FieldMap Map<String, String> fieldMap);

    /**
     * 查询音乐收藏
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return MusicFindBean
     */
    @FormUrlEncoded
    @POST("user/api/user/music/find")
    Observable<MusicFindBean> findMusic(@HeaderMap Map<String, String> headerParam,
                                 @FieldMap Map<String, String> fieldMap);

    /**
     * 判断是否已收藏音乐
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @FormUrlEncoded
    @POST("user/api/user/music/musicIsCollect")
    Observable<CommonBean> isMusicCollected(@HeaderMap Map<String, String> headerParam,
                                     @FieldMap Map<String, String> fieldMap);

    /**
     * 查询收藏音乐的数量
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return MusicCountBean
     */
    @FormUrlEncoded
    @POST("user/api/user/music/count")
    Observable<MusicCountBean> countMusic(@HeaderMap Map<String, String> headerParam,
                                   @FieldMap Map<String, String> fieldMap);

    /**
     * 添加电台收藏
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @FormUrlEncoded
    @POST("user/api/user/radio")
    Observable<CommonBean> saveRadio(@HeaderMap Map<String, String> headerParam,
                              @FieldMap Map<String, String> fieldMap);

    /**
     * 按电台类型查询电台
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return AllByRadioTypeBean
     */
    @FormUrlEncoded
    @POST("user/api/user/radio/allByRadioType")
    Observable<AllByRadioTypeBean> findRadioByType(@HeaderMap Map<String, String> headerParam,
                                            @FieldMap Map<String, String> fieldMap);

    /**
     * 判断是否收藏某个电台
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @FormUrlEncoded
    @POST("user/api/user/radio/radioIsCollect")
    Observable<CommonBean> isRadioCollected(@HeaderMap Map<String, String> headerParam,
                                     @FieldMap Map<String, String> fieldMap);

    /**
     * Sign-in calls go to the integral service rather than the user service. Like the other
     * integral calls except createIntegralMallOrder, they return the raw ResponseBody.
     */
    @FormUrlEncoded
    @POST("integral/api/sign/list")
    Observable<Response<ResponseBody>> listSignIns(@HeaderMap Map<String, String> headerParam,
                                     @FieldMap Map<String, String> fieldMap);

    /**
     * Same header map and field map shape as listSignIns, under integral/api/sign/check. The
     * caller decodes the raw body.
     */
    @FormUrlEncoded
    @POST("integral/api/sign/check")
    Observable<Response<ResponseBody>> checkSignIn(@HeaderMap Map<String, String> headerParam,
                                     @FieldMap Map<String, String> fieldMap);

    /**
     * The path segment day2 and the method name are kept as they stand. The fields go in fieldMap
     * and the result comes back undecoded.
     */
    @FormUrlEncoded
    @POST("integral/api/sign/day2")
    Observable<Response<ResponseBody>> signInDay2(@HeaderMap Map<String, String> headerParam,
                                    @FieldMap Map<String, String> fieldMap);

    /**
     * Shares the integral/api/punch prefix with getPunchRange and listPunches. getPunchRange uses
     * a different method annotation and sends no field map.
     */
    @FormUrlEncoded
    @POST("integral/api/punch/create")
    Observable<Response<ResponseBody>> createPunch(@HeaderMap Map<String, String> headerParam,
                                     @FieldMap Map<String, String> fieldMap);

    /**
     * 查询打卡列表
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return 原始响应
     */
    @FormUrlEncoded
    @POST("integral/api/punch/list")
    Observable<Response<ResponseBody>> listPunches(@HeaderMap Map<String, String> headerParam,
                                     @FieldMap Map<String, String> fieldMap);

    //---------------------------------------- common ------------------------------------------

    @Multipart
    @POST("user/api/cos/upload")
    Observable<Response<ResponseBody>> uploadCos(@HeaderMap Map<String, String> headerParam, @Part MultipartBody.Part part);

    /**
     * 刷新servicetoken
     *
     * @param refreshServiceToken refreshServiceToken
     * @return RefreshTokenBean
     */
    @FormUrlEncoded
    @POST("user/api/user/refreshServiceToken")
    Call<RefreshTokenBean> refreshServiceToken(@Field("refreshServiceToken") String refreshServiceToken);

    /**
     * The only integral call here whose response is decoded into CommonBean rather than returned
     * as a raw ResponseBody.
     */
    @FormUrlEncoded
    @POST("integral/api/integralmall/create")
    Observable<CommonBean> createIntegralMallOrder(@HeaderMap Map<String, String> headerParam,
                                            @FieldMap Map<String, String> fieldMap);

    /**
     * Unlike findAllAdvertisements, which takes only headers, this advertise call also sends
     * fieldMap. The findCoopen path is kept as it stands.
     */
    @FormUrlEncoded
    @POST("integral/api/advertise/findCoopen")
    Observable<Response<ResponseBody>> findCooperativeAds(@HeaderMap Map<String, String> headerParam,
                                            @FieldMap Map<String, String> fieldMap);

}
