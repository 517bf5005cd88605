/*
 * Loads a JSON table of music tracks from the app's assets, tracks which ones can be played, and
 * downloads missing asset packs one at a time. loadMusicList parses the table into a map of items
 * and a queue of bundles whose asset path is not yet available. It then schedules autoDownload,
 * which requests the first bundle still missing and records it as in progress. onPadResult marks
 * that bundle's tracks as downloaded on code "4", removes the bundle from the queue and schedules
 * the next round. getMusicResPath and pickRandomMusicIds read the same static state, and the calls
 * that create a Handler need a thread with a Looper.
 */
package com.ey.sdk.cymcdv.ads.ui;

import android.os.Handler;

import com.example.hello.MainActivity;
import com.ey.sdk.base.common.log.Log;
import com.union.sdk.cymcdv.helper.HelperInterface;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MusicManager
{
    /**
     * Keyed by musicId, so a later table entry with the same id replaces an earlier one.
     */
    private static Map<String, MusicItem> musicItems = new HashMap<>();
    /**
     * Maps each bundle not yet available to the ids of its tracks; insertion order makes
     * autoDownload try bundles in table order.
     */
    private static LinkedHashMap<String, ArrayList<String>> pendingBundles = new LinkedHashMap<>();
    /**
     * Ids listed here start enabled at parse time even when their bundle's asset path is empty.
     */
    private static final String[] builtInIds = {"4","8","11", "15","16","18","20","22","23","26","44","79","80","81","82","83","310","311","312","313","314","315","319","320","321","324","325","331","332","333","336","337","340","353","357","358","359","360","362","363","365","368","371","372","373","A256","A257","A266","A267","A268","A271","A280","A318","a87","B01_N","B04_N","BR05","BR06","BR07","BR08","BR09","BR10","BR13","D02_N","D03_N","D05_N","D08_N","D13","D14","D15","D20","D21","D22","D23","D24","D25","E01_N","E02_N","E03_N","E04_N","EG02_N","FG01_N","FG02_N","FG03_N","FG04_N","IND01_N","IND04_N","IND08_N","JP1","JP10","JP2","JP3","JP4","JP5","JP6","JP7","JP8","MEX13","MEX14","MXG03_N","TG01_N","TG02_N","TG03_N"};
    /**
     * Bundle whose delivery was requested and has not finished; empty means none, which lets
     * autoDownload start a request and makes onPadResult act.
     */
    private static String downingBundle = "";

    public static String getMusicResPath(String musicId)
    {
        MusicItem item = musicItems.get(musicId);
        if(item == null)
            return "";

        String dir_path = HelperInterface.getAssetPath(item.exBundle);

        Log.d("MusicManager", "getMusicResPath-musicId:" + musicId);
        Log.d("MusicManager", "getMusicResPath-item.ex_bundle:" + item.exBundle);
        Log.d("MusicManager", "getMusicResPath:" + dir_path);
        Log.d("MusicManager", "getMusicResPath.item.isDowned:" + item.isDowned);

        if(dir_path == null || dir_path.isEmpty())
        {
            if(item.isDowned)
                return "https://localhost/" + "native_res/musicFile/" + item.fileName;
            else
                return "";
        }
        else
        {
            return "https://localhost/" + dir_path + "/" + item.fileName;
        }
    }


    public static void loadMusicList(String file_name) {
        // Parsing runs synchronously, so the table is filled before the delayed download runs.
        loadMusicListFile(file_name);
        (new Handler()).postDelayed(MusicManager::autoDownload, 4000L);//初始化的4秒后需要自动下载一次
    }

    private static void parseMusicJson(String json) {
        try {
            JSONArray root = new JSONArray(json);
            // Clearing both maps makes a reload replace earlier state instead of merging into it.
            musicItems.clear();
            pendingBundles.clear();

            for(int i = 0; i < root.length(); ++i) {
                JSONObject itemObj = root.getJSONObject(i);
                Log.d("MusicManager", "initMusicData: " + itemObj);

                String musicId = itemObj.optString("musicId");
                String exBundle = itemObj.optString("ex_bundle");
                String assetPath = HelperInterface.getAssetPath(exBundle);
                boolean isAssetDownloaded = (assetPath != null && !assetPath.isEmpty());

                // Only the literal ex_bundle "null" is kept out of the queue; a missing key yields
                // "" from optString, which this check does not exclude.
                if(!isAssetDownloaded && !exBundle.equals("null")) {
                    ArrayList<String> bundleItems = pendingBundles.get(exBundle);
                    if (bundleItems != null) {
                        bundleItems.add(musicId);
                    } else {
                        Log.d("MusicManager", "needDownedBundleList-add:" + exBundle);
                        ArrayList<String> newBundleItems = new ArrayList<>();
                        newBundleItems.add(musicId);
                        pendingBundles.put(exBundle, newBundleItems);
                    }
                }

                //packs/game3/bgms/BR05.mp3 -> BR05.mp3
                Pattern pattern = Pattern.compile("[^/]+$");
                String musicFile = itemObj.optString("musicFile");
                Matcher matcher = pattern.matcher(musicFile);
                // An item is stored only when musicFile has a final path segment; an empty value
                // or one ending in "/" gets no item, though its id may already be queued in
                // pendingBundles.
                if (matcher.find()) {
                    String bgmFileName = matcher.group(0);
                    // isDowned starts true when the bundle's asset path exists or the id is in
                    // builtInIds.
                    boolean defaultEnable = isAssetDownloaded;
                    for (String item : builtInIds) {
                        if (musicId.equals(item)) {
                            defaultEnable = true;
                            break;
                        }
                    }

                    MusicItem musicData = new MusicItem(musicId, itemObj.optString("orderNumber"), exBundle, bgmFileName,  defaultEnable);
                    musicItems.put(musicId, musicData);
                }
            }

            Log.d("MusicManager", "needDownedBundleList:" + pendingBundles.toString());
        } catch (JSONException e) {
            Log.e("MusicManager", "initMusicData-error:" + e);
            ErrorLogger.report("MusicManager", "initMusicData", e.toString());
        }

    }

    private static void loadMusicListFile(String file_name) {
        // An empty name falls back to the default table, so "" reads
        // w3/native_res/musicTable.json.
        if(file_name.isEmpty())
            file_name = "musicTable";

        String musicListPath = "w3/native_res/" + file_name + ".json";

        try {
            InputStream inputStream = MainActivity.instance.getAssets().open(musicListPath);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String jsonArrayString = new String(buffer, StandardCharsets.UTF_8);
            Log.d("MusicManager", "loadMusicListData:" + jsonArrayString);
            parseMusicJson(jsonArrayString);
        } catch (Exception e) {
            Log.e("MusicManager", "loadMusicListData-error:" + e);
            ErrorLogger.report("MusicManager", "loadMusicListData", e.toString());
        }

    }

    /**
     * A non-numeric count throws NumberFormatException.
     */
    public static JSONArray pickRandomMusicIds(String numberStr, JSONArray excludeJson) {
        int number = Integer.parseInt(numberStr);
        Set<String> excludeIds = new HashSet<>();
        if(excludeJson != null) {
            for(int i = 0; i < excludeJson.length(); ++i) {
                String id = excludeJson.optString(i);
                excludeIds.add(id);
            }
        }

        List<String> availableIds = new ArrayList<>();
        for (Map.Entry<String, MusicItem> entry : musicItems.entrySet()) {
            // Only items marked downloaded and not excluded are candidates.
            if (!excludeIds.contains(entry.getKey()) && entry.getValue().isDowned) {
                availableIds.add(entry.getKey());
            }
        }

        JSONArray result = new JSONArray();
        if (availableIds.isEmpty()) {
            return result;
        } else {
            Random random = new Random();
            // A count of zero or less returns an empty array; a count above the pool returns the
            // whole pool, e.g. "3" with 2 candidates gives both.
            int maxCount = Math.min(number, availableIds.size());

            for(int i = 0; i < maxCount; ++i) {
                int index = random.nextInt(availableIds.size());
                // Removing each pick from the pool keeps the returned ids distinct.
                String chosenId = availableIds.remove(index);
                result.put(chosenId);
            }

            return result;
        }
    }

    //Asset Pack 下载事件
    public static void onPadResult(PadResult result) {
        // Results that arrive while no download is in progress are ignored.
        Log.d("MusicManager", "onPadResult-downingBundle:" + downingBundle);
        if(downingBundle.isEmpty())
            return;

        String code = result.code;
        // Other codes leave downingBundle set, so autoDownload starts nothing new until a code "4"
        // result arrives.
        if (code.equals("4")) {
            String packName = result.packName;
            Log.d("MusicManager", "onPadResult-packName:" + packName);
            Log.d("MusicManager", "onPadResult-code:" + code);
            // Tracks are looked up by the reported packName, while downingBundle is cleared
            // whatever that name is.
            ArrayList<String> items = pendingBundles.get(packName);
            if (items != null) {
                for (String id : items) {
                    if (id != null) {
                        MusicItem item = musicItems.get(id);
                        if (item != null) {
                            item.isDowned = true;
                        }
                    }
                }
            }

            // Removing the bundle before the next round keeps it from being requested again.
            pendingBundles.remove(packName);
            downingBundle = "";
            (new Handler()).postDelayed(MusicManager::autoDownload, 2000L);
        }
    }

    /**
     * Starts at most one request per call, and none while downingBundle is set.
     */
    static void autoDownload() {
        Log.d("MusicManager", "autoDowned-start");
        Log.d("MusicManager", "needDownedBundleList:" + pendingBundles.toString());
        Iterator<Map.Entry<String, ArrayList<String>>> iterator = pendingBundles.entrySet().iterator();

        while(downingBundle.isEmpty() && iterator.hasNext()) {
            Map.Entry<String, ArrayList<String>> entry = iterator.next();
            String bundle = entry.getKey();
            String assetPath = HelperInterface.getAssetPath(bundle);
            // Bundles whose asset path has appeared since parsing are skipped but stay in the
            // queue.
            if(assetPath == null || assetPath.isEmpty()) {
                downingBundle = bundle;
                Log.d("MusicManager", "autoDowned-requestAssetDelivery:" + bundle);
                HelperInterface.requestAssetDelivery(bundle);
                break;
            }
        }
    }
}
