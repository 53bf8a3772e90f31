/*
 * Finds out whether this device is on the ARCore whitelist. When allowed, it reads a stored answer
 * from the app's preference store; otherwise it queries a cloud gateway with the device's model,
 * product name and device name. getWhitelistResult drives the flow: cache lookup first, then the
 * server query, then storing whatever the query returned. The single instance holds only a weak
 * reference to the application context, so each cache access must first check that the context
 * still exists.
 */
package com.samsung.android.ruler.util.arcore.repository;

import android.content.Context;
import android.os.SemSystemProperties;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.Nullable;

import com.samsung.android.ruler.main.setting.rulerSettingPreference;
import com.samsung.android.ruler.util.arcore.data.ARCoreWhitelistResult;
import com.samsung.android.ruler.util.network.connect.ServerConnection;
import com.samsung.android.ruler.util.network.connect.VisionCloud.Common.ServerConstants;
import com.samsung.android.ruler.util.network.connect.VisionCloudServerConnection;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.time.Instant;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ARCoreWhitelistRepositoryImpl implements ARCoreWhitelistRepository {
    private static final String TAG = ARCoreWhitelistRepositoryImpl.class.getSimpleName();

    /**
     * Query parameter names sent to the gateway; each carries the value of the matching system
     * property below.
     */
    private static final String PARAM_MODEL_NAME = "modelname";
    private static final String PARAM_RO_NAME = "roname";
    private static final String PARAM_RO_DEVICE = "rodevice";

    private static final String PROP_RO_PRODUCT_MODEL = "ro.product.model";
    private static final String PROP_RO_PRODUCT_NAME = "ro.product.name";
    private static final String PROP_RO_PRODUCT_DEVICE = "ro.product.device";

    /**
     * Keys read from the response, which must look like
     * {"result":{"resultCode":int,"resultMessage":string,"status":string}}; a missing key makes
     * the parse throw and the query return null.
     */
    private static final String FIELD_RESULT = "result";
    private static final String FIELD_RESULT_CODE = "resultCode";
    private static final String FIELD_RESULT_MESSAGE = "resultMessage";
    private static final String FIELD_STATUS = "status";

    /**
     * Created lazily by getInstance; later calls ignore their context argument and reuse the first
     * instance.
     */
    private static ARCoreWhitelistRepositoryImpl singleInstance;
    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * activity alive; it can still read as null.
     */
    private final WeakReference<Context> contextRef;


    public static ARCoreWhitelistRepositoryImpl getInstance(final Context context) {
        if (singleInstance == null) {
            synchronized (ARCoreWhitelistRepositoryImpl.class) {
                // The second null check under the class lock stops two threads that both passed
                // the first check from each creating an instance.
                if (singleInstance == null) {
                    singleInstance = new ARCoreWhitelistRepositoryImpl(context);
                }
            }
        }
        return singleInstance;
    }

    private ARCoreWhitelistRepositoryImpl(final Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    @Override
    public synchronized ARCoreWhitelistResult getWhitelistResult(final boolean allowCache) {
        Log.v(TAG, "getWhitelistResult(allowCache=" + allowCache + ")");

        if (allowCache) {
            // Return cache if exists
            final ARCoreWhitelistResult cached = getCachedARCoreWhitelistResult();
            if (cached != null) {
                Log.v(TAG, "Using ARCoreWhitelistResult cache. cached=" + cached);
                return cached;
            }
        }

        // Query from server
        final ARCoreWhitelistResult result = queryARCoreWhitelistResult();
        Log.v(TAG, "Retrieved ARCoreWhitelistResult=" + result);

        // Cache, then return
        setARCoreWhitelistResultCache(result);
        return result;
    }

    private ARCoreWhitelistResult getCachedARCoreWhitelistResult() {
        Log.v(TAG, "getCachedARCoreWhitelistResult");
        final Context context = contextRef.get();
        // Unlike the setter, a collected context here throws instead of being skipped, so a cache
        // read fails loudly while a cache write just does nothing.
        if (context == null) throw new IllegalStateException("Context is null");

        return rulerSettingPreference.getARCoreWhitelistResult(context);
    }

    private void setARCoreWhitelistResultCache(@Nullable final ARCoreWhitelistResult result) {
        Log.v(TAG, "setARCoreWhitelistResultCache(result=" + result + ")");
        final Context context = contextRef.get();
        if (context != null) {
            rulerSettingPreference.setARCoreWhitelistResult(context, result);
        }
    }

    private ARCoreWhitelistResult queryARCoreWhitelistResult() {
        Log.v(TAG, "queryARCoreWhitelistResult");
        ServerConnection.Response response;
        try {
            // Values are copied straight from system properties, so whatever
            // SemSystemProperties.get returns for an unset property is sent as is.
            final Map<String, String> params = new ArrayMap<>();
            params.put(PARAM_MODEL_NAME, SemSystemProperties.get(PROP_RO_PRODUCT_MODEL));
            params.put(PARAM_RO_NAME, SemSystemProperties.get(PROP_RO_PRODUCT_NAME));
            params.put(PARAM_RO_DEVICE, SemSystemProperties.get(PROP_RO_PRODUCT_DEVICE));
            Log.v(TAG, "params=" + params);

            // A GET with the three parameters and no body; the URL is the gateway from
            // ServerConstants plus a fixed v3 path.
            response = VisionCloudServerConnection.request(
                    VisionCloudServerConnection.ServerType.ARCORE_WHITELIST,
                    ServerConnection.Method.GET,
                    ServerConstants.getARCoreWhitelistGateway() + "/visioncloud/v3/arcore/white",
                    params,
                    null
            );

            // Any status other than 200 throws here, and the catch-all below turns it into a null
            // result.
            if (response.code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("Server responded with http code " + response.code);
            }

            // resultCode and resultMessage are only logged; status is the only response field that
            // reaches the result object.
            final JSONObject resultJson = new JSONObject(response.message).getJSONObject(FIELD_RESULT);
            final int resultCode = resultJson.getInt(FIELD_RESULT_CODE);
            final String resultMessage = resultJson.getString(FIELD_RESULT_MESSAGE);
            final String status = resultJson.getString(FIELD_STATUS);

            Log.v(TAG, FIELD_RESULT_CODE + "=" + resultCode);
            Log.v(TAG, FIELD_RESULT_MESSAGE + "=" + resultMessage);
            Log.v(TAG, FIELD_STATUS + "=" + status);

            // The result is stamped with the fetch time, so a cached copy keeps the moment it was
            // fetched.
            return new ARCoreWhitelistResult(
                    ARCoreWhitelistResult.Status.fromNameCaseInsensitive(status),
                    Instant.now()
            );
        } catch (IOException e) {
            // Network errors, JSON errors and any other exception all end in null; only the log
            // text tells them apart.
            Log.e(TAG, "Failed to query ARCore whitelist", e);
            return null;
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse json response", e);
            return null;
        } catch (Exception e) {
            Log.e(TAG, "Failed to query ARCore whitelist", e);
            return null;
        }
    }
}
