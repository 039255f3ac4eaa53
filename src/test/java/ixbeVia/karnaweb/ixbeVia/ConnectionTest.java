package ixbeVia.karnaweb.ixbeVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityContactUs;
import ixbeVia.karnaweb.ixbeVia.BllActivity.ActivityNewsBlogList;

import org.acra.ReportField;
import org.acra.ACRA;
import org.acra.collector.CrashReportData;
import org.acra.dialog.CrashReportDialog;
import org.acra.file.CrashReportPersister;
import org.acra.sender.SenderService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import shopstub.ShopServer;

/** The connection dialog when the server cannot be reached, and crash reports sent to the server. */
public class ConnectionTest extends AppTestBase {

    /** Runs the action with System.exit refused (a SecurityException) and returns the statuses asked for. */
    private static List<Integer> exitsDuring(Runnable action) {
        List<Integer> exits = new CopyOnWriteArrayList<>();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit refused in the test");
            }
        });
        try {
            action.run();
        } finally {
            System.setSecurityManager(before);
        }
        return exits;
    }

    /** Opens a screen with the app pointed at a port where no server listens any more. */
    private static <T extends Activity> T openWhileUnreachable(Class<T> screen, Intent intent) throws Exception {
        ShopServer gone = ShopServer.start();
        String base = G.BASE_URL;
        G.BASE_URL = gone.baseUrl();
        gone.stop();
        try {
            T page = start(screen, intent);
            waitFor(() -> ContentTest.connectionDialogOn(page));
            idleFor(100);
            return page;
        } finally {
            G.BASE_URL = base;
        }
    }

    @Test
    public void unreachableServerEndsInDialogWhoseExitLeaves() throws Exception {
        ActivityNewsBlogList page = openWhileUnreachable(ActivityNewsBlogList.class, new Intent().putExtra(G.Endpoint, "NewsList"));
        List<Integer> exits = exitsDuring(() -> G.dialogAccessServer.getHolderView().findViewById(R.id.btn_exit).performClick());
        assertEquals(List.of(0), exits);
        idleFor(1000);
        assertFalse(ContentTest.connectionDialogOn(page));
    }

    @Test
    public void refreshClosesDialogOnceServerAnswers() throws Exception {
        // the contact screen reports its failed load with the dialog too: still one dialog, which refresh closes
        ActivityContactUs page = openWhileUnreachable(ActivityContactUs.class, null);
        G.dialogAccessServer.getHolderView().findViewById(R.id.img_refresh).performClick();
        waitFor(() -> !ContentTest.connectionDialogOn(page));
        assertFalse(G.isDialogAccessServerShow);
    }

    private static ConnectivityManager network() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** G's wifi dialog is showing over this screen. */
    private static boolean wifiDialogOn(Activity a) {
        return G.isDialogWifiStateShow && G.dialogWifiState.getHolderView().getRootView() == a.getWindow().getDecorView();
    }

    /** Offline, a request is not tried: G's wifi dialog asks for the network, and its refresh closes once it is back. */
    @Test
    public void requestWithoutNetworkAsksForItAndItsRefreshCloses() throws Exception {
        NetworkInfo on = network().getActiveNetworkInfo();
        shadowOf(network()).setActiveNetworkInfo(null);
        ActivityNewsBlogList page = start(ActivityNewsBlogList.class, new Intent().putExtra(G.Endpoint, "NewsList"));
        waitFor(() -> wifiDialogOn(page));
        assertFalse(ContentTest.connectionDialogOn(page));

        shadowOf(network()).setActiveNetworkInfo(on);
        G.dialogWifiState.getHolderView().findViewById(R.id.img_refresh).performClick();
        idleFor(1000);
        assertFalse(wifiDialogOn(page));

        // a connected network other than wifi or mobile data (here a VPN) is online too
        shadowOf(network()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        ActivityNewsBlogList overVpn = start(ActivityNewsBlogList.class, new Intent().putExtra(G.Endpoint, "NewsList"));
        waitFor(() -> ((RecyclerView) overVpn.findViewById(R.id.rcv_news_blog_list)).getAdapter() != null);
        assertFalse(wifiDialogOn(overVpn));
        shadowOf(network()).setActiveNetworkInfo(on);
    }

    /** The connection dialog's refresh tapped offline comes back, so it can be tapped again once the network is. */
    @Test
    public void refreshWithoutNetworkLeavesTheDialogReadyToRetry() throws Exception {
        ActivityContactUs page = openWhileUnreachable(ActivityContactUs.class, null);
        NetworkInfo on = network().getActiveNetworkInfo();
        shadowOf(network()).setActiveNetworkInfo(null);
        View refresh = G.dialogAccessServer.getHolderView().findViewById(R.id.img_refresh);
        refresh.performClick();
        assertEquals(View.VISIBLE, refresh.getVisibility());

        shadowOf(network()).setActiveNetworkInfo(on);
        refresh.performClick();
        waitFor(() -> !ContentTest.connectionDialogOn(page));
    }

    /**
     * Robolectric adds an instance field to android.os.Build, so ACRA 4.9.2's collector (field.get(null) on every
     * field) leaves BUILD out of the report under Robolectric, and HttpSender then fails on the missing field.
     * On a device BUILD is there: put it in the stored reports as the collector would.
     */
    private static void addBuildFieldAsOnDevice() throws Exception {
        for (File f : RuntimeEnvironment.getApplication().getDir("ACRA-unapproved", Context.MODE_PRIVATE).listFiles()) {
            CrashReportData report = new CrashReportPersister().load(f);
            report.putString(ReportField.BUILD, "MODEL=" + Build.MODEL);
            new CrashReportPersister().store(report, f);
        }
    }

    @Test
    public void uncaughtErrorAsksThenSendsReportToServer() throws Exception {
        // ACRA sets itself up once a process; this JVM makes an Application a test, so G sets it up again for this one
        ReflectionHelpers.setStaticField(ACRA.class, "mApplication", null);
        RuntimeEnvironment.getApplication().onCreate();
        start(ActivityNewsBlogList.class, new Intent().putExtra(G.Endpoint, "NewsList"));
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash in a worker");
        });
        // after starting its dialog ACRA ends the app's process: that exit is refused here
        exitsDuring(() -> {
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the crash dialog is declared in the manifest", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(ask, 0));
        start(CrashReportDialog.class, ask);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertEquals(0, server.state().getJSONArray("errorLogs").length());

        addBuildFieldAsOnDevice();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        Robolectric.buildIntentService(SenderService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        waitFor(() -> server.state().getJSONArray("errorLogs").length() == 1);
        assertTrue(server.state().getJSONArray("errorLogs").getString(0).contains("crash+in+a+worker"));
    }
}
