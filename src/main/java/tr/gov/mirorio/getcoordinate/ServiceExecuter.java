/*
 * Runs a CoordinateService method chosen by name on a background thread, then passes its String
 * result, together with responseTyper, to a second method chosen by name on the main thread. Both
 * calls go through reflection on the one CoordinateService instance. The named methods must
 * therefore be public and have exactly the signatures (String) and (String, Object), or the task
 * ends in a RuntimeException.
 */
package tr.gov.mirorio.getcoordinate;

import android.os.AsyncTask;

import org.json.JSONObject;

// Arka planda CoordinateService'in serviceMethod metodunu çağırır, sonucu ana thread'de responseMethod metoduna verir
public class ServiceExecuter extends AsyncTask<JSONObject, Void, String> {
    private final CoordinateService service = new CoordinateService();
    private final String serviceMethod;
    private final Object[] params;
    private final String responseMethod;
    private final Object responseTyper;

    public ServiceExecuter(String serviceMethod, Object[] params, String responseMethod, Object responseTyper, String value) {
        this.serviceMethod = serviceMethod;
        this.params = params;
        this.responseMethod = responseMethod;
        this.responseTyper = responseTyper;
    }

    @Override
    protected String doInBackground(JSONObject... requests) {
        try {
            // params is spread as the invoke arguments, so it must hold exactly one String to
            // match the (String) signature.
            return (String) CoordinateService.class.getMethod(serviceMethod, String.class).invoke(service, params);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onPostExecute(String response) {
        try {
            CoordinateService.class.getMethod(responseMethod, String.class, Object.class).invoke(service, response, responseTyper);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
