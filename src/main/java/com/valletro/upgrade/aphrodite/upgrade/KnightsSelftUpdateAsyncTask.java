/*
 * Runs one self-update check as an AsyncTask. onPreExecute builds a Connection with device, locale
 * and version parameters, and doInBackground encrypts the parameter JSON and sends it.
 * onPostExecute decodes and decrypts the reply, checks its return and status codes, and parses the
 * vn object into a KnightsSelfUpdateResult. The listener gets that result on the main thread, or
 * null after a network, decoding or status failure.
 */
package com.valletro.upgrade.aphrodite.upgrade;

import android.os.AsyncTask;

import com.valletro.upgrade.aphrodite.IConfig;
import com.valletro.upgrade.aphrodite.UpdatePackageConstant;
import com.valletro.upgrade.aphrodite.log.Logger;
import com.valletro.upgrade.aphrodite.network.Connection;
import com.valletro.upgrade.aphrodite.network.NetworkSuccessStatus;
import com.valletro.upgrade.aphrodite.network.RequestResult;
import com.valletro.upgrade.aphrodite.util.AESEncryption;
import com.xiaomi.gamecenter.sdk.AppVersion;
import com.xiaomi.gamecenter.sdk.CodecUtils;
import com.xiaomi.gamecenter.sdk.DeviceInfo;
import com.xiaomi.gamecenter.sdk.UserAgentUtils;

import java.util.Locale;

import org.json.JSONObject;

public class KnightsSelftUpdateAsyncTask extends AsyncTask<Void, Void, RequestResult> {
    /**
     * Sent as the fuid parameter. Callers can replace it before execute, because onPreExecute
     * reads it.
     */
    public String fuid = "10000";
    private Connection connection;
    public UpdateListener listener;
    private KnightsSelfUpdateResult result;


    @Override
    protected RequestResult doInBackground(Void... voids) {
        // AsyncTask runs onPreExecute before this method, so the connection requestUpdate needs is
        // already built.
        RequestResult resultString = requestUpdate();
        return resultString;
    }

    @Override
    protected void onPostExecute(RequestResult requestResult) {
        super.onPostExecute(requestResult);
        // A null result or a non-OK status goes to the else branch and reports null.
        if (requestResult != null && requestResult.status == NetworkSuccessStatus.OK) {
            try {
                byte[] decrypted = CodecUtils.decode(requestResult.body);
                byte[] reserved = AESEncryption.decrypt(decrypted, "YOUR_AES_KEY_HERE");
                JSONObject json = new JSONObject(new String(reserved, "utf-8"));
                Logger.error("json=" + json.toString());
                // Two separate checks follow: return must be 0 and status must be 0. A missing key
                // counts as -1 and fails.
                if (json.optInt("return", -1) != 0) {
                    if (this.listener != null) {
                        this.listener.onResult(null);
                    }
                    return;
                }
                int status = json.optInt("status", -1);
                if (status != 0) {
                    if (this.listener != null) {
                        this.listener.onResult(null);
                    }
                    return;
                }

                JSONObject versionJson = json.optJSONObject("vn");
                this.result = new KnightsSelfUpdateResult(versionJson);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Also reached after a caught exception, in which case result was never assigned and
            // the listener receives null.
            if (listener != null) {
                listener.onResult(result);
            }
        } else {
            if (this.listener != null) {
                this.listener.onResult(null);
            }
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        String url = IConfig.upgradeUrl;
        this.connection = new Connection(url);
        this.connection.addParam("msgType", "WlClientVersionUpdateService");
        this.connection.addParam("imei", DeviceInfo.imei);
        // The bid value depends on the installed package variant: 903 normally, 904 for the
        // alternate package.
        if (!UpdatePackageConstant.isAlternatePackage()) {
            this.connection.addParam("bid", "903");
        } else {
            this.connection.addParam("bid", "904");
        }

        this.connection.addParam("cid", "default");
        this.connection.addParam("vn", AppVersion.versionName);
        this.connection.addParam("ua", UserAgentUtils.getUserAgent());
        this.connection.addParam("la", Locale.getDefault().getLanguage());
        this.connection.addParam("co", Locale.getDefault().getCountry());
        // versionCode is sent as text, and the empty-string prefix converts the int.
        this.connection.addParam("versionCode", "" + AppVersion.versionCode);
        this.connection.addParam("fuid", this.fuid);
        this.connection.addParam("oaid", DeviceInfo.oaid);
        this.connection.addParam("upgradeMethod", "1");
    }

    private RequestResult requestUpdate() {
        RequestResult requestResult;
        // Returns null when onPreExecute has not built the connection.
        if (this.connection == null) {
            return null;
        }
        try{
            this.connection.compress = false;
            JSONObject json = this.connection.buildParams();
            if (json == null) {
                return null;
            }
            String content = json.toString();
            Logger.error("SelfUpdate=" + content);
            // The parameter JSON is AES-encrypted and then passed through CodecUtils.encode.
            // onPostExecute reverses the same two steps in the opposite order.
            byte[] raw = AESEncryption.encrypt(content, "YOUR_AES_KEY_HERE");
            byte[] encrypted = CodecUtils.encode(raw);
            requestResult = this.connection.request(encrypted);
            return requestResult;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    public static interface UpdateListener {
        void onResult(KnightsSelfUpdateResult result);
    }
}
