package com.ey.sdk.cymcdv.ads.ui;

import android.util.Pair;
import android.util.SparseArray;

/**
 * PairCache 类用于按整数键缓存 Pair 数据，提供取出并删除数据的功能。
 */
public class PairCache {
      private int               counter = 0;
      private SparseArray<Pair> pairs   = new SparseArray<>(); // 使用 SparseArray 缓存数据
      // 取出并删除 Pair 数据。
      synchronized public Pair take(int key) {
            Pair value = pairs.get(key);
            pairs.remove(key); // 删除数据
            return value;
      }
}
