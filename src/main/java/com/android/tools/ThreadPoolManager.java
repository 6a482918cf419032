/*
 * Keeps reading totals (words, minutes, sessions) in preferences, stores each session in
 * ReadStatisticsRepository, and sends them out. The lazily created singleton loads the totals and
 * the decrypted invited user id in its constructor, which may also upload all stored records as
 * JSON to the "read-records" bucket. reportStatsIfInvited posts averages to
 * ApiUrls.saveReadRecordsUrl for invited users, and UploadRecordsCallback saves the uploaded count
 * on success.
 */
package com.android.tools;

import com.google.gson.Gson;

import android.provider.Settings;
import android.text.TextUtils;

import com.mellevia.reader.AppApplication;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class ThreadPoolManager {
    public static ThreadPoolManager instance;

    private final static String TAG = ThreadPoolManager.class.getName();

    private String invitedUserId;
    private int totalReadTime;
    private int totalReadCount;
    /**
     * Field initializers run before the constructor body, so this value is already loaded when it
     * is clamped below.
     */
    private int totalWords = ChannelUtils.getIntPreference(AppApplication.getInstance(), "com.abifong.mfzsxs.read_total_word");

    /**
     * Created lazily on the first call; construction reads preferences and may start an upload.
     */
    public static ThreadPoolManager getInstance() {
        if(instance == null)
            instance = new ThreadPoolManager();
        return instance;
    }

    public ThreadPoolManager() {
        // Negative stored totals are clamped to 0.
        if(totalWords < 0)
            totalWords = 0;

        totalReadTime = ChannelUtils.getIntPreference(AppApplication.getInstance(), "com.abifong.mfzsxs.read_total_time");
        if(totalReadTime < 0)
            totalReadTime = 0;

        totalReadCount = ChannelUtils.getIntPreference(AppApplication.getInstance(), "com.abifong.mfzsxs.read_total_count");
        if(totalReadCount < 0)
            totalReadCount = 0;

        invitedUserId = DeviceIdReader.getInvitedUserId(AppApplication.getInstance());
        // An empty stored id becomes "0", meaning not invited; otherwise the stored value is
        // passed through StringCodec.decrypt.
        if(TextUtils.isEmpty(invitedUserId))
            invitedUserId = "0";
        else
            invitedUserId = StringCodec.decrypt(invitedUserId);

        if(shouldUploadRecords()) {
            List<ReadStatistics> statisticsList = ReadStatisticsRepository.getInstance(AppApplication.getInstance()).loadAll();

            int totalCount = statisticsList.size();
            int uploadedCount = ChannelUtils.getIntPreference(AppApplication.getInstance(), "com.abifong.mfzsxs.upload_total_count");

            // Uploads only when more than AdsConfig.uploadStatisticsCount records were added since
            // the last successful upload. Example: 30 stored, 10 uploaded and a threshold of 15
            // gives 20 > 15, so all 30 records are sent again.
            if(totalCount > 0 && totalCount - uploadedCount > AdsConfig.uploadStatisticsCount) {
                try {
                    byte[] content = new Gson().toJson(statisticsList).getBytes("utf-8");
                    // totalCount goes to the callback, so the saved upload count matches the list
                    // serialized here.
                    uploadRecords(content, totalCount);
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 邀请注册数据上报
     */
    private void reportReadStats(String invitedId, float avgReadSpeed, float avgReadStayTime) {
        Map<String, String> map = RequestParams.buildCommonParams();
        HttpRequest request;
        
        map.put("invited_id", invitedId);
        // Averages are rounded up to whole numbers; for example 12.1 becomes "13".
        map.put("avg_read_speed", "" + (int) Math.ceil(avgReadSpeed));
        map.put("avg_read_stay_second", "" + (int) Math.ceil(avgReadStayTime));
        // method 1 is POST
        request = new HttpRequest(1, ApiUrls.saveReadRecordsUrl, map, new StatsResponseListener(this), new StatsErrorListener(this), true);
        HttpQueue.addRequest(request, TAG);
    }

    public String getUploadFileName() {
        // Combines the invited id with the device's ANDROID_ID, so every upload from the same
        // device and id uses the same object key.
        return "[Android]_" + invitedUserId + "_" + Settings.Secure.getString(AppApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID) + ".txt";
    }

    public void reportStatsIfInvited() {
        if(AdsConfig.readStatistics) {
            // Requires an invited user and nonzero totals, which also keeps the divisions below
            // from dividing by zero.
            if (!invitedUserId.equals("0") && totalReadTime != 0 && totalReadCount != 0) {
                // Words per minute over all sessions; for example 6000 words over 30 minutes gives
                // 200.
                float avgReadSpeed = totalWords / (totalReadTime * 1.0f);       // 平均阅读速度
                // Minutes per session; for example 30 minutes over 4 sessions gives 7.5, sent as
                // "8".
                float avgReadStayTime = totalReadTime / (totalReadCount * 1.0f);    // 平均每次进入阅读页停留时间
                reportReadStats(invitedUserId, avgReadSpeed, avgReadStayTime);
            }
        }
    }

    /**
     * Each call counts as one session whatever its words or time; the in-memory totals are updated
     * and persisted before the per-session record is inserted.
     */
    public void recordRead(int words, int timeInMinute, int downloadCount) {
        totalWords += words;
        totalReadTime += timeInMinute;
        ++totalReadCount;

        ChannelUtils.putIntPreference(AppApplication.getInstance(), "com.abifong.mfzsxs.read_total_word", totalWords);
        ChannelUtils.putIntPreference(AppApplication.getInstance(), "com.abifong.mfzsxs.read_total_time", totalReadTime);
        ChannelUtils.putIntPreference(AppApplication.getInstance(), "com.abifong.mfzsxs.read_total_count", totalReadCount);

        ReadStatistics statistics = new ReadStatistics(null, timeInMinute, words, downloadCount);
        ReadStatisticsRepository.getInstance(AppApplication.getInstance()).insert(statistics);
    }

    public void uploadRecords(byte[] data, int totalCount) {
        OssClient ossClient = AppApplication.getInstance().ossClient;
        StorageObject uploadObject = ossClient.getObject(AppApplication.getInstance().ossClient.getBucket("read-records"), getUploadFileName());
        // The serialized records are sent in the background; UploadRecordsCallback handles the
        // outcome.
        uploadObject.setData(data, "raw/binary");
        uploadObject.uploadInBackground(new UploadRecordsCallback(this, totalCount));
    }

    public boolean shouldUploadRecords() {
        // Uses the in-memory session count, so once sessions exceed AdsConfig.readStatisticsCount
        // the constructor no longer starts uploads.
        return AdsConfig.readStatistics && totalReadCount <= AdsConfig.readStatisticsCount;
    }
}
