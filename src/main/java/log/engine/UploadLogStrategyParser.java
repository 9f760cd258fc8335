/*
 * Parses a strategy response and stores its launch, wifi-only, size, interval and skipped-page
 * settings in the UploadLogStrategyBean singleton, applying nothing unless the status is 200.
 */
package log.engine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadLogStrategyParser {

    public void parseStrategy(int statusCode, String json) throws JSONException {
        // The body is parsed before the status check, so invalid JSON throws even for a non-200
        // response.
        JSONObject jsonObject = new JSONObject(json);
        if (statusCode == 200) {
            //解析jsonObject
            boolean isUploadStart = jsonObject.optBoolean("onLaunch");
            boolean isUploadWifi = jsonObject.optBoolean("openWifi");
            int strategySize = jsonObject.optInt("size");
            String strategyInterVal = jsonObject.optString("interval");
            // skipPages is required and throws when absent, which rejects the whole strategy. The
            // other keys fall back to false, 0 or an empty string.
            JSONArray arrayFilterPage = jsonObject.getJSONArray("skipPages");

            ArrayList<String> listFilterPage = new ArrayList<>();
            if (arrayFilterPage.length() != 0) {
                for (int i = 0; i < arrayFilterPage.length(); i++) {
                    listFilterPage.add(arrayFilterPage.optString(i));
                }
            }

            UploadLogStrategyBean.getInstance().setUploadLogStrategyBean(isUploadStart, isUploadWifi, strategySize, strategyInterVal, listFilterPage);
        }
    }
}
