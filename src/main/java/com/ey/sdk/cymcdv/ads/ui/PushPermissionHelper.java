/*
 * Shows an explanatory dialog for push notifications when HelperInterface.isPushPermission()
 * reports true, using MainActivity.instance as the dialog context. Accepting calls
 * HelperInterface.openPush, and declining shows a short toast and then dismisses the dialog.
 */
package com.ey.sdk.cymcdv.ads.ui;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.example.hello.MainActivity;
import com.example.hello.R;
import com.union.sdk.cymcdv.helper.HelperInterface;

/**
 * 推送权限辅助类
 * 负责显示推送权限说明对话框
 */
public abstract class PushPermissionHelper {

    /**
     * 当 HelperInterface.isPushPermission() 返回 true 时显示推送权限说明对话框
     */
    public static void checkAndShow() {
        if (HelperInterface.isPushPermission()) {
            showRationaleDialog();
        }
    }


    /**
     * 显示推送权限说明对话框
     */
    public static void showRationaleDialog() {
        // MainActivity.instance must be set and able to host a dialog when this runs.
        Context ctx = MainActivity.instance;
        new AlertDialog.Builder(ctx)
                .setTitle(ctx.getString(R.string.notification_rationale_title))
                .setMessage(ctx.getString(R.string.notification_rationale_message))
                .setPositiveButton(ctx.getString(R.string.dialog_positive_button), (dialog, which) -> HelperInterface.openPush())
                .setNegativeButton(ctx.getString(R.string.dialog_negative_button), (dialog, which) -> {
                    MainActivity.showToast(ctx.getString(R.string.notification_permission_denied_toast), "short");
                    dialog.dismiss();
                })
                .show();
    }
}
