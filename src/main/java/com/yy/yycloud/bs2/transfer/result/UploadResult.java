/*
 * Carries an upload's result, a value and a url; UploaderImpl reads only the url, as the download
 * address once an upload completes.
 */
package com.yy.yycloud.bs2.transfer.result;

/**
 * 上传结果
 *
 */
public class UploadResult {

    private String value;

    private String url;// 文件访问的url

    public void setValue(String value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
