/*
 * Watches responses to requests that carry a serviceToken header and parses each body as a
 * CommonBean. When the code reports an expired token, it fetches a new token synchronously, stores
 * it through DataManager and resends the request once. Requests that also carry a tokenLogin
 * header get the token rewritten inside their form body; other requests get fresh serviceToken and
 * token headers. Every other response is returned unchanged.
 */
package com.draroren.ag35.remotekey.base.data.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.CommonBean;
import com.draroren.ag35.remotekey.base.data.bean.RefreshTokenBean;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class TokenRefreshInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response originalResponse = chain.proceed(request);

        Headers headers = request.headers();
        Set<String> headerNames = headers.names();
        if (headerNames.contains("serviceToken")) {
            ResponseBody responseBody = originalResponse.body();

            BufferedSource source = responseBody.source();
            // Buffers the whole body and reads a clone of the buffer, so the original body stays
            // unread and can still be consumed when originalResponse is returned.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();

            Charset charset = Charset.forName("UTF-8");
            MediaType type = responseBody.contentType();
            if (type != null) {
                charset = type.charset(charset);
            }
            String bodyString = buffer.clone().readString(charset);
            CommonBean bean = new Gson().fromJson(bodyString, CommonBean.class);
            // serviceToken 失效时刷新令牌并重发请求
            if (bean != null && ("-1".equals(bean.getCode()) || "0".equals(bean.getCode()) && headerNames.contains("tokenLogin"))) {
                // Runs the refresh Call synchronously on this thread, so the retry below waits for
                // the new token.
                RefreshTokenBean resultBean = DataManager.getInstance((Context) null).refreshToken().execute().body();
                if (resultBean != null && TextUtils.equals(resultBean.getCode(), "1")) {
                    RefreshTokenBean.DatasBean datas = resultBean.getDatas();
                    String serviceToken = datas.getServiceToken();
                    DataManager.getInstance((Context) null).saveLoginInfo(null, serviceToken, datas.getRefreshServiceToken(), null, null, null, null);
                    // Closes the first response before proceed is called again, which releases its
                    // connection.
                    responseBody.close();

                    Request newRequest;
                    if (headerNames.contains("tokenLogin")) {
                        // Only tokenLogin requests reach this cast to FormBody, so they must use a
                        // form-encoded body.
                        RequestBody newBody = replaceServiceToken(request, serviceToken);
                        newRequest = request.newBuilder().post(newBody).build();
                    } else {
                        Request.Builder newBuilder = request.newBuilder();
                        // header() replaces any existing value instead of adding a second
                        // serviceToken header.
                        if (!TextUtils.isEmpty(serviceToken)) {
                            newBuilder.header("serviceToken", serviceToken);
                        }
                        String globalToken = DataManager.getInstance((Context) null).getGlobalToken();
                        if (!TextUtils.isEmpty(globalToken)) {
                            newBuilder.header("token", globalToken);
                        }
                        newRequest = newBuilder.build();
                    }
                    return chain.proceed(newRequest);
                }
            }
        }
        return originalResponse;
    }

    /**
     * Copies every form field in order and swaps in the new value only where the name is
     * serviceToken. For example, a=1&serviceToken=old becomes a=1&serviceToken=new.
     */
    private RequestBody replaceServiceToken(Request request, String newToken) {
        FormBody body = (FormBody) request.body();
        FormBody.Builder newBuilder = new FormBody.Builder();
        int size = body.size();
        for (int i = 0; i < size; i++) {
            String name = body.name(i);
            String value = body.value(i);
            if ("serviceToken".equals(name)) {
                value = newToken;
            }
            newBuilder.add(name, value);
        }
        return newBuilder.build();
    }

}
