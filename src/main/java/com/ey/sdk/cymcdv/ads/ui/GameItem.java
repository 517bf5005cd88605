package com.ey.sdk.cymcdv.ads.ui;

import org.json.JSONObject;

/**
 * One game of assets/w3/list.json. remoteData starts as the list's own entry and takes the remote
 * config's fields for the game; it is what the page gets from getGameList.
 */
public class GameItem {
    public String key;
    public int id;
    public int sort;
    public String title;
    public String name;
    public String engine;
    public String source;
    public int mode;
    public double intersDelay;
    public String urlParams;
    public boolean banned;
    public JSONObject remoteData;
    public String[] intersBan;

    public GameItem(int id, int sort, String key, String title, String name, String engine, String source, int mode,
                    double intersDelay, String urlParams, boolean banned, JSONObject remoteData, String[] intersBan) {
        this.id = id;
        this.sort = sort;
        this.key = key;
        this.title = title;
        this.name = name;
        this.engine = engine;
        this.source = source;
        this.mode = mode;
        this.intersDelay = intersDelay;
        this.urlParams = urlParams;
        this.banned = banned;
        this.remoteData = remoteData;
        this.intersBan = intersBan;
    }
}
