/*
 * Captures the current activity's window as a JPEG on external storage, Base64-encodes it into a
 * ScreenshotMessage tagged with the challenge iteration, and posts the message as JSON to the
 * configured upload URL. The public takeScreenshot() registers the instance as its own network
 * listener, shows a non-cancelable progress dialog through the UI thread, then either uploads the
 * file or reports failure when none was written. The three listener callbacks here behave alike:
 * each cancels that dialog and, when clickSubmit is set, asks the shared challenge listener to
 * press submit.
 */
package com.garrovo.ccpp3dssdk.referenceapp.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.garrovo.ccpp3dssdk.R;
import com.garrovo.ccpp3dssdk.referenceapp.listeners.GenericNetworkListener;
import com.garrovo.ccpp3dssdk.referenceapp.listeners.SDKChallengeDataListener;
import com.garrovo.ccpp3dssdk.referenceapp.loaders.ConfigurationLoader;
import com.garrovo.ccpp3dssdk.referenceapp.networking.AbstractNetworkRequest;
import com.garrovo.ccpp3dssdk.referenceapp.pojo.ScreenshotMessage;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ScreenshotUploaderAsync extends AbstractNetworkRequest implements GenericNetworkListener {

    public static final String LOG_TAG = ScreenshotUploaderAsync.class.getSimpleName();

    private GenericNetworkListener genericNetworkListener;
    private ScreenshotMessage screenshotMessage;
    /**
     * Plain concatenation with no separator added, so the upload path constant must carry any
     * slash between the two parts.
     */
    private final String urlString = String.format("%s%s", ConfigurationLoader.RAS_ENDPOINT, ConfigurationLoader.RAS_UPLOAD_SCREENSHOT_ENDPOINT);
    private Activity mActivity;
    private int challengeIteration;
    private boolean clickSubmit;
    /**
     * Shown from takeScreenshot() and cancelled by each listener callback below.
     */
    private ProgressDialog screenshotProgressDialog;

    public ScreenshotUploaderAsync(Activity mActivity, int challengeIteration, boolean clickSubmit) {
        this.mActivity = mActivity;
        this.challengeIteration = challengeIteration;
        this.clickSubmit = clickSubmit;
    }

    /**
     * Defaults clickSubmit to true, so finishing the upload is always followed by a submit click.
     */
    public ScreenshotUploaderAsync(Activity mActivity, int challengeIteration) {
        this.mActivity = mActivity;
        this.challengeIteration = challengeIteration;
        this.clickSubmit = true;
    }

    /**
     * Named after the current time to the second, so two captures within the same second write to
     * the same path. Returns null on an IOException, which the caller turns into onFailure.
     */
    private File takeScreenshot(View mView) {
        Date now = new Date();
        CharSequence name = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        try {
            // image naming and path  to include sd card  appending name you choose for file
            String imagePath = Environment.getExternalStorageDirectory().toString() + "/" + name + ".jpg";

            // create bitmap screen capture
            mView.setDrawingCacheEnabled(true);
            // Copies the drawing cache, so the bitmap stays usable after the cache is disabled on
            // the next line.
            Bitmap bitmap = Bitmap.createBitmap(mView.getDrawingCache());
            mView.setDrawingCacheEnabled(false);

            File imageFile = new File(imagePath);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            return imageFile;
        } catch (IOException e) {
            Log.wtf(LOG_TAG, e);
            return null;
        }
    }

    /**
     * Reads the whole file, encodes it with Base64.DEFAULT (which wraps lines), and stores the
     * ASCII text on a new message for the current iteration. Any read error is sent to onFailure,
     * the same as a network failure.
     */
    public void uploadFile(File fileToUpload) {
        try {
            screenshotMessage = new ScreenshotMessage(challengeIteration);
            byte[] encodeByte = Base64.encode(readAllBytes(fileToUpload), Base64.DEFAULT);
            String base64String = new String(encodeByte, StandardCharsets.US_ASCII);
            screenshotMessage.setBase64String(base64String);

            Gson gson = new Gson();
            String rasMessageData = gson.toJson(screenshotMessage);

            post(urlString, rasMessageData, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i(LOG_TAG, call.toString());
                    genericNetworkListener.onFailure(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is closed before branching, and afterwards only the status and
                    // message are read.
                    response.body().close();

                    if (response.isSuccessful()) {
                        genericNetworkListener.onResponse(response);
                    } else {
                        genericNetworkListener.onErrorResponse(response.message());
                    }
                }
            });
        } catch (IOException exc) {
            Log.wtf(LOG_TAG, exc);
            genericNetworkListener.onFailure(exc.getMessage());
        }
    }

    /**
     * Capture happens before the dialog is queued, so the dialog does not appear in the screenshot
     * taken on this call.
     */
    public void takeScreenshot() {
        // Routes the upload's callbacks to this class's own onFailure, onResponse and
        // onErrorResponse.
        genericNetworkListener = this;
        View rootView = mActivity.getWindow().getDecorView().getRootView();
        File generatedScreenshotFile = takeScreenshot(rootView);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                screenshotProgressDialog = ProgressDialog.show(mActivity, mActivity.getApplicationContext().getString(R.string.info_upload_screenshot_title),
                        mActivity.getApplicationContext().getString(R.string.info_upload_screenshot), true);
                screenshotProgressDialog.setCancelable(false);
                screenshotProgressDialog.show();
            }
        });
        if (generatedScreenshotFile != null) {
            uploadFile(generatedScreenshotFile);
        } else {
            // A screenshot that failed to write still ends the flow, closing the dialog and
            // continuing the challenge.
            onFailure("screenshot not written");
        }
    }

    @Override
    public void onFailure(String onFailureMessage) {
        screenshotProgressDialog.cancel();
        continueChallenge();
    }

    @Override
    public void onResponse(Object onResponseMessage) {
        screenshotProgressDialog.cancel();
        continueChallenge();
    }

    @Override
    public void onErrorResponse(String onResponseErrorMessage) {
        screenshotProgressDialog.cancel();
        continueChallenge();
    }

    /**
     * With clickSubmit false, only the dialog is closed and the challenge is left for something
     * else to advance.
     */
    public void continueChallenge() {
        if (clickSubmit) {
            SDKChallengeDataListener.getInstance().clickSubmitButton();
        }
    }


    /**
     * Rejects files longer than an int can index. For example, a length of 3,000,000,000 casts to
     * -1,294,967,296, which no longer equals the long value, so an IOException is thrown.
     * readFully fails if fewer bytes than the recorded length can be read.
     */
    public byte[] readAllBytes(File file) throws IOException {
        try (RandomAccessFile content = new RandomAccessFile(file, "r")) {
            long longLen = content.length();
            int len = (int) longLen;
            if (len != longLen) {
                throw new IOException("File size it too big");
            }
            byte[] array = new byte[len];
            content.readFully(array);
            return array;
        }
    }

}
