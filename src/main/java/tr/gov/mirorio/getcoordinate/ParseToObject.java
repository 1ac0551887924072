/*
 * Turns a JSON array of duty objects into a list of UserInfo, one entry per element, kept in array
 * order.
 */
package tr.gov.mirorio.getcoordinate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ParseToObject {

    public static ArrayList<UserInfo> ParseObjcetUserInfo(JSONArray jsonArray) throws JSONException
    {
        ArrayList<UserInfo> listUserInfo = new ArrayList<UserInfo>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            UserInfo userInfo = new UserInfo();
            // getString throws JSONException when a key is missing, so one incomplete element
            // fails the whole parse; an empty array gives an empty list.
            userInfo.gorevKodu = jsonObject.getString("gorevKodu");
            userInfo.kurumAdi = jsonObject.getString("kurumAdi");
            userInfo.kurumKodu = jsonObject.getString("kurumKodu");
            listUserInfo.add(userInfo);
        }
        return listUserInfo;
    }
}
