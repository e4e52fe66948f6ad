package com.draroren.ag35.remotekey.base.data.api;

import c.a.g_2;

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

import f.c.c_2;
import f.c.d_2;
import f.c.e_2;
import f.c.f_2;
import f.c.i;
import f.c.j;
import f.c.l;
import f.c.o;
import f.c.q;
import f.r;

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
    @e_2
    @o(a = "user/api/captcha/register")
    g_2<GetValidCodeBean> requestRegisterCaptcha(@c_2(a = "phone") String phone,
                                                 @c_2(a = "appId") String appId);

    /**
     * 注册用户
     *
     * @param filedMap 参数
     * @return RegisterBean
     */
    @e_2
    @o(a = "user/api/user/register")
    g_2<RegisterBean> registerUser(@d_2 Map<String, String> filedMap);

    /**
     * 手机号登录
     *
     * @param fieldMap 参数
     * @return PhoneLoginBean
     */
    @e_2
    @o(a = "user/api/user/phoneLogin")
    g_2<PhoneLoginBean> loginWithPhone(@d_2 Map<String, String> fieldMap);

    /**
     * servicetoken 登录
     *
     * @param headerParam 请求头参数
     * @param fieldMap 参数
     * @return PhoneLoginBean
     */
    @e_2
    @o(a = "user/api/user/tokenLogin")
    g_2<PhoneLoginBean> loginWithToken(@j Map<String, String> headerParam,
                                       @d_2 Map<String, String> fieldMap);

    /**
     * 修改用户信息
     *
     * @param token token
     * @param map   参数
     * @return UpdateBean
     */
    @l
    @o(a = "user/api/user/update")
    g_2<UpdateBean> updateUser(@i(a = "token") String token,
                               @f.c.r Map<String, RequestBody> map);

    /**
     * Same path as updateUser, but also sends the avatar as a MultipartBody.Part next to the text
     * parts. Each map value is a RequestBody, so every field carries its own media type.
     */
    @l
    @o(a = "user/api/user/update")
    g_2<UpdateBean> updateUserWithAvatar(@i(a = "token") String token, @f.c.r Map<String, RequestBody> map, @q MultipartBody.Part avatar);

    /**
     * Third method on the update path. It takes the whole header map instead of a single token and
     * returns FindByUserIdBean in f.b_2, the same wrapper used by findByUserId and
     * refreshServiceToken. Keep tokenLogin out of headerParam here: TokenRefreshInterceptor casts
     * tokenLogin request bodies to FormBody, and a multipart body fails that cast.
     */
    @l
    @o(a = "user/api/user/update")
    f.b_2<FindByUserIdBean> updateUserAvatarCall(@j Map<String, String> headerParam, @f.c.r Map<String, RequestBody> fieldMap, @q MultipartBody.Part avatar);

    /**
     * Same path and return type as updateUserAvatarCall, with no avatar part and plain String
     * fields. A tokenLogin retry can rewrite the serviceToken field only in a body that is a
     * FormBody.
     */
    @e_2
    @o(a = "user/api/user/update")
    f.b_2<FindByUserIdBean> updateUserCall(@j Map<String, String> headerParam, @d_2 Map<String, String> fieldMap);

    /**
     * 查询全部广告
     *
     * @param headerParam 请求头参数
     * @return 原始响应
     */
    @o(a = "integral/api/advertise/findAll")
    g_2<r<ResponseBody>> findAllAdvertisements(@j Map<String, String> headerParam);

    /**
     * 检查权限
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @e_2
    @o(a = "user/api/inspect/inspectPermission")
    g_2<CommonBean> inspectPermission(@j Map<String, String> headerParam,
                                      @d_2 Map<String, String> fieldMap);

    /**
     * 获取打卡范围
     *
     * @param headerParam 请求头参数
     * @return 原始响应
     */
    @f_2(a = "integral/api/punch/getRange")
    g_2<r<ResponseBody>> getPunchRange(@j Map<String, String> headerParam);

    /**
     * The body comes back as a raw ResponseBody for the caller to decode. When headerParam carries
     * serviceToken, TokenRefreshInterceptor buffers the body first and reads only a clone, so the
     * caller can still read it.
     */
    @e_2
    @o(a = "user/api/feedback")
    g_2<r<ResponseBody>> submitFeedback(@j Map<String, String> headerParam,
                                        @d_2 Map<String, String> fieldMap);

    /**
     * Same parameter shape as submitFeedback, under the feedback/list path. The result is also
     * left undecoded.
     */
    @e_2
    @o(a = "user/api/feedback/list")
    g_2<r<ResponseBody>> listFeedback(@j Map<String, String> headerParam,
                                      @d_2 Map<String, String> fieldMap);

    //---------------------------------------- Captcha ------------------------------------------

    /**
     * 获取验证码
     *
     * @param fieldMap 参数
     * @return CaptchaBean
     */
    @e_2
    @o(a = "user/api/captcha/send")
    g_2<CaptchaBean> sendCaptcha(@d_2 Map<String, String> fieldMap);

    /**
     * 重置密码
     *
     * @param map 参数
     * @return CommonBean
     */
    @e_2
    @o(a = "user/api/user/pwd/reset")
    g_2<CommonBean> resetPassword(@d_2 Map<String, String> map);

    /**
     * 查询用户信息
     *
     * @param token  token
     * @param userId userId
     * @return QueryUserInfoBean
     */
    @e_2
    @o(a = "user/api/queryUserInfo")
    g_2<QueryUserInfoBean> queryUserInfo(@i(a = "token") String token,
                                         @c_2(a = "userId") String userId);

    /**
     * 修改手机号
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @e_2
    @o(a = "user/api/user/changePhone")
    g_2<CommonBean> changePhone(@j Map<String, String> headerParam,
                                @d_2 Map<String, String> fieldMap);

    /**
     * 请求找回密码验证码
     *
     * @param phone 电话号码
     * @param appId APP ID
     * @return GetValidCodeBean
     */
    @e_2
    @o(a = "user/api/captcha/lostpwd")
    g_2<GetValidCodeBean> requestPasswordResetCaptcha(@c_2(a = "phone") String phone,
                                                      @c_2(a = "appId") String appId);

    /**
     * 查询主用户
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return FindMainUserBean
     */
    @e_2
    @o(a = "user/api/user/findMainUser")
    g_2<FindMainUserBean> findMainUser(@j Map<String, String> headerParam,
                                       @d_2 Map<String, String> fieldMap);

    /**
     * 查询全部车辆
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return FindAllVehicleBean
     */
    @e_2
    @o(a = "user/api/user/findAllVehicle")
    g_2<FindAllVehicleBean> findAllVehicles(@j Map<String, String> headerParam,
                                            @d_2 Map<String, String> fieldMap);

    /**
     * 查询全部用户
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return FindAllUsersBean
     */
    @e_2
    @o(a = "user/api/user/vc/findAllUsers")
    g_2<FindAllUsersBean> findAllUsers(@j Map<String, String> headerParam,
                                       @d_2 Map<String, String> fieldMap);

    /**
     * 取消授权
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @e_2
    @o(a = "user/api/user/cancelGrant")
    g_2<CommonBean> cancelGrant(@j Map<String, String> headerParam,
                                @d_2 Map<String, String> fieldMap);

    /**
     * 根据用户id查询用户信息
     *
     * @param headerParam 请求头参数
     * @param userId      用户id
     * @return FindByUserIdBean
     */
    @e_2
    @o(a = "user/api/user/findByUserId")
    f.b_2<FindByUserIdBean> findByUserId(@j Map<String, String> headerParam,
                                         @c_2(a = "userId") String userId);

    /**
     * 通过验证码解绑
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @e_2
    @o(a = "vc/api/vc/unbindByValidCode")
    g_2<CommonBean> unbindByValidCode(@j Map<String, String> headerParam,
                                      @d_2 Map<String, String> fieldMap);

    //---------------------------------------- wechat ------------------------------------------

    /**
     * 查询微信信息
     *
     * @param headerParam header param
     * @param fieldMap field map
     * @return 原始响应
     */
    @e_2
    @o(a = "user/api/user/wx/info")
    g_2<r<ResponseBody>> getWeChatInfo(@j Map<String, String> headerParam,
                                       @d_2 Map<String, String> fieldMap);


    /**
     * 微信登录
     *
     * @param fieldMap field map
     * @return 原始响应
     */
    @e_2
    @o(a = "user/api/user/wx/login")
    g_2<r<ResponseBody>> loginWeChat(@d_2 Map<String, String> fieldMap);

    /**
     * 请求绑定微信的验证码
     */
    @e_2
    @o(a = "user/api/captcha/wx/bind")
    g_2<r<ResponseBody>> requestWeChatBindCaptcha(@d_2 Map<String, String> fieldMap);

    /**
     * 绑定微信手机
     */
    @e_2
    @o(a = "user/api/user/wx/bindPhone")
    g_2<r<ResponseBody>> bindWeChatPhone(@d_2 Map<String, String> fieldMap);

    /**
     * 绑定微信
     */
    @e_2
    @o(a = "user/api/user/bindWx")
    g_2<r<ResponseBody>> bindWeChat(@j Map<String, String> headerParam,
                                    @d_2 Map<String, String> fieldMap);

    /**
     * Unlike loginWeChat, requestWeChatBindCaptcha and bindWeChatPhone, which send fields only,
     * this call also needs the header map. Only headers can trigger the token refresh.
     */
    @e_2
    @o(a = "user/api/user/wx/unbind")
    g_2<r<ResponseBody>> unbindWeChat(@j Map<String, String> headerParam,
                                      @d_2 Map<String, String> fieldMap);
    //---------------------------------------- vc ------------------------------------------

    /**
     * 通过车牌绑定车辆
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @e_2
    @o(a = "vc/api/vc/bindByLicensePlate")
    g_2<CommonBean> bindByLicensePlate(@j Map<String, String> headerParam,
                                       @d_2 Map<String, String> fieldMap);

    /**
     * 添加音乐收藏
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @e_2
    @o(a = "user/api/user/music")
    g_2<CommonBean> addMusic(@j Map<String, String> headerParam,
                             @d_2 Map<String, String> fieldMap);

    /**
     * 查询音乐收藏
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return MusicFindBean
     */
    @e_2
    @o(a = "user/api/user/music/find")
    g_2<MusicFindBean> findMusic(@j Map<String, String> headerParam,
                                 @d_2 Map<String, String> fieldMap);

    /**
     * 判断是否已收藏音乐
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @e_2
    @o(a = "user/api/user/music/musicIsCollect")
    g_2<CommonBean> isMusicCollected(@j Map<String, String> headerParam,
                                     @d_2 Map<String, String> fieldMap);

    /**
     * 查询收藏音乐的数量
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return MusicCountBean
     */
    @e_2
    @o(a = "user/api/user/music/count")
    g_2<MusicCountBean> countMusic(@j Map<String, String> headerParam,
                                   @d_2 Map<String, String> fieldMap);

    /**
     * 添加电台收藏
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @e_2
    @o(a = "user/api/user/radio")
    g_2<CommonBean> saveRadio(@j Map<String, String> headerParam,
                              @d_2 Map<String, String> fieldMap);

    /**
     * 按电台类型查询电台
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return AllByRadioTypeBean
     */
    @e_2
    @o(a = "user/api/user/radio/allByRadioType")
    g_2<AllByRadioTypeBean> findRadioByType(@j Map<String, String> headerParam,
                                            @d_2 Map<String, String> fieldMap);

    /**
     * 判断是否收藏某个电台
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return CommonBean
     */
    @e_2
    @o(a = "user/api/user/radio/radioIsCollect")
    g_2<CommonBean> isRadioCollected(@j Map<String, String> headerParam,
                                     @d_2 Map<String, String> fieldMap);

    /**
     * Sign-in calls go to the integral service rather than the user service. Like the other
     * integral calls except createIntegralMallOrder, they return the raw ResponseBody.
     */
    @e_2
    @o(a = "integral/api/sign/list")
    g_2<r<ResponseBody>> listSignIns(@j Map<String, String> headerParam,
                                     @d_2 Map<String, String> fieldMap);

    /**
     * Same header map and field map shape as listSignIns, under integral/api/sign/check. The
     * caller decodes the raw body.
     */
    @e_2
    @o(a = "integral/api/sign/check")
    g_2<r<ResponseBody>> checkSignIn(@j Map<String, String> headerParam,
                                     @d_2 Map<String, String> fieldMap);

    /**
     * The path segment day2 and the method name are kept as they stand. The fields go in fieldMap
     * and the result comes back undecoded.
     */
    @e_2
    @o(a = "integral/api/sign/day2")
    g_2<r<ResponseBody>> signInDay2(@j Map<String, String> headerParam,
                                    @d_2 Map<String, String> fieldMap);

    /**
     * Shares the integral/api/punch prefix with getPunchRange and listPunches. getPunchRange uses
     * a different method annotation and sends no field map.
     */
    @e_2
    @o(a = "integral/api/punch/create")
    g_2<r<ResponseBody>> createPunch(@j Map<String, String> headerParam,
                                     @d_2 Map<String, String> fieldMap);

    /**
     * 查询打卡列表
     *
     * @param headerParam 请求头参数
     * @param fieldMap    参数
     * @return 原始响应
     */
    @e_2
    @o(a = "integral/api/punch/list")
    g_2<r<ResponseBody>> listPunches(@j Map<String, String> headerParam,
                                     @d_2 Map<String, String> fieldMap);

    //---------------------------------------- common ------------------------------------------

    @l
    @o(a = "user/api/cos/upload")
    g_2<r<ResponseBody>> uploadCos(@j Map<String, String> headerParam, @q MultipartBody.Part part);

    /**
     * 刷新servicetoken
     *
     * @param refreshServiceToken refreshServiceToken
     * @return RefreshTokenBean
     */
    @e_2
    @o(a = "user/api/user/refreshServiceToken")
    f.b_2<RefreshTokenBean> refreshServiceToken(@c_2(a = "refreshServiceToken") String refreshServiceToken);

    /**
     * The only integral call here whose response is decoded into CommonBean rather than returned
     * as a raw ResponseBody.
     */
    @e_2
    @o(a = "integral/api/integralmall/create")
    g_2<CommonBean> createIntegralMallOrder(@j Map<String, String> headerParam,
                                            @d_2 Map<String, String> fieldMap);

    /**
     * Unlike findAllAdvertisements, which takes only headers, this advertise call also sends
     * fieldMap. The findCoopen path is kept as it stands.
     */
    @e_2
    @o(a = "integral/api/advertise/findCoopen")
    g_2<r<ResponseBody>> findCooperativeAds(@j Map<String, String> headerParam,
                                            @d_2 Map<String, String> fieldMap);

}
