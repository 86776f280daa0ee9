package com.dradara.excel_lib_rary.config;

/**
 * App values sent to the WPS service, and the server addresses, read from the system properties
 * excel.wps.url, excel.oss.endpoint and excel.oss.bucket.
 */
public class Config {
    private static final String APP_ID = "com.fenvidor.excel";
    private static final int W_ENV = 1;
    private static final int W_PLATFORM = 2;

    private String token;

    public String getAppid() {
        return APP_ID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int get_w_env() {
        return W_ENV;
    }

    public int get_w_platform() {
        return W_PLATFORM;
    }

    /**
     * Gives "1", the text form of W_ENV.
     */
    public String getEnvString() {
        return String.valueOf(W_ENV);
    }

    /**
     * The user is known here only by the token; its hash keeps uploads apart without putting the
     * token into object keys.
     */
    public String getUserId() {
        // A null token gives "0". A negative hash prints as eight hex digits: a hash of -1 gives
        // "ffffffff".
        return token == null ? "0" : Integer.toHexString(token.hashCode());
    }

    public String getWpsUrl() {
        return System.getProperty("excel.wps.url", "https://weboffice.example/api/");
    }

    public String getOssEndpoint() {
        return System.getProperty("excel.oss.endpoint", "https://oss.example.com");
    }

    public String getOssBucket() {
        return System.getProperty("excel.oss.bucket", "excel-files");
    }
}
