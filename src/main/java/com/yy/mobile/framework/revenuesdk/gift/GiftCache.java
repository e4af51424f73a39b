/*
 * Keeps gift lists and their hashes in memory under a "channel_category" key, with one disk entry
 * per pair. getGiftList is the only read path that touches disk: on a memory miss it loads and
 * parses the stored entry and fills both maps. updateGiftCache replaces a pair in memory at once
 * and posts the disk write to the work handler, so disk can briefly lag behind memory. The id
 * lookups, removal and clearing act on memory only.
 */
package com.yy.mobile.framework.revenuesdk.gift;

import android.content.Context;
import android.os.Handler;

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;
import com.yy.mobile.framework.revenuesdk.gift.util.GiftCacheFileUtil;
import com.yy.mobile.framework.revenuesdk.gift.util.GiftListParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The gift lists of an app per channel and category, with their version hash; each list is also
 * kept on disk (GiftCacheFileUtil) by the work handler and read back from there on a miss.
 */
class GiftCache {
    private final Context context;
    private final Handler workHandler;
    /**
     * Both maps use key() and are filled and emptied together.
     */
    private final Map<String, List<GiftInfo>> lists = new ConcurrentHashMap<>();
    private final Map<String, String> hashes = new ConcurrentHashMap<>();

    GiftCache(int appId, Context context, Handler workHandler, int usedChannel) {
        this.context = context;
        this.workHandler = workHandler;
    }

    private static String key(int usedChannel, int categoryId) {
        // Example: channel 3, category 7 gives "3_7". findGiftById relies on the underscore after
        // the channel.
        return usedChannel + "_" + categoryId;
    }

    List<GiftInfo> getGiftList(int usedChannel, int categoryId) {
        String key = key(usedChannel, categoryId);
        // With no context, a miss returns null without reading disk. A stored entry without
        // compressed data is not loaded, so that miss also returns null.
        if (!lists.containsKey(key) && context != null) {
            GiftCacheInfo info = GiftCacheFileUtil.readGiftCacheInfo(context, usedChannel, categoryId);
            if (info != null && !"".equals(info.compressData)) {
                lists.put(key, GiftListParser.parseGiftList(info.compressData, usedChannel, info.urlPrefix, categoryId));
                hashes.put(key, info.md5Hash);
            }
        }
        return lists.get(key);
    }

    String getMd5Hash(int usedChannel, int categoryId) {
        // Calling getGiftList first lets a hash stored on disk be loaded. An absent hash yields an
        // empty string rather than null.
        String hash = getGiftList(usedChannel, categoryId) == null ? null : hashes.get(key(usedChannel, categoryId));
        return hash == null ? "" : hash;
    }

    void updateGiftCache(int usedChannel, int categoryId, List<GiftInfo> gifts, String urlPrefix,
                         String compressData, String md5Hash) {
        lists.put(key(usedChannel, categoryId), gifts);
        hashes.put(key(usedChannel, categoryId), md5Hash);
        GiftCacheInfo info = new GiftCacheInfo();
        info.cacheType = usedChannel;
        info.cacheId = categoryId;
        info.md5Hash = md5Hash;
        info.urlPrefix = urlPrefix;
        info.compressData = compressData;
        // Memory is already updated at this point. Without a context the pair lives only in
        // memory.
        if (context != null) {
            workHandler.post(() -> GiftCacheFileUtil.writeGiftCacheInfo(context, info));
        }
    }

    GiftInfo getGiftById(int giftId) {
        // Scans only the lists already loaded, in the map's unspecified order, so if two lists
        // hold the same id, either may be returned.
        for (List<GiftInfo> gifts : lists.values()) {
            GiftInfo gift = find(gifts, giftId);
            if (gift != null) {
                return gift;
            }
        }
        return null;
    }

    GiftInfo findGiftById(int giftId, int usedChannel) {
        for (Map.Entry<String, List<GiftInfo>> e : lists.entrySet()) {
            // Matches on the "channel_" prefix: for channel 1, key "1_5" matches but "11_5" does
            // not.
            GiftInfo gift = e.getKey().startsWith(usedChannel + "_") ? find(e.getValue(), giftId) : null;
            if (gift != null) {
                return gift;
            }
        }
        return null;
    }

    private static GiftInfo find(List<GiftInfo> gifts, int giftId) {
        for (GiftInfo gift : gifts) {
            if (gift.propsId == giftId) {
                return gift;
            }
        }
        return null;
    }

    void removeGiftCache(int usedChannel, int categoryId) {
        // Only memory is dropped. The disk entry stays, so the next getGiftList for this pair
        // reads it back.
        lists.remove(key(usedChannel, categoryId));
        hashes.remove(key(usedChannel, categoryId));
    }

    void clearByChannelAndCategory(int usedChannel, int categoryId) {
        removeGiftCache(usedChannel, categoryId);
    }

    void clear() {
        // Disk entries are untouched and are reloaded by later getGiftList calls.
        lists.clear();
        hashes.clear();
    }
}
