package com.ey.sdk.cymcdv.ads.ui;

/**
 * 标签化消息实体。
 */

public final class TaggedMessage {
      /**
       * 事件标签
       */
      public final String tag;

      /**
       * 消息载荷
       */
      public final String message;

      /**
       * 扩展标志位
       */
      public final boolean flag;

      /**
       * 回调处理器，可为 null
       */
      public final org.apache.cordova.CordovaPlugin handler;


      /**
       * @param tag     事件标签
       * @param message 消息载荷
       * @param flag    扩展标志
       * @param handler 回调处理器
       */
      private TaggedMessage(String tag, String message, boolean flag, org.apache.cordova.CordovaPlugin handler) {
            this.tag = tag;
            this.message = message;
            this.flag = flag;
            this.handler = handler;
      }

      /**
       * The public constructor always leaves handler null; only this class can set it through the
       * private one.
       */
      public TaggedMessage(String event, String message, boolean flag) {
           this(event, message, flag, null);
      }

}
