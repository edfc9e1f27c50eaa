/*
 * Keeps game saves in a cloud archive service through signed HTTP calls and collects frequent
 * saves locally before sending them. updateGameArchive opens a 20-second CountDownTimer window,
 * and while that window is open it only rewrites one cached JSON entry in StoreUtils keyed by the
 * current user. When the window ends, or the logged-in user changes, that entry is uploaded
 * through an UpDateTask. GameArchiveTask fetches a slot, records the current user and the server's
 * update time, and returns the newer of the cached and remote copies. ClearTask deletes a slot.
 * All state sits on one shared instance that the static task classes read directly.
 */
package com.torlavio.sdk;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.utils.EncryptUtils;
import com.torlavio.sdk.utils.MARHttpUtils;
import com.torlavio.sdk.utils.StoreUtils;
import com.torlavio.sdk.verify.UGameArchive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudArchiveSDK {
    /**
     * The static nested tasks read and write the shared state through this field rather than
     * through an outer reference.
     */
    private static CloudArchiveSDK instance = new CloudArchiveSDK();
    /**
     * Created on the first save and restarted for later windows; its ticks watch for a user switch
     * and its finish uploads the cache.
     */
    private CountDownTimer timer;
    /**
     * Server update time in epoch milliseconds, set by each fetch that finds data and raised by
     * TIME_MILLIS on every cached save. Example: if the fetch parsed to T, three cached saves are
     * stamped T+1000, T+2000 and T+3000.
     */
    private long remoteTime = 0;
    /**
     * Serves both as the timer tick interval and as the stamp increment per cached save.
     */
    private final long TIME_MILLIS = 1000;
    private String appId, appKey;
    /**
     * User ID that the cache key and uploads belong to; it is assigned only when a fetch returns a
     * non-empty response, so saves are keyed to the user of the last such fetch.
     */
    private String currentUser;
    /**
     * True while no caching window is open; it starts true so the first save opens one.
     */
    private boolean timeOver = true;
    /**
     * Serial number of the slot saved last; it starts at -1, so the first save with any
     * non-negative serial counts as a change of slot.
     */
    private int localSerialNumber = -1;
    /**
     * Callback from the most recent save, used by the timer's uploads; a save made with a null
     * callback clears it.
     */
    private MARCloudCallBack lastCallBack;

    private CloudArchiveSDK() {

    }

    public static CloudArchiveSDK getInstance() {
        if (instance == null) {
            instance = new CloudArchiveSDK();
        }
        return instance;
    }

    /**
     * Reads the app ID and key that every request is signed with; this must be called before any
     * task runs.
     */
    public void init(SDKParams sdkParams) {
        appId = sdkParams.getString("ARCHIVE_APP_ID");
        appKey = sdkParams.getString("ARCHIVE_APP_KEY");
    }

    /**
     * Either caches the archive for a later upload or first opens a window and then caches it; the
     * callback hears 200 once the local write succeeds, not when the server accepts the data.
     */
    public void updateGameArchive(final String gameArchive,
                                  final int serialNumber, final MARCloudCallBack callBack) {
        lastCallBack = callBack;
        // The cached entry still belongs to the old slot, so it is uploaded now, before the new
        // slot's data overwrites it under the same key.
        if (localSerialNumber != serialNumber) {//如果进度编号变了，先提交上一个数据。
            String localData = StoreUtils.getString(
                    MARSDK.getInstance().getContext(), instance.currentUser);
            if (localData != null && !TextUtils.isEmpty(localData)) {
                try {
                    JSONObject json = new JSONObject(localData);
                    String localGameArchive = json.getString("gameArchive");
                    // This local variable shadows the field, which is only set after the block.
                    int localSerialNumber = json.getInt("serialNumber");
                    update(localGameArchive, localSerialNumber, callBack);//上传跨序列号的检档
                    Log.d("MARSDK", "serialNumber is different,report before local data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                Log.d("MARSDK", "serialNumber is different,but no have local data:"+localSerialNumber);
            }
        }
        localSerialNumber = serialNumber;

        // Inside an open window the single cached entry for this user is overwritten, so within
        // one slot only the latest save survives to be uploaded.
        if (!timeOver) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("gameArchive", gameArchive);
                // Stamping from remoteTime rather than the device clock keeps local and remote
                // stamps on one scale for the newer-copy test in GameArchiveTask.
                remoteTime += TIME_MILLIS;
                jsonObject.put("updateTime", remoteTime);
                jsonObject.put("serialNumber", serialNumber);
                Log.d("MARSDK", "cache game archive, report later..."
                        + jsonObject.toString());
                StoreUtils.putString(MARSDK.getInstance().getContext(),
                        instance.currentUser, jsonObject.toString());
            } catch (Exception e) {
                // Only a JSON or storage failure lands here; the 400 result still carries the
                // archive and serial.
                if (callBack != null) {
                    callBack.onCloudResult(getUGameArchive(400, serialNumber,
                            gameArchive));
                }
                e.printStackTrace();
                return;
            }
            if (callBack != null) {
                callBack.onCloudResult(getUGameArchive(200, serialNumber,
                        gameArchive));
            }
            return;
        }

        // The window is closed but a timer exists, so the timer is restarted, the window is marked
        // open, and the method re-enters and now takes the caching branch above.
        if (timer != null) {
            timer.start();
            timeOver = false;
            updateGameArchive(gameArchive, serialNumber, callBack);
            return;
        }
        // On the first save ever, a 20-second timer ticking each second is built and the method
        // re-enters; that call starts the timer through the branch above and re-enters once more
        // to cache. Example: the first save makes three calls in all, and only the last writes the
        // cache.
        timer = new CountDownTimer(20000, TIME_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This check runs every second, so a user switch is noticed within about a second;
                // the upload uses the cache of the old currentUser and reports to lastCallBack.
                if (!MARSDK.getInstance().getSeverUserID()
                        .equals(instance.currentUser)) {// 用户已切换，先上报之前的数据
                    Log.d("MARSDK", "user check is different");
                    String localData = StoreUtils.getString(MARSDK
                            .getInstance().getContext(), instance.currentUser);
                    if (localData == null || TextUtils.isEmpty(localData)) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(localData);
                        String localGameArchive = json
                                .getString("gameArchive");
                        int localSerialNumber = json.getInt("serialNumber");
                        update(localGameArchive, localSerialNumber, lastCallBack);// 上传
                        Log.d("MARSDK", "time over,report local data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                // The window is closed first so the next save opens a new one, and then whatever
                // the window left cached is uploaded.
                timeOver = true;
                Log.d("MARSDK", "time over,update local data");
                String localData = StoreUtils.getString(
                        MARSDK.getInstance().getContext(), instance.currentUser);
                if (localData != null && !TextUtils.isEmpty(localData)) {
                    try {
                        JSONObject json = new JSONObject(localData);
                        String localGameArchive = json.getString("gameArchive");
                        int localSerialNumber = json.getInt("serialNumber");
                        update(localGameArchive, localSerialNumber, lastCallBack);
                        Log.d("MARSDK", "time over,report local data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Log.d("MARSDK", "time over,but no have local data");
                }
            }
        };
        updateGameArchive(gameArchive, serialNumber, callBack);
    }

    /**
     * Posts one archive asynchronously; the serial travels as a string because UpDateTask takes
     * String parameters, and it is parsed back there.
     */
    private void update(String gameArchive, int serialNumber,
                        MARCloudCallBack callBack) {
        UpDateTask upDateTask = new UpDateTask(callBack);
        upDateTask.execute(gameArchive, serialNumber + "");
    }

    /**
     * Runs asynchronously; the result arrives on the callback, not as a return value.
     */
    public void getGameArchive(int serialNumber, MARCloudCallBack callBack) {
        GameArchiveTask gameArchiveTask = new GameArchiveTask(serialNumber,
                callBack);
        gameArchiveTask.execute();
    }

    public void clearGameArchive(int serialNumber, MARCloudCallBack callBack) {
        ClearTask clearTask = new ClearTask(callBack);
        clearTask.execute(serialNumber);
    }

    /**
     * Packs a result for callbacks; throughout this class 200 means success and 400 means any
     * failure.
     */
    private UGameArchive getUGameArchive(int status, int serialNumber,
                                         String gameArchive) {
        UGameArchive uGameArchive = new UGameArchive();
        uGameArchive.setStatus(status);
        uGameArchive.setSerialNumber(serialNumber);
        uGameArchive.setGameArchive(gameArchive);
        return uGameArchive;
    }

    /**
     * Deletes a slot on the server with a signed POST and reports 200 or 400; the callback is
     * invoked without a null check, so it must be non-null.
     */
    static class ClearTask extends AsyncTask<Integer, Void, String> {

        private int serialNumber;
        private MARCloudCallBack callBack;

        public ClearTask(MARCloudCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Kept in a field so onPostExecute can report which slot was cleared.
            serialNumber = params[0];
            String url = MARSDK.getInstance().getArchiveUrl()
                    + "/cloud-archive-server/mobile/gamearchive/removeGameArchive";
            long timestamp = System.currentTimeMillis();
            String userId = MARSDK.getInstance().getSeverUserID();
            StringBuffer sb = new StringBuffer();
            // The signature is the MD5 of appId, userId, appKey and timestamp in this fixed order;
            // appKey only enters the hash and is not sent as a parameter.
            sb.append("appId=").append(instance.appId).append("&")
                    .append("userId=").append(userId).append("&")
                    .append("appKey=").append(instance.appKey).append("&")
                    .append("timestamp=").append(timestamp);

            String signature = EncryptUtils.md5(sb.toString());
            Map<String, String> map = new HashMap<String, String>();
            map.put("appId", instance.appId);
            // The ID hashed as userId above is sent under the name mobileUserId.
            map.put("mobileUserId", userId);
            map.put("serialNumber", serialNumber + "");
            map.put("signature", signature);
            map.put("timestamp", timestamp + "");
            Log.w("MARSDK", map.toString());
            String result = MARHttpUtils.httpPost(url, map);
            Log.w("MARSDK", "clear game archive: " + result);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty response counts as failure.
            if (result == null || TextUtils.isEmpty(result)) {
                Log.d("MARSDK", "clear fail, return is null");
                callBack.onCloudResult(instance.getUGameArchive(400, serialNumber, ""));
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // getInt throws when status is missing, and the catch below reports that as 400.
                int status = json.getInt("status");
                if (status == 200) {
                    callBack.onCloudResult(instance.getUGameArchive(200,
                            serialNumber, ""));
                } else {
                    callBack.onCloudResult(instance.getUGameArchive(400,
                            serialNumber, ""));
                }
            } catch (JSONException e) {
                callBack.onCloudResult(instance.getUGameArchive(400,
                        serialNumber, ""));
                e.printStackTrace();
            }

        }

    }

    /**
     * Fetches one slot and shows a progress tip while it runs, then decides between the cached
     * local copy and the server copy.
     */
    static class GameArchiveTask extends AsyncTask<Integer, Void, String> {

        private ProgressDialog progressTip;
        private MARCloudCallBack callBack;
        private int serialNumber;

        public GameArchiveTask(int serialNumber, MARCloudCallBack callBack) {
            this.serialNumber = serialNumber;
            this.callBack = callBack;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressTip = SDKTools.showProgressTip(MARSDK.getInstance()
                    .getContext(), "正在获取数据，请稍后...");
        }


        @Override
        protected String doInBackground(Integer... params) {
            String url = MARSDK.getInstance().getArchiveUrl()
                    + "/cloud-archive-server/mobile/gamearchive/getGameArchive";
            long timestamp = System.currentTimeMillis();
            String userId = MARSDK.getInstance().getSeverUserID();
            StringBuffer sb = new StringBuffer();
            sb.append("appId=").append(instance.appId).append("&")
                    .append("userId=").append(userId).append("&")
                    .append("appKey=").append(instance.appKey).append("&")
                    .append("timestamp=").append(timestamp);

            String signature = EncryptUtils.md5(sb.toString());
            Map<String, String> map = new HashMap<String, String>();
            map.put("appId", instance.appId);
            map.put("mobileUserId", userId);
            map.put("serialNumber", serialNumber + "");
            map.put("signature", signature);
            map.put("timestamp", timestamp + "");
            Log.w("MARSDK", map.toString());
            String result = MARHttpUtils.httpGet(url, map);
            Log.w("MARSDK", "get game archive: " + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The tip is hidden before any outcome is reported, failures included.
            SDKTools.hideProgressTip(progressTip);
            if (result == null || TextUtils.isEmpty(result)) {
                callBack.onCloudResult(instance.getUGameArchive(400, serialNumber, ""));
                return;
            }
            // Every non-empty response makes the current server user the owner of the cache key
            // and of later uploads.
            instance.currentUser = MARSDK.getInstance().getSeverUserID();
            try {
                JSONObject json = new JSONObject(result);
                // optInt yields 0 when status is absent, which falls through to the 400 branch.
                int status = json.optInt("status");
                if (status == 200) {
                    // 保证云上有数据时才进行比较
                    JSONObject jsonObject = json.getJSONObject("data");
                    // An empty data object means the server has no save for this user.
                    if (jsonObject != null && jsonObject.length() > 0) {
                        String updateTime = jsonObject
                                .getString("updateTime");
                        // The server time carries no zone, so it is read in the device's default
                        // zone; a parse failure is caught below and reported as 400.
                        SimpleDateFormat format = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        Date date = format.parse(updateTime);
                        // This overwrites any stamps added by earlier saves, so the comparison
                        // below is made against the server's own time.
                        instance.remoteTime = date.getTime();

                        String localData = StoreUtils.getString(MARSDK
                                        .getInstance().getContext(),
                                instance.currentUser);

                        if (localData == null || TextUtils.isEmpty(localData)) {
                            Log.d(
                                    "MARSDK",
                                    "local data is null,return remote data:"
                                            + jsonObject
                                            .getString("gameArchive"));
                            callBack.onCloudResult(instance.getUGameArchive(
                                    200,
                                    jsonObject.getInt("serialNumber"),
                                    jsonObject
                                            .getString("gameArchive")));
                            return;
                        }

                        JSONObject localJson = new JSONObject(localData);

                        long localTime = localJson.getLong("updateTime");
                        // The local copy wins only if it is stamped later than the server time and
                        // belongs to the requested slot. Example: with the server time parsed to R
                        // and a local stamp of R+2000 for slot 1, a request for slot 1 returns the
                        // local copy and a request for slot 2 returns the remote one.
                        if (localTime > instance.remoteTime
                                && localJson.getInt("serialNumber") == serialNumber) {
                            String localGameArchive = localJson
                                    .getString("gameArchive");
                            int localSerialNumber = localJson
                                    .getInt("serialNumber");
                            callBack.onCloudResult(instance
                                    .getUGameArchive(200,
                                            localSerialNumber,
                                            localGameArchive));
                            // Sends the newer local copy back through the save path with no
                            // callback, so it is cached and uploaded when the window ends; this
                            // also sets lastCallBack to null.
                            instance.updateGameArchive(localGameArchive,
                                    localSerialNumber, null);
                            Log.d("MARSDK",
                                    "local time more than remote time,return local data:"
                                            + localGameArchive);

                        } else {
                            callBack.onCloudResult(instance.getUGameArchive(200, jsonObject.getInt("serialNumber"),
                                            jsonObject.getString("gameArchive")));
                        }

                    } else {
                        // The server's data object is empty, so this is treated as a new account
                        // and reported as success with an empty archive.
                        Log.d("MARSDK", "the new account");
                        callBack.onCloudResult(instance.getUGameArchive(200,
                                serialNumber, ""));
                    }

                } else {
                    Log.d("MARSDK", "report have others error");
                    callBack.onCloudResult(instance.getUGameArchive(400,
                            serialNumber, ""));
                }

            } catch (Exception e) {
                // JSON and date parse failures are both caught here, so a malformed response gives
                // 400.
                callBack.onCloudResult(instance.getUGameArchive(400, serialNumber,
                        ""));
                e.printStackTrace();
            }

        }

    }

    /**
     * Uploads one archive for currentUser with a signed POST; when the callback is null the result
     * is dropped after logging.
     */
    static class UpDateTask extends AsyncTask<String, Void, String> {

        private MARCloudCallBack callBack;
        private String gameArchive;
        private int serialNumber;

        public UpDateTask(MARCloudCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected String doInBackground(String... params) {
            gameArchive = params[0];
            // params[1] is the serial as a decimal string produced by update.
            serialNumber = Integer.parseInt(params[1]);
            String url = MARSDK.getInstance().getArchiveUrl()
                    + "/cloud-archive-server/mobile/gamearchive/updateGameArchive";
            long timestamp = System.currentTimeMillis();
            StringBuffer sb = new StringBuffer();
            // Unlike the fetch and clear tasks, this task uses currentUser, the owner of the
            // cached data, rather than the live server user, so data cached before a user switch
            // is uploaded under the previous user.
            sb.append("appId=").append(instance.appId).append("&")
                    .append("userId=").append(instance.currentUser).append("&")
                    .append("appKey=").append(instance.appKey).append("&")
                    .append("timestamp=").append(timestamp);

            String signature = EncryptUtils.md5(sb.toString());

            Map<String, String> map = new HashMap<String, String>();
            map.put("appId", instance.appId);
            map.put("gameArchive", gameArchive);
            map.put("mobileUserId", instance.currentUser);
            map.put("serialNumber", serialNumber + "");
            map.put("signature", signature);
            map.put("timestamp", timestamp + "");
            Log.w("MARSDK", map.toString());

            String result = MARHttpUtils.httpPost(url, map);
            Log.w("MARSDK", "updateGameArchive" + result);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (callBack != null) {
                if (result == null || TextUtils.isEmpty(result)) {
                    Log.d("MARSDK", "update game archive fail");
                    callBack.onCloudResult(instance.getUGameArchive(400, serialNumber, gameArchive));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int status = json.getInt("status");
                    if (status == 200) {
                        callBack.onCloudResult(instance.getUGameArchive(200, serialNumber, gameArchive));
                    } else {
                        callBack.onCloudResult(instance.getUGameArchive(400, serialNumber, gameArchive));
                    }
                } catch (JSONException e) {
                    callBack.onCloudResult(instance.getUGameArchive(400, serialNumber, gameArchive));
                    e.printStackTrace();
                }
            }
        }
    }
}
