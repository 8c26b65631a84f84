package com.gallevik.merchant.app.bean;

/**
 * 错误码
 */
public class ErrorCode {

    //token失效
    public static final String TOKEN_EXPIRED_VERIFICATION = "B6010301";

    //验证码过期
    public static final String EXPIRED_VERIFICATION = "B6040101";

    /**
     * The constant name equals its code string, so a changed code needs a new name as well.
     */
    public static final String F1030318 = "F1030318";

    public static final String B3030101 = "B3030101";

}
