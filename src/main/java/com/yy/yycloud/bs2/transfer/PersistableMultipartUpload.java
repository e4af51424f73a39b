/*
 * Holds what a multipart upload needs to resume (bucket, key, local file path, upload id and part
 * size) and converts it to a JSON string and back. serialize writes a fixed version field beside
 * the five values; deserialize reads only the five values. Any failure while reading or checking
 * them is rethrown as BS2ClientException.
 */
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.util.Bs2Utils;

import org.json.JSONObject;

public class PersistableMultipartUpload implements PersistableTransfer {
    private String bucket;
    private String key;
    private String file; //文件路径
    private String uploadId;
    private long partSize;

    /**
     * Empty instance meant to be filled by deserialize.
     */
    public PersistableMultipartUpload() {
        this.bucket = null;
        this.key = null;
        this.file = null;
        this.uploadId = null;
        this.partSize = 0;
    }

    PersistableMultipartUpload(String bucket, String key, String file, String uploadId, long partSize) {
        this.bucket = bucket;
        this.key = key;
        this.file = file;
        this.uploadId = uploadId;
        this.partSize = partSize;
    }

    public String getBucket() {
        return this.bucket;
    }

    public String getKey() {
        return this.key;
    }

    public String getFile() {
        return this.file;
    }

    String getUploadId() {
        return this.uploadId;
    }

    long getPartSize() {
        return this.partSize;
    }

    @Override
    public String serialize() {
        // JSONObject.quote escapes each string and adds its quotes. partSize goes in bare through
        // %d, so 1048576 is written as "partSize":1048576.
        return String.format("{\"version\":\"1.0\",\"bucket\":%s,\"key\":%s,\"uploadId\":%s,\"file\":%s,\"partSize\":%d}",
                JSONObject.quote(this.bucket), JSONObject.quote(this.key), JSONObject.quote(this.uploadId),
                JSONObject.quote(this.file), this.partSize);

    }

    @Override
    public void deserialize(String persistable){
        try{
            // Fields are assigned one at a time, so a failure partway leaves earlier fields from
            // the new string and later ones from before.
            JSONObject jsonObject = new JSONObject(persistable);
            this.bucket = (String)jsonObject.get("bucket");
            this.key = (String)jsonObject.get("key");
            this.uploadId = (String)jsonObject.get("uploadId");
            this.file = (String)jsonObject.get("file");
            // The parsed number must be an Integer for this cast; a part size parsed as another
            // numeric type fails and is reported as a deserialize error.
            this.partSize = (int)jsonObject.get("partSize");

            Bs2Utils.checkNotNull(this.bucket, "bucketname is not setted");
            Bs2Utils.checkNotNull(this.key, "keyname is not setted");
            Bs2Utils.checkNotNull(this.uploadId, "uploadId is not setted");
            Bs2Utils.checkNotNull(this.file, "file is not setted");
            Bs2Utils.checkNotEmpty(this.bucket, "bucketname can't be empty string");
            Bs2Utils.checkNotEmpty(this.key, "keyname can't be empty string");
            Bs2Utils.checkNotEmpty(this.uploadId, "uploadId can't be empty string");
            Bs2Utils.checkNotEmpty(this.file, "file can't be empty string");
            Bs2Utils.checkNotNull(this.partSize, "partSize can't be empty string");
        } catch (Exception e) {
            // Every failure, whether from JSON parsing, a cast or the checks, surfaces as this one
            // exception with the original as its cause.
            throw new BS2ClientException("deserialize from string error", e);
        }
    }
}
