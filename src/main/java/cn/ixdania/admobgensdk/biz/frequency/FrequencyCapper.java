/*
 * Orders ad platform ids for one ad type and slot index so that platforms which have used up
 * today's impression cap come last, and counts impressions against those caps. sortIds reads
 * stored counts through loadFrequencies, which queries DatabaseManager with this object as the row
 * handler, so readRow fills the inherited cache keyed by platform. recordImpression only touches
 * platforms already in that cache, so sortIds must run before impressions are recorded.
 */
package cn.ixdania.admobgensdk.biz.frequency;

import android.content.ContentValues;
import android.database.Cursor;

import cn.ixdania.admobgensdk.biz.ad.AdItem;
import cn.ixdania.admobgensdk.biz.ad.FrequencyRecord;
import cn.ixdania.admobgensdk.biz.frequency.database.DatabaseManager;
import cn.ixdania.admobgensdk.biz.util.ChapterListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FrequencyCapper extends DatabaseManager.CursorHandler<FrequencyRecord> {

    private String adType;
    private int adIndex;
    private String currentDate;

    public FrequencyCapper(String adType, int adIndex) {
        this.adType = adType;
        this.adIndex = adIndex;
        currentDate = ChapterListAdapter.getCurrentDate();
        // Falls back to an empty string so readRow can call equalsIgnoreCase on it without a null
        // check.
        if (currentDate == null) {
            currentDate = "";
        }
    }

    /**
     * 根据频控信息，输出已经排序的广告id
     */
    public List<String> sortIds(List<AdItem> adItems) {
        List<String> ids = new ArrayList<>();
        if (adItems == null || adItems.size() <= 0) {
            return ids;
        }
        // A cap counts only when maxFrequency is positive; with none set the database is never
        // read, the cache stays empty and later impressions are not recorded.
        boolean hasFre = false;
        for (int i = 0; i < adItems.size(); i++) {
            if (adItems.get(i).getMaxFrequency() > 0) {
                hasFre = true;
            }
        }
        if (!hasFre) {
            // 后台完全没有频控设置，按照原始顺序输出就可以了
            for (int i = 0; i < adItems.size(); i++) {
                ids.add(adItems.get(i).getPlatform());
            }
        } else {
            List<String> reserveIds = new ArrayList<>();
            Map<String, FrequencyRecord> frequency = loadFrequencies(adItems);
            // Example: A capped at 2 with count 2, B uncapped, C capped at 3 with count 1 gives
            // reserve [B, C] and capped [A], so the result is [B, C, A]; both groups keep input
            // order.
            for (int i = 0; i < adItems.size(); i++) {
                AdItem adItem = adItems.get(i);
                FrequencyRecord record = frequency.get(adItem.getPlatform());
                int maxFre = adItem.getMaxFrequency();
                if (maxFre > 0 && record != null && record.getCount() >= maxFre) {
                    // 已达到频控上限，放到最后
                    ids.add(adItem.getPlatform());
                } else {
                    reserveIds.add(adItem.getPlatform());
                }
            }
            ids.addAll(0, reserveIds);
        }
        return ids;
    }

    /**
     * 加载当前广告类型和位置的频控记录，并根据 {@link AdItem#getMaxFrequency()} 补全或更新缓存
     */
    private Map<String, FrequencyRecord> loadFrequencies(List<AdItem> adItems) {
        // Only the first call queries and reconciles; loaded is set by queryRows only when the
        // query completes without an exception, so a failed query is retried, while later calls
        // return the cache unchanged.
        if (!loaded) {
            DatabaseManager.getInstance().queryRows("frequency",
                    "ad_type=? and ad_index=?",
                    new String[] {adType, adIndex + ""}, null, this);
            // 加载好了，确保有频控的广告位都有数据
            if (adItems != null && adItems.size() > 0) {
                for (int i = 0; i < adItems.size(); i++) {
                    AdItem adItem = adItems.get(i);
                    FrequencyRecord record = cache.get(adItem.getPlatform());
                    // A capped platform with no stored row gets a new in-memory record built from
                    // today's date and its cap; it reaches the database only after its first
                    // recorded impression.
                    if (adItem.getMaxFrequency() > 0 && record == null) {
                        // 这个广告位有频控，且没有缓存
                        record = new FrequencyRecord(adItem.getPlatform(), adType, adIndex, currentDate, adItem.getMaxFrequency());
                        cache.put(adItem.getPlatform(), record);
                    }
                    // A changed cap is overwritten in memory, so a platform whose cap dropped to 0
                    // stops counting.
                    if (record != null && record.getTotalCount() != adItem.getMaxFrequency()) {
                        // 这个广告位正配置有变化，需要更新数据
                        record.setTotalCount(adItem.getMaxFrequency());
                    }
                }
            }
        }
        return cache;
    }

    /**
     * 记录一次展现
     */
    public void recordImpression(String id) {
        FrequencyRecord frequencyRecord = cache.get(id);
        if (frequencyRecord != null) {
            // Counting stops at totalCount, so the stored count never exceeds the cap; ids without
            // a cached record are ignored.
            if (frequencyRecord.getCount() < frequencyRecord.getTotalCount()) {
                frequencyRecord.setCount(frequencyRecord.getCount() + 1);
                saveFrequency(frequencyRecord);
            }
        }
    }

    /**
     * replaceRows writes on a background thread, so the row may be stored after this method
     * returns.
     */
    private void saveFrequency(FrequencyRecord frequencyRecord) {
        List<ContentValues> values = new ArrayList<>();
        ContentValues value = new ContentValues();
        value.put("id", frequencyRecord.getId());
        value.put("ad_type", frequencyRecord.getAdType());
        value.put("ad_index", frequencyRecord.getAdIndex());
        value.put("fre_date", frequencyRecord.getDate());
        value.put("fre_count", frequencyRecord.getCount());
        value.put("platform", frequencyRecord.getPlatform());
        value.put("total_count", frequencyRecord.getTotalCount());
        values.add(value);
        DatabaseManager.getInstance().replaceRows("frequency", values);
    }

    @Override
    protected void readRow(Cursor cursor) {
        FrequencyRecord record = new FrequencyRecord();
        record.setId(cursor.getString(cursor.getColumnIndex("id")));
        record.setAdIndex(cursor.getInt(cursor.getColumnIndex("ad_index")));
        record.setAdType(cursor.getString(cursor.getColumnIndex("ad_type")));
        record.setCount(cursor.getInt(cursor.getColumnIndex("fre_count")));
        record.setDate(cursor.getString(cursor.getColumnIndex("fre_date")));
        record.setPlatform(cursor.getString(cursor.getColumnIndex("platform")));
        record.setTotalCount(cursor.getInt(cursor.getColumnIndex("total_count")));
        // Today's count starts again from zero; the reset stays in memory until the next saved
        // impression.
        if (!currentDate.equalsIgnoreCase(record.getDate())) {
            // 如果不是同一天，把当天的展示次数清零
            record.setCount(0);
            record.setDate(currentDate);
        }
        // Keyed by platform, so a later row for the same platform replaces an earlier one.
        cache.put(record.getPlatform(), record);
    }
}
