/*
 * Offers static steps that tests chain into user journeys: start BackEnd, seed states and a role,
 * open screens with Robolectric, type, click, pick spinner rows, then wait. Messages and screen
 * changes posted from other threads only run when the main looper is idled. So every wait goes
 * through await, which idles that looper and polls a condition; awaitMessage, awaitStarted, select
 * and shown are built on it.
 */
package com.ads.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dao.LOGINDAO;
import com.android.dbstorage.SharedPreferenceUtil;
import com.getset.CITYNSTATE;
import com.util.K;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.BackEnd;

/**
 * Drives the app as its user and its host would: the back-end stand-in, typing, clicking, and
 * waiting for the HTTP threads' replies on the main looper.
 */
public final class Flow {

    /**
     * No instances; every step is static.
     */
    private Flow() {
    }

    /** The back-end stand-in, running with its seed data only. */
    public static BackEnd backEnd() throws IOException {
        BackEnd backEnd = BackEnd.start();
        backEnd.reset();
        return backEnd;
    }

    /** Runs the main looper until condition holds; the HTTP threads answer meanwhile. */
    public static void await(BooleanSupplier condition) {
        // Fifteen-second deadline. Idling first means a condition that is already true returns
        // after one pass.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // On timeout the latest Toast text goes into the failure, so a failed request's
            // message shows up in the report.
            if (System.currentTimeMillis() > end) {
                fail("timed out; last message: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                // Sleeping gives other threads time to answer before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the message to show, then forgets the messages shown so far. */
    public static void awaitMessage(String message) {
        await(() -> ShadowToast.showedToast(message));
        // Reset so that a later awaitMessage for the same text waits for a new showing rather than
        // this one.
        ShadowToast.reset();
    }

    /** The next screen that activity starts, once it does. */
    public static Intent awaitStarted(Activity activity) {
        // A one-slot array because the lambda cannot assign a local. getNextStartedActivity takes
        // the intent off the queue, so each call returns a different start.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    public static <T extends Activity> T open(Class<T> screen) {
        // setup runs create, start, postCreate and resume and makes the window visible, so views
        // are laid out and clickable.
        return Robolectric.buildActivity(screen).setup().get();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails at once if the intent points at another screen, instead of opening the wrong one.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Types each value into the field of the same place. */
    public static void fill(View root, int[] fields, String... values) {
        // values must have at least fields.length entries; extra values are ignored.
        for (int i = 0; i < fields.length; i++) {
            type(root, fields[i], values[i]);
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Picks the spinner's row that shows text, as a user would. */
    public static void select(View root, int id, String text) {
        Spinner spinner = (Spinner) root.findViewById(id);
        // Waits until the screen has set an adapter.
        await(() -> spinner.getAdapter() != null);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (text.equals(((Map<?, ?>) spinner.getAdapter().getItem(i)).get(K.SPVALUE))) {
                spinner.setSelection(i);
                // Idling lets the posted onItemSelected callback run before the caller goes on.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        fail(text + " is not offered");
    }

    /** Stores the seed's states and cities as the splash's download does. */
    public static void states() {
        String[][] cities = {{"Gujarat", "Ahmedabad"}, {"Gujarat", "Surat"}, {"Maharashtra", "Mumbai"}};
        // Each row is [state, city], while CITYNSTATE takes the city before the state.
        for (String[] city : cities) {
            LOGINDAO.getInstance().INSERT_STATE(new CITYNSTATE("", city[1], city[0]));
        }
    }

    /** Sets the network that the app sees, null for none, and returns the one that it replaces. */
    public static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(info);
        return before;
    }

    public static void role(String role) {
        SharedPreferenceUtil.putValue(K.WHICH, role);
        // save commits right away, so the next screen reads the role.
        SharedPreferenceUtil.save();
    }

    /** Calls the back end as the app does, for the accounts and data that a test starts from. */
    public static String call(BackEnd backEnd, String php, String... namesAndValues) {
        Map<String, String> params = new HashMap<>();
        // Names and values alternate, so ("a", "1", "b", "2") becomes {a=1, b=2}. An odd count
        // fails on the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return backEnd.answer(php, params);
    }

    /** A customer of Ahmedabad, Gujarat, signed up as ACT_UserSignUp does. */
    public static void registerCustomer(BackEnd backEnd, String name, String email, String password) {
        // Sets up the account straight through BackEnd, with no screen involved.
        call(backEnd, "register_api.php", "uname", name, "uemail", email, "upassword", password,
                "address", "1 Ring Road", "country", "India", "state", "Gujarat", "city", "Ahmedabad", "area", "Navrangpura",
                "pincode", "380009", "contact_no", "9800000001", "account_no", "12345", "bank_name", "SBI",
                "ifsc_code", "SBIN0001", "pancard_no", "ABCDE1234F");
    }

    /** Logs in on ACT_Login with the role and returns the home screen that it opens. */
    public static Intent logIn(String role, String name, String password) {
        // Stored before opening, so ACT_Login is created with this role.
        role(role);
        ACT_Login login = open(ACT_Login.class);
        View root = login.getWindow().getDecorView();
        type(root, R.id.edtClientLoginName, name);
        type(root, R.id.edtClientLoginPassword, password);
        click(root, R.id.btnLoginAccount);
        // Returns the start intent rather than the screen; pass it to open to run that home
        // screen.
        return awaitStarted(login);
    }

    /** The fragment in frame_container, once it is of type. */
    public static <T extends Fragment> T shown(Activity home, Class<T> type) {
        // Fragment transactions commit on the main looper, so the new fragment appears only after
        // idling.
        await(() -> type.isInstance(home.getFragmentManager().findFragmentById(R.id.frame_container)));
        return type.cast(home.getFragmentManager().findFragmentById(R.id.frame_container));
    }
}
