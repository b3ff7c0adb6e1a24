/*
 * Robolectric tests of map_search: the channel checks consent and the keyword, then runs an AMap
 * POI search that fails offline. PoiSearchListener is also driven directly with a built result to
 * check how places and errors are mapped into the reply.
 */
package com.xingyuai.shilvshe.app;

import static org.junit.Assert.assertEquals;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import unnamed.PoiSearchListener;

public class PlaceSearchTest extends ChannelHarness {
    @Test
    public void searchAnswersAMapsError() throws Exception {
        // The keyword is padded with spaces; a keyword that is only spaces is rejected with
        // INVALID_KEYWORD.
        String westLake = "{\"keyword\":\" 西湖 \",\"city\":\"杭州\"}";
        assertEquals("CONSENT_REQUIRED", call("map_search", "search", westLake).code);
        call("privacy_consent", "accept", "{}");
        assertEquals("INVALID_KEYWORD", call("map_search", "search", "{\"keyword\":\"   \"}").code);
        Reply reply = await(call("map_search", "search", westLake));
        // Offline, AMap reports 1804, and its own error message is passed on as the reply's value.
        assertEquals("AMAP_SEARCH_1804", reply.code);
        assertEquals("未知主机 - UnKnowHostException", reply.value);
    }

    @Test
    public void listenerAnswersThePlacesFound() throws Exception {
        Reply reply = new Reply();
        // The listener is given the reply to fill, plus the keyword and city the search was made
        // with.
        PoiSearchListener listener = new PoiSearchListener(reply, activity, "西湖", "杭州");
        PoiItemV2 item = new PoiItemV2("B0FFF", new LatLonPoint(30.25, 120.15), "西湖风景名胜区", "龙井路1号");
        item.setCityName("杭州市");
        item.setAdName("西湖区");
        ArrayList<PoiItemV2> items = new ArrayList<>(List.of(item));
        // 1000 is the success code here, so the page of one item is mapped into places.
        listener.onPoiSearched(PoiResultV2.createPagedResult(new PoiSearchV2.Query("西湖", "", "杭州"), null, 1, items), 1000);
        Map<?, ?> answer = (Map<?, ?>) reply.value;
        // The answer's city is the one requested ("杭州"), not the item's city name ("杭州市").
        assertEquals("杭州", answer.get("city"));
        Map<?, ?> place = (Map<?, ?>) ((List<?>) answer.get("places")).get(0);
        // Each place carries id, name, address, latitude, longitude, city and district, taken from
        // the item in that order.
        assertEquals("B0FFF|西湖风景名胜区|龙井路1号|30.25|120.15|杭州市|西湖区", String.join("|", place.get("id").toString(), place.get("name").toString(),
                place.get("address").toString(), place.get("latitude").toString(), place.get("longitude").toString(), place.get("city").toString(), place.get("district").toString()));
        listener.onPoiSearched(null, 99999);
        // A failure code with no result gives AMAP_SEARCH_ plus the code and a fixed message
        // instead of AMap's.
        assertEquals("AMAP_SEARCH_99999", reply.code);
        assertEquals("地图地点搜索失败", reply.value);
    }
}
