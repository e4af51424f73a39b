/*
 * Checks that FrequencyCapper moves a platform that has reached its daily cap to the end of the
 * order it returns, and leaves the other platforms in their input order.
 */
package cn.ixdania.admobgensdk.biz.frequency;

import static org.junit.Assert.assertEquals;

import cn.ixdania.admobgensdk.biz.ad.AdItem;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.ADMobGenSdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrequencyCapperTest {

    @Test
    public void platformAtItsDailyCapGoesLast() {
        ADMobGenSDK.instance().initSdk(RuntimeEnvironment.getApplication(), new ADMobGenSdkConfig.Builder().build());
        List<AdItem> items = Arrays.asList(new AdItem("gdt", 1), new AdItem("toutiao", 0), new AdItem("baidu", 2));
        FrequencyCapper capper = new FrequencyCapper("native", 0);

        assertEquals(Arrays.asList("gdt", "toutiao", "baidu"), capper.sortIds(items));
        // After these two impressions, gdt has 1 against its 1 and baidu has 1 against its 2. So
        // only gdt is at its cap, and it moves behind toutiao and baidu, which keep their order.
        capper.recordImpression("gdt");
        capper.recordImpression("baidu");
        assertEquals(Arrays.asList("toutiao", "baidu", "gdt"), capper.sortIds(items));
    }
}
