package com.draroren.ag35.remotekey.base.data.bean;

/**
 * Answer of a captcha request that also returns the captcha.
 */
public class CaptchaBean extends CommonBean {
    private String datas;

    public String getDatas() {
        return datas;
    }
}
