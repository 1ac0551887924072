/*
 * Drives CoordinateActivity through its whole flow under Robolectric: the opening warning, the
 * hand-off to the sign-in app, the duty lookup against a local CoordinateWebService, the map and
 * address, and sending a coordinate. Each test starts a fresh server in setUp and stops it in
 * tearDown. AsyncTask work goes through an executor that runs it on a real thread, waits for it
 * and counts it in requests, so a test can assert how many service calls were made. Clicks idle
 * the main looper so that the activity's reactions have run before the asserts.
 */
package tr.gov.mirorio.getcoordinate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import webservice.CoordinateWebService;

@RunWith(RobolectricTestRunner.class)
public class CoordinateActivityTest {
    private static final String AUTHORISED = "10000000146"; // two authorised duties and one other
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts every AsyncTask handed to the executor; in these tests those are the service calls.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private CoordinateWebService service;

    @Before
    public void setUp() throws Exception {
        // The server reads stubs/webservice/staff.csv relative to the working directory and binds
        // a fixed localhost port. Tests must therefore run from the project root and one at a
        // time, and tearDown's stop frees the port for the next test.
        service = new CoordinateWebService();
        // the service call's background runs on a thread of its own, and is waited for
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            requests.incrementAndGet();
            Thread thread = new Thread(command);
            thread.start();
            try {
                // Joining makes execute synchronous: when it returns, the background work is done,
                // and only the delivery to onPostExecute waits for the main looper to idle.
                thread.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /**
     * Idles after the click so that posted work, such as the dismissal and the activity's
     * response, runs before the caller asserts.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        // Always the most recently shown dialog, so each assert reads whatever dialog the last
        // step opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void installSignInApp() {
        ComponentName launcher = new ComponentName("tr.gov.mirorio.hesap", "tr.gov.mirorio.hesap.MainActivity");
        // Registers a launcher activity for the sign-in app's package so that the package counts
        // as installed; without it, OK leads to the store instead, as
        // withoutSignInAppOkOpensItsStorePage checks.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher).processName = "tr.gov.mirorio.hesap";
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Launches the app and accepts the opening warning; with the sign-in app present, this starts
     * its login screen for a result.
     */
    private CoordinateActivity launchWithSignInAppAndPressOk() throws Exception {
        installSignInApp();
        CoordinateActivity activity = (CoordinateActivity) Launcher.launch();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        return activity;
    }

    // Starts the app, signs in through the sign-in app and waits for the service's answer.
    private CoordinateActivity signIn(String tckn, int resultCode) throws Exception {
        CoordinateActivity activity = launchWithSignInAppAndPressOk();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // Answers the login request with the given resultCode: 101 is the successful sign-in in
        // these tests and 0 stands for any other. The tckn extra selects the staff entries that
        // the service returns.
        shadowOf(activity).receiveResult(login.intent, resultCode, new Intent().putExtra("ebaTckn", tckn)
                .putExtra("ebaUserScholID", 712345).putExtra("ebaUserFullname", "Ayşe Yılmaz"));
        // Idles so that the result's handling, the service request it starts and that request's
        // posted response have all run before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsWarningAndCancelCloses() throws Exception {
        CoordinateActivity activity = (CoordinateActivity) Launcher.launch();
        assertEquals(app.getString(R.string.critical_warning), shadowOf(dialog()).getMessage());
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void orientationFollowsScreenSize() throws Exception {
        // Qualifiers are set before each launch: 800x1280dp gets landscape, 400x720dp portrait,
        // and 320x470dp no fixed orientation, so the activity chooses by screen size.
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Launcher.launch().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("w400dp-h720dp");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, Launcher.launch().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("w320dp-h470dp");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, Launcher.launch().getRequestedOrientation());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        CoordinateActivity activity = (CoordinateActivity) Launcher.launch();
        // Back opens the exit dialog rather than finishing: declining it keeps the activity, and
        // only confirming it finishes.
        activity.onBackPressed();
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertEquals(app.getString(R.string.exit_application_text), shadowOf(dialog()).getMessage());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okStartsSignInApp() throws Exception {
        CoordinateActivity activity = launchWithSignInAppAndPressOk();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in starts for result with request code 77, targets the sign-in app's
        // SSOLoginActivity and carries YOUR_APP_ID under appnid.
        assertEquals(77, login.requestCode);
        assertEquals("tr.gov.mirorio.hesap.SSOLoginActivity", login.intent.getComponent().getClassName());
        assertEquals("YOUR_APP_ID", login.intent.getStringExtra("appnid"));
    }

    @Test
    public void withoutSignInAppOkOpensItsStorePage() throws Exception {
        CoordinateActivity activity = (CoordinateActivity) Launcher.launch();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Without the sign-in app, OK opens the eba warning instead, and its OK tries the market
        // URI first.
        assertEquals(app.getString(R.string.eba_warning_text), shadowOf(dialog()).getMessage());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=tr.gov.mirorio.hesap", shadowOf(activity).getNextStartedActivity().getDataString());
        // with no market app, the store's web page
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // From here, startActivity throws ActivityNotFoundException when nothing resolves the
        // intent. Only the https browser is registered, so the market URI fails and the store's
        // web page is started instead.
        shadowOf(app).checkActivities(true);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=tr.gov.mirorio.hesap",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void signInGreetsAndListsOnlyAuthorisedSchools() throws Exception {
        CoordinateActivity activity = signIn(AUTHORISED, 101);
        // The greeting joins the welcome string and ebaUserFullname with a space. The spinner
        // holds only the schools of authorised duties, so this tckn's third duty is left out.
        assertEquals(app.getString(R.string.welcome) + " Ayşe Yılmaz", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals(2, spinner.getCount());
        assertEquals("Cumhuriyet İlkokulu", spinner.getItemAtPosition(0));
        assertEquals("Atatürk Ortaokulu", spinner.getItemAtPosition(1));
    }

    @Test
    public void otherResultShowsWrongEnter() throws Exception {
        signIn(AUTHORISED, 0);
        assertEquals(app.getString(R.string.wrong_enter), ShadowToast.getTextOfLatestToast());
        // A resultCode other than 101 shows the wrong_enter toast and starts no request, so the
        // executor count stays 0.
        assertEquals(0, requests.get());
    }

    @Test
    public void noAuthorisedDutyOrNoAnswerShowsWrongAuthorizationWhoseOkCloses() throws Exception {
        // For this tckn the service returns no authorised duty, so the activity shows
        // wrong_authorization, and OK there finishes the activity.
        CoordinateActivity activity = signIn("20000000028", 101);
        assertEquals(app.getString(R.string.wrong_authorization), shadowOf(dialog()).getMessage());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // With the server stopped, the request cannot connect and the same dialog follows.
        service.stop();
        signIn(AUTHORISED, 101);
        assertEquals(app.getString(R.string.wrong_authorization), shadowOf(dialog()).getMessage());
        // an answer that is not the service's JSON
        new CoordinateService().GetResponseCheckUserInfo("<html>", Launcher.launch());
        assertEquals(app.getString(R.string.wrong_authorization), shadowOf(dialog()).getMessage());
    }

    @Test
    public void withoutConnectionNoRequestIsSentAndSendIsRefused() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With both the mobile and wifi network infos cleared, the activity finds no connection,
        // so sign-in sends no request and Send is refused.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        CoordinateActivity activity = signIn(AUTHORISED, 101);
        assertEquals(0, requests.get());
        activity.findViewById(R.id.sendBtn).performClick();
        assertEquals(app.getString(R.string.fail_send_coordinate), ShadowToast.getTextOfLatestToast());
    }

    // The device's geocoder, which knows one address.
    @Implements(Geocoder.class)
    public static class AnkaraGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Kızılay, Ankara");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = AnkaraGeocoder.class)
    public void mapShowsLocationAndSendSendsItForChosenSchool() throws Exception {
        // An installed gms package makes the availability check report 0, so the fragment creates
        // its map instead of the install panel.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.google.android.gms", "gms.Main"));
        // Granted before launch, so the activity can turn on the my-location layer, which the map
        // refuses without this permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.92);
        location.setLongitude(32.85);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);

        CoordinateActivity activity = signIn(AUTHORISED, 101);
        TextView map = (TextView) ((ViewGroup) activity.findViewById(R.id.map)).getChildAt(0);
        // The placeholder text shows the camera moved to the simulated fix at zoom 16 with
        // my-location on.
        assertEquals("39.92,32.85 zoom 16.0\nKonumum açık", map.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.adres)).getText().toString().contains("Kızılay, Ankara"));

        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
        // Index 1 selects Atatürk Ortaokulu; idling lets the spinner's selection callback run
        // before Send.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.sendBtn).performClick();
        // Send first asks for confirmation naming the chosen school; declining sends nothing, and
        // the second attempt is confirmed.
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Atatürk Ortaokulu "));
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        activity.findViewById(R.id.sendBtn).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // There are two requests in all, the duty lookup and the one confirmed send; the server
        // stored the coordinate under 723456, the chosen school's code.
        assertEquals(2, requests.get());
        assertEquals("39.92,32.85", service.coordinates.get("723456"));
        assertEquals(app.getString(R.string.success_send_coordinate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutLocationAsksPermissionOffersSettingsAndSendIsRefused() throws Exception {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.google.android.gms", "gms.Main"));
        CoordinateActivity activity = signIn(AUTHORISED, 101);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // once granted, my-location is on; the GPS has no fix, so the settings are offered
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission result is passed back with request code 10. Once it is granted,
        // my-location goes on, but without a fix the map keeps its default text and the GPS
        // settings alert appears.
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        TextView map = (TextView) ((ViewGroup) activity.findViewById(R.id.map)).getChildAt(0);
        assertEquals("Harita\nKonumum açık", map.getText().toString());
        assertEquals(app.getString(R.string.gps_settings_text), shadowOf(dialog()).getMessage());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.sendBtn).performClick();
        // Send without a fix is refused and adds no request beyond the duty lookup.
        assertEquals(1, requests.get());
        assertEquals(app.getString(R.string.fail_send_coordinate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPlayServicesMapAreaShowsPanelWhoseButtonOpensStore() throws Exception {
        CoordinateActivity activity = (CoordinateActivity) Launcher.launch();
        // No gms package is registered here, so the availability check reports 1 and the map area
        // holds the helper's panel. Its button starts the store intent.
        ViewGroup panel = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.map)).getChildAt(0);
        assertEquals("Bu uygulama, cihazınızda olmayan Google Play Hizmetleri ile çalışır.", ((TextView) panel.getChildAt(0)).getText());
        panel.findViewById(android.R.id.button1).performClick();
        assertEquals("market://details?id=com.google.android.gms", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
