/* Stand-in for the AdMobGen ad SDK's internals: a platform's shown count on a day (a row of table "frequency"). */
package cn.ixdania.admobgensdk.biz.ad;

public class FrequencyRecord {
    private String id;
    private String platform;
    private String adType;
    private int adIndex;
    private String date;
    private int count;
    private int totalCount;

    public FrequencyRecord() {
    }

    public FrequencyRecord(String platform, String adType, int adIndex, String date, int totalCount) {
        this.id = adType + "_" + adIndex + "_" + platform;
        this.platform = platform;
        this.adType = adType;
        this.adIndex = adIndex;
        this.date = date;
        this.totalCount = totalCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
