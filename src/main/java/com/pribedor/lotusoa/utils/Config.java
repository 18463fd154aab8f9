/*
 * Holds shared string keys and small integer constants, with no state or methods. Because each
 * field is a static final literal, Java inlines its value into the code that uses it, so a changed
 * value reaches callers only when they are recompiled.
 */
package com.pribedor.lotusoa.utils;

public class Config {

    public static final String QRCODEURL = "qrCodeUrl";
    public static final String COMPANYNAME = "companyName";
    public static final String AVATARFILEID = "avatarFileId";
    public static final String TOKEN = "token";
    public static final String USERID = "userId";
    public static final String INDEX_URL = "index_url";
    /**
     * Code that uses this constant gets the literal string here, which differs from the constant's
     * name, so any matching by text must use the literal.
     */
    public static final String DEVICE = "decice";
    public static final String LOGIN_TYPE = "type";
    public static final String USERNAME = "userName";
    public static final String MAIL = "mail";
    public static final String MOBILE = "mobile";
    public static final String NICKNAME = "nickName";
    public static final String CAR_SIZE = "car_size";
    public static final String LOTUS_DIR = "lotus";
    public static final String CACHE_DIRNAME = "cacahe";
    /**
     * Sets the expected length of a code as a fixed count of 4.
     */
    public static final int CODE_LENGTH = 4;
    /**
     * These are plain ints, 1 and 2, so they must stay distinct for code to tell the two reset
     * options apart.
     */
    public static final int RESET_NUM = 1;
    public static final int RESET_EMAIL = 2;
    public static final String WAY_PASSWORD = "password";
    public static final String WAY_CODE = "code";
}
