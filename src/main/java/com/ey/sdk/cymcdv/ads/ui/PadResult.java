package com.ey.sdk.cymcdv.ads.ui;

/**
 * 资源包结果，由 PadResultParser 从 js 回调内容解析得到
 */
public class PadResult {
      /**
       * Fields start empty and the parser writes only non-null strings, so no field is ever null.
       */
      String code       = "";
      String packName   = ""; // 资源包名
      String isComplete = "";
      String msg        = ""; // 消息描述
      String status     = "";
}
