/*
 * Immutable holder for the string fields of a stub update check reply, filled once through the
 * constructor. Only some fields have getters. The boolean helpers read meaning out of the result
 * code by exact string match.
 */
package com.samsung.android.ruler.main.update.util.stub;

public class StubData {
    private final String appId;
    private final String resultCode;
    private final String resultMsg;
    private final String versionCode;
    private final String versionName;
    private final String contentSize;
    private final String downloadURI;
    private final String deltaDownloadURI;
    private final String deltaContentSize;
    private final String signature;
    private final String gSignatureDownloadURL;
    private final String productId;
    private final String productName;

    /**
     * Every argument is stored as given, with no parsing or null checks. versionCode and
     * contentSize stay strings, so callers must parse them themselves.
     */
    public StubData(
            String appId,
            String resultCode,
            String resultMsg,
            String versionCode,
            String versionName,
            String contentSize,
            String downloadURI,
            String deltaDownloadURI,
            String deltaContentSize,
            String signature,
            String gSignatureDownloadURL,
            String productId,
            String productName) {
        this.appId = appId;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.contentSize = contentSize;
        this.downloadURI = downloadURI;
        this.deltaDownloadURI = deltaDownloadURI;
        this.deltaContentSize = deltaContentSize;
        this.signature = signature;
        this.gSignatureDownloadURL = gSignatureDownloadURL;
        this.productId = productId;
        this.productName = productName;
    }

    public String getAppId() {
        return appId;
    }

    public String getContentSize() {
        return contentSize;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Calling equals on the literal means a null result code gives false instead of throwing.
     */
    public boolean isDownloadAvailable() {
        return "1".equals(getResultCode());
    }

    /**
     * True only for the exact result code string "2"; codes with spaces or other surrounding text
     * are not matched.
     */
    public boolean isUpdateAvailable() {
        return "2".equals(getResultCode());
    }

    public boolean isUpdateNotNecessary() {
        return "1".equals(getResultCode());
    }

}
