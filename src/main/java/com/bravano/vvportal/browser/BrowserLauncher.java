package com.bravano.vvportal.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class BrowserLauncher {
    public static final String ACTION_QUESTION_BANK = "com.bravano.vvportal.action.QUESTION_BANK";
    public static final String EXTRA_DATA = "KEY_DATA";
    public static final String EXTRA_BANK_TYPE = "KEY_BANK_TYPE";
    public static final String EXTRA_PAPER_ID = "KEY_PAPER_ID";
    public static final String EXTRA_TITLE = "KEY_TITLE";

    public static boolean open(Context context, String href) {
        if (TextUtils.isEmpty(href)) {
            return false;
        }
        String url = href.trim();
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        return openUrl(context, url);
    }

    public static boolean openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return start(context, intent);
    }

    public static boolean openQuestionBank(Context context, String jsonData, int bankType, int paperId, String title) {
        if (context == null || TextUtils.isEmpty(jsonData)) {
            return false;
        }
        Intent intent = new Intent(ACTION_QUESTION_BANK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_DATA, jsonData);
        intent.putExtra(EXTRA_BANK_TYPE, bankType);
        intent.putExtra(EXTRA_PAPER_ID, paperId);
        if (title != null) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        return start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
