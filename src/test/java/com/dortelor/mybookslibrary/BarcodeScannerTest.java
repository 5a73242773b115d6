/*
 * Covers the scanner in two cases. Without camera permission, ActivityBarcodeScanner requests it
 * and finishes with no result when refused. With the permission, a Library tab's scan button
 * starts the scanner for a result, and the test pulls the scanner's camera out by reflection and
 * feeds it synthetic NV21 preview frames built by frame(). A blank frame leaves the scanner open;
 * a frame carrying an EAN-13 makes it return the code. That code is handed back to MainActivity,
 * which leads through the ISBN dialog to the online search, checked with OnlineSearchTest's
 * helpers.
 */
package com.dortelor.mybookslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortelor.mybookslibrary.SearchOnline.SearchActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * Scanning an ISBN from a tab's scan button: the camera's shadow hands ActivityBarcodeScanner a
 * preview frame, and its answer leads to the online search for that ISBN.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {

    /** An NV21 frame of the camera's preview size: the EAN-13 of code as its Y plane, or blank. */
    private static byte[] frame(Camera camera, String code) throws Exception {
        // NV21 is a full-size luminance plane followed by interleaved chroma at a quarter of the
        // pixels, so the array holds width*height*3/2 bytes; for example, 640x480 gives 307200 +
        // 153600 = 460800.
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Luminance is set to white (255) and chroma to the neutral 128, which makes a plain
        // white, colourless image.
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        if (code != null) {
            // The bars are half the frame's height tall and start a quarter of the way down, so
            // they sit in the vertical middle; only dark modules are written, as luminance 0.
            BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, size.width, size.height / 2);
            int top = size.height / 4;
            for (int y = 0; y < bars.getHeight(); y++) {
                for (int x = 0; x < bars.getWidth(); x++) {
                    if (bars.get(x, y)) nv21[(top + y) * size.width + x] = 0;
                }
            }
        }
        return nv21;
    }

    @Test
    public void scannerAsksForTheCameraAndClosesWhenRefused() {
        // With no granted camera permission, setup requests it and leaves the camera field unset.
        ActivityBarcodeScanner scanner = Robolectric.buildActivity(ActivityBarcodeScanner.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        assertNull(ReflectionHelpers.getField(scanner, "camera"));
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scanner.isFinishing());
        assertEquals("The camera cannot be used to scan a barcode", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scanner).getResultIntent());
    }

    @Test
    public void scannedIsbnLeadsToTheOnlineSearch() throws Exception {
        // Granted before the scanner starts, so its setup opens the camera that the test then
        // reads from the camera field.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = OnlineSearchTest.main();
        OnlineSearchTest.libraryTab(main).getView().findViewById(R.id.buttonScan).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityBarcodeScanner.class.getName(), started.intent.getComponent().getClassName());
        // Only the low 16 bits are compared because a fragment's request reaches the activity with
        // a fragment index in the upper bits; 2222 is the scan button's code.
        assertEquals(2222, started.requestCode & 0xffff);
        // The scanner is also the next entry among started activities.
        assertEquals(started.intent, shadowOf(main).getNextStartedActivity());
        ActivityBarcodeScanner scanner = Robolectric.buildActivity(ActivityBarcodeScanner.class, started.intent).setup().get();
        Camera camera = ReflectionHelpers.getField(scanner, "camera");

        // A frame without a barcode is skipped: the scanner stays open with no answer.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        assertFalse(scanner.isFinishing());
        assertNull(shadowOf(scanner).getResultIntent());

        // EAN13Writer verifies the thirteenth digit as a checksum, so the test code must carry a
        // correct one; once decoded, the scanner finishes with RESULT_OK and the code in the
        // "result" extra.
        shadowOf(camera).invokePreviewCallback(frame(camera, "9781734010008"));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent answer = shadowOf(scanner).getResultIntent();
        assertEquals("9781734010008", answer.getStringExtra("result"));

        // The tab shows the code and offers the online search, which finds the book by its ISBN.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, answer);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("9781734010008", ((TextView) offer.findViewById(R.id.isbnCode)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive button, so the search activity has been
        // started before next() looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        SearchActivity search = OnlineSearchTest.next(main, SearchActivity.class);
        // code 2 together with the scanned value as the query marks an ISBN lookup; awaitCount
        // waits until the result list holds one card.
        assertEquals(2, search.getIntent().getIntExtra("code", 0));
        assertEquals("9781734010008", search.getIntent().getStringExtra("query"));
        RecyclerView list = OnlineSearchTest.results(search);
        OnlineSearchTest.awaitCount(list, 1);
        assertEquals("The Time Machine", ((TextView) OnlineSearchTest.card(list, 0)
                .findViewById(R.id.book_title)).getText().toString());
    }
}
