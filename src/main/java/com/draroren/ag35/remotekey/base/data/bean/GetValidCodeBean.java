package com.draroren.ag35.remotekey.base.data.bean;

/**
 * Answer of a captcha request.
 */
public class GetValidCodeBean extends CommonBean {

}
