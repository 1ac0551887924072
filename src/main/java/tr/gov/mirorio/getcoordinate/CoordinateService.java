/*
 * Holds request and response method pairs for the two service calls. Each request method performs
 * an HTTP GET through HttpPostObject and returns the body, or null on any exception. Each response
 * method parses that body and reports to the CoordinateActivity passed as ctx, which must be of
 * that type.
 */
package tr.gov.mirorio.getcoordinate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class CoordinateService {

    public String GetCheckUserInfo(String url)
    {
        HttpPostObject hpo = new HttpPostObject();
        String responseJson = null;
        try {
            responseJson = hpo.HttpGet(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseJson;
    }

    /**
     * Delivers the parsed duty list, or null when the body is null or does not parse.
     * getJSONObject and getJSONArray throw rather than return null when a key is missing, so a
     * missing "content" or duty array ends in the catch. A null list makes the activity show its
     * unauthorized dialog.
     */
    public void GetResponseCheckUserInfo(String e, Object ctx)
    {
        try {
            if (e != null) {
                JSONObject jsonObject = new JSONObject(e).getJSONObject("content");
                if(jsonObject != null) {
                    JSONArray jsonOrganization = jsonObject.getJSONArray("ogretmenGorevBilgisi");
                    ArrayList<UserInfo> listUserInfo = ParseToObject.ParseObjcetUserInfo(jsonOrganization);
                    ((CoordinateActivity) ctx).CheckUserInfoValid(listUserInfo);
                }
                else{
                    ((CoordinateActivity) ctx).CheckUserInfoValid(null);
                }
            } else {
                ((CoordinateActivity) ctx).CheckUserInfoValid(null);
            }
        } catch (JSONException e1) {
            ((CoordinateActivity) ctx).CheckUserInfoValid(null);
        }
    }
    public String SendCoordinate(String url)
    {
        HttpPostObject hpo = new HttpPostObject();
        String responseJson = null;
        try {
            responseJson = hpo.HttpGet(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseJson;
    }
    /**
     * Reports success only when resultCode matches the fixed success code, ignoring case. Any
     * other code, a null body, a missing resultCode or malformed JSON reports failure.
     */
    public void SendCoordinateResponse(String e, Object ctx)
    {
        try {
            if (e != null) {
                JSONObject jsonObject = new JSONObject(e);
                if (jsonObject != null) {
                    String resCode = jsonObject.getString("resultCode");
                    if(resCode.equalsIgnoreCase("EBA.001")){
                        ((CoordinateActivity) ctx).SendCoordinateResponse(true);
                    }else{
                        ((CoordinateActivity) ctx).SendCoordinateResponse(false);
                    }
                } else {
                    ((CoordinateActivity) ctx).SendCoordinateResponse(false);
                }
            } else {
                ((CoordinateActivity) ctx).SendCoordinateResponse(false);
            }
        } catch (JSONException e1) {
            ((CoordinateActivity) ctx).SendCoordinateResponse(false);
        }
    }

}
