/*
 * Turns one AMap place search callback into the reply it was built with. A non-success code
 * answers an error coded "AMAP_SEARCH_" plus the code, with the SDK's message or a fallback. On
 * success each found place becomes a map of id, name, address, coordinates, city and district, and
 * the answer carries them with the search's keyword and city.
 */
package unnamed;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.xingyuai.shilvshe.app.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Answers one place search's reply with the places that AMap found, or with its error. */
public final class PoiSearchListener implements PoiSearchV2.OnPoiSearchListener {
    private final ReplyResult reply;
    private final MainActivity activity;
    private final String keyword;
    private final String city;

    public PoiSearchListener(ReplyResult reply, MainActivity activity, String keyword, String city) {
        this.reply = reply;
        this.activity = activity;
        this.keyword = keyword;
        this.city = city;
    }

    @Override
    public void onPoiSearched(PoiResultV2 result, int code) {
        // Logged only in debuggable builds, through logDebug.
        activity.logDebug("AmapPoiSearch", "search \"" + keyword + "\" answered " + code);
        if (code != AMapException.CODE_AMAP_SUCCESS) {
            // For example, code 1804 gives the error code "AMAP_SEARCH_1804".
            reply.error(ErrorCodes.withPrefix(code, "AMAP_SEARCH_"), null, ErrorCodes.amapMessage(code, "地图地点搜索失败"));
            return;
        }
        List<Map<String, Object>> places = new ArrayList<>();
        // A null result or a missing POI list still answers success, with an empty places list.
        if (result != null && result.getPois() != null) {
            for (PoiItemV2 item : result.getPois()) {
                Map<String, Object> place = new HashMap<>();
                place.put("id", item.getPoiId());
                place.put("name", item.getTitle());
                place.put("address", item.getSnippet());
                LatLonPoint point = item.getLatLonPoint();
                // A place without a point is kept, with null latitude and longitude.
                place.put("latitude", point == null ? null : point.getLatitude());
                place.put("longitude", point == null ? null : point.getLongitude());
                place.put("city", item.getCityName());
                place.put("district", item.getAdName());
                places.add(place);
            }
        }
        Map<String, Object> answer = new HashMap<>();
        // Keyword and city are echoed back as given to the constructor, not as the SDK returns
        // them.
        answer.put("keyword", keyword);
        answer.put("city", city);
        answer.put("places", places);
        reply.success(answer);
    }

    @Override
    public void onPoiItemSearched(PoiItemV2 item, int code) {
        // Only searchPOIAsyn is used; a single item search is never started.
    }
}
