/*
 * Shows a screen where an authorized user sends the device's current coordinates for a chosen
 * institution. At start it locks orientation by screen size, shows a warning, then starts the
 * companion account app's login activity for result, or offers that app's store page. A result
 * code of 101 carries the user identity: the activity then requests the user's duties, wires the
 * views and asks for the map. CheckUserInfoValid fills the institution spinner from the reply, and
 * onMapReady stores the location as coordinate. The send button confirms, then issues the insert
 * request, whose outcome returns through SendCoordinateResponse. Requests go through
 * CallServiceExecuter with method names that match CoordinateService methods.
 */
package tr.gov.mirorio.getcoordinate;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CoordinateActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener, OnMapReadyCallback {
    /**
     * User identity taken from the login result and put into both request URLs; it stays empty
     * until a result code of 101 arrives.
     */
    private String tckn="";
    private TextView welcomeText; // karşılamak için kullanılan textview
    private Spinner schoolSpinner;// Koordinat alınabilen kurumları listelemek için olusturduğumuz spinner
    private Button sendButton;
    public TextView adressed;
    public Context context;
    int userSchoolId;
    /**
     * Collects the address lines of the geocoded location, appended with no separator.
     */
    public StringBuilder adres = new StringBuilder(100);
    /**
     * Result of the last reverse geocoding; it is static, so it outlives this activity instance.
     */
    public static List<Address> addresses;
    GoogleMap googleMap;
    GPSTracker gpsTracker;
    public static double staticDiagonalInches;
    /**
     * Institution code of the selected spinner row, set by the selection callbacks and sent with
     * the coordinate.
     */
    String schoolId;
    /**
     * Location as "latitude,longitude", for example "39.5,32.25". It is null until onMapReady
     * reads a location, and the send button refuses while it is null.
     */
    String coordinate;
    boolean hesapInstalled = false;
    /**
     * Index-aligned with the spinner's rows, so a spinner position looks up its institution code
     * here.
     */
    List<String> institutionCodes = new ArrayList<String>();
    /**
     * Index-aligned with the list passed to CheckUserInfoValid.
     */
    List<String> dutyCodes= new ArrayList<String>();
    /**
     * Becomes true once any entry has an accepted duty code; if it is still false after the check,
     * the activity closes.
     */
    Boolean authorized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coordinate);
        context = CoordinateActivity.this;

        staticDiagonalInches = getInch();
        // A diagonal of 6.3 inches or more gets landscape, 4.5 up to 6.3 gets portrait, and
        // smaller screens keep the system default.
        if (staticDiagonalInches >= 6.3){ // tablet-sized screen
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if (staticDiagonalInches >= 4.5){ // phone-sized screen

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // uygulama açılır açılmaz çıkan uyarı
        new AlertDialog.Builder(context).setTitle(R.string.warning) // uyarının başlığı
                .setMessage(R.string.critical_warning) // uyarının mesajı
                .setPositiveButton(R.string.okey, new DialogInterface.OnClickListener() { // TAMAM butonu onClick fonk

                    public void onClick(DialogInterface dialog, int which) {
                        // Cihaz üzerinde EBA HESAP kurulu olup olmadığına bakılıyor
                        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        final PackageManager pm = context.getPackageManager();
                        // Scans every launcher activity for one whose process name contains the
                        // companion app's package. On a match it starts that app's login activity
                        // with an app id extra, using request code 77; the reply reaches
                        // onActivityResult.
                        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(mainIntent, 0);

                        for(int i=0; i<resolveInfoList.size(); i++)
                        {
                            if(resolveInfoList.get(i).activityInfo.processName.contains("tr.gov.mirorio.hesap"))
                            {
                                hesapInstalled = true;
                                Intent intent = new Intent();

                                intent.setClassName("tr.gov.mirorio.hesap", "tr.gov.mirorio.hesap.SSOLoginActivity");
                                intent.putExtra("appnid", "YOUR_APP_ID");
                                startActivityForResult(intent, 77);
                            }
                        }
                        // Eğer kurulu değilse Marketten indirmek için mesaj gönderiliyor
                        if(!hesapInstalled){
                                    new AlertDialog.Builder(context)
                                            .setTitle(R.string.warning)
                                            .setMessage(R.string.eba_warning_text)
                                            .setPositiveButton(R.string.okey, new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int which) {
                                                    final String appPackageName = getPackageName();
                                                    try {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "tr.gov.mirorio.hesap")));
                                                    } catch (ActivityNotFoundException anfe) {
                                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                                Uri.parse("https://play.google.com/store/apps/details?id=" + "tr.gov.mirorio.hesap")));
                                                    }
                                                }

                                            })
                                            .setCancelable(false)
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .show();
                        }
                    }

                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Declining the first warning closes the activity; the dialog is not
                        // cancelable, so one of the two buttons must be pressed.
                        finish();
                    }

                }).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert).show();
    }
    // Android cihaz üzerindeki geri butonuna basılınca uyarı mesajı çiksın ve iptal edilmesi durumunda mevcut aktiviteden devam edebilsin
    @Override
    public void onBackPressed() {
        // Back press asks for confirmation instead of leaving; "No" and outside taps just dismiss
        // the dialog.
        new AlertDialog.Builder(context).setTitle(R.string.warning) // geri basılınca çıkan uyarının başlığı
                .setMessage(R.string.exit_application_text) // uyarılının mesajı
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() { // EVET butonu onClick fonk

                    public void onClick(DialogInterface dialog, int which) {
                        finish();// Uygulamadan çıkış yapıyoruz
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() { // HAYIR butonu onClick fonk

            public void onClick(DialogInterface dialog, int which) {

            } // basılınca uygulamaya geri döner
        }).setCancelable(true).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only the result code 101 is treated as a successful login; any other result shows a
        // toast and leaves the views unwired.
        if (resultCode == 101){
            tckn = data.getExtras().getString("ebaTckn");
            // Starts the duty lookup with the user id and the password as query parameters; its
            // parsed reply arrives later in CheckUserInfoValid.
            CallServiceExecuter(context, true, "GetCheckUserInfo",
                    new Object[]{CoordinateConstants.COORDINATE_URL + "/GetUserInfo?tckn="+tckn+"&pass="+CoordinateConstants.COORDINATE_PASSWORD},
                    "GetResponseCheckUserInfo", this, "false");
            userSchoolId = data.getExtras().getInt("ebaUserScholID");

            // Views are looked up only after a successful login, so they are unassigned before
            // that.
            welcomeText = (TextView)findViewById(R.id.textView);
            adressed = (TextView)findViewById(R.id.adres);
            schoolSpinner = (Spinner)findViewById(R.id.spinner);
            welcomeText.setText(App.getContext().getString(R.string.welcome)+" "+data.getExtras().getString("ebaUserFullname"));
            sendButton = (Button)findViewById(R.id.sendBtn);
            schoolSpinner.setOnItemSelectedListener(this);
            final SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The map loads asynchronously, and onMapReady then fills coordinate and the address
            // text.
            supportMapFragment.getMapAsync(this);
            sendButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reports failure at once when no institution has been listed or no location
                    // has been read yet.
                    if (schoolSpinner.getSelectedItem() == null || coordinate == null) { // okul listesi ya da konum henüz yok
                        SendCoordinateResponse(false);
                        return;
                    }
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.warning)
                            .setMessage(schoolSpinner.getSelectedItem().toString()+" "+App.getContext().getString(R.string.sending_coordinate_info_text))
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sends the user id, the selected institution code and the
                                    // coordinate; the reply is reported through
                                    // SendCoordinateResponse.
                                    CallServiceExecuter(context, true, "SendCoordinate",
                                            new Object[]{CoordinateConstants.COORDINATE__INSERT_URL + "/AddSchoolCoordinate?tckn="+tckn+"&schoolId="+schoolId+"&coordinate="+coordinate},
                                            "SendCoordinateResponse", CoordinateActivity.this, "false");
                                }
                            })
                            .setCancelable(true)
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            });
        }
        else
        {
            Toast.makeText(context,R.string.wrong_enter,Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Copies each entry's duty code, then keeps only entries whose code is one of five fixed
     * values. Each kept entry adds its name to the spinner and its code to institutionCodes. For
     * example, with entries coded X and 9501, only the second is listed, and spinner position 0
     * maps to its institution code. A null list, or no accepted code, leads to a non-cancelable
     * dialog that closes the activity.
     */
    public void CheckUserInfoValid(ArrayList<UserInfo> listUserInfo) {

        List<String> schoolNames= new ArrayList<String>();
        // a failed request delivers no list; it is then treated as unauthorized
        if (listUserInfo != null) {
            for(int i=0; i<listUserInfo.size(); i++)
            {
                UserInfo usInfo = listUserInfo.get(i);
                dutyCodes.add(i,usInfo.gorevKodu);
            }
            for(int i=0; i<dutyCodes.size();i++){
                if(dutyCodes.get(i).equalsIgnoreCase("9500") || dutyCodes.get(i).equalsIgnoreCase("9502")|| dutyCodes.get(i).equalsIgnoreCase("9805")
                        || dutyCodes.get(i).equalsIgnoreCase("9501") || dutyCodes.get(i).equalsIgnoreCase("9809"))
                {
                    UserInfo usInfo = listUserInfo.get(i);
                    authorized = true;
                    schoolNames.add(usInfo.kurumAdi);
                    institutionCodes.add(usInfo.kurumKodu);
                    // The adapter is rebuilt on each match over the same growing name list, so the
                    // last adapter shows every accepted institution.
                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text, schoolNames);
                    spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                    schoolSpinner.setAdapter(spinnerAdapter);
                }

            }
        }
        if(!authorized)
        {
            new AlertDialog.Builder(this).setTitle(R.string.warning) // uyarının başlığı
                    .setMessage(R.string.wrong_authorization) // uyarının mesajı
                    .setPositiveButton(R.string.okey, new DialogInterface.OnClickListener() { // TAMAM butonu onClick fonk
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }
    /**
     * Shows the success or failure toast; it is reached from the service response and from the
     * send button guard.
     */
    public void SendCoordinateResponse(Boolean isSucces) {
        if(isSucces){
            Toast.makeText(context, R.string.success_send_coordinate,Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(context, R.string.fail_send_coordinate,Toast.LENGTH_LONG).show();
        }
    }

    public void CallServiceExecuter(Context context, boolean isPost, String srvResponse, Object[] params, String responseMethod, Object responseTyper, String value) {
        // Sends only while a mobile or Wi-Fi network is connected; otherwise nothing is sent and
        // no response method runs.
        if (isConnected3g(context) || isConnectedWifi(context)) {
            JSONObject jsonRequest = new JSONObject();
            ServiceExecuter serviceExec = new ServiceExecuter(srvResponse, params, responseMethod, responseTyper, value);
            // An empty JSON object is passed as the task argument; the request data travels in
            // params.
            serviceExec.execute(jsonRequest);
        }
    }

    public boolean isConnected3g(Context c) {
        boolean result = false;

        // Any exception while querying connectivity counts as not connected.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;
            if (connectivityManager != null) {
                info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            }

            if (info == null) {
                result = false;
            } else {
                result = info.isConnected();
            }
        } catch (Exception ex) {
            result = false;
        }

        return result;
    }

    public boolean isConnectedWifi(Context c) {
        boolean result = false;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;
            if (connectivityManager != null) {
                info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            }

            if (info == null)
                result = false;
            else
                result = info.isConnected();
        } catch (Exception ex) {
            result = false;
        }

        return result;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.e("YOK", parent.getItemAtPosition(position).toString());
        // Spinner rows and institutionCodes were filled together, so the position indexes both
        // lists.
        schoolId = institutionCodes.get(position);
        Log.e("YOK", schoolId);

    }
    public void onNothingSelected(AdapterView<?> parent) {
        // Falls back to the first listed institution.
        schoolId = institutionCodes.get(0);
        Log.e("YOK", schoolId);
    }

    public void onMapReady(GoogleMap map) {
       googleMap = map;
        gpsTracker = new GPSTracker(this);
        double latitude = 0;
        double longitude = 0;
        // Without fine location permission, it requests it with code 10 and stops;
        // onRequestPermissionsResult calls this method again once permission is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    10);
            return; // izin verilince onRequestPermissionsResult haritayı yeniden hazırlar
        }
        googleMap.setMyLocationEnabled(true);
        // When a location is available, it zooms to level 16 on it, stores coordinate and
        // reverse-geocodes one address. Otherwise it shows the tracker's settings alert.
        if(gpsTracker.canGetLocation()){

            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
            coordinate = latitude + "," + longitude;
            Geocoder geocoder = new Geocoder(context);
            try {
                // On an IOException, addresses keeps its previous value, which the check below may
                // still use.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                Log.e("Geocoder", e.getMessage());
            }

        if (adres != null && addresses != null && addresses.size() > 0) {
                // The loop bound is inclusive; getMaxAddressLineIndex returns -1 for an address
                // with no lines, so nothing is appended then.
                for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                    adres.append(addresses.get(0).getAddressLine(i));
                }
                adressed.setText(adres);
            }

        }else{
            gpsTracker.showSettingsAlert();
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reruns onMapReady with the stored map only for request code 10 when the first permission
        // was granted.
        if (requestCode == 10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onMapReady(googleMap);
        }
    }
    public double getInch(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixels divided by the per-axis density give inches, and the diagonal follows from
        // Pythagoras. For example, 720 by 1280 pixels at 320 dpi gives 2.25 and 4.0 inches, a
        // diagonal of about 4.59, which is portrait in onCreate.
        float heightDpi = dm.heightPixels / dm.ydpi;
        float widthDpi = dm.widthPixels / dm.xdpi;
        double diagonalInches = Math.sqrt(widthDpi * widthDpi + heightDpi * heightDpi);

        return diagonalInches;
    }

}
