/*
 * Each helper builds its event for one or both channels. Firebase events carry a content-type
 * parameter in a Bundle. Answers events are CustomEvents named by category, with the detail in an
 * "event" attribute. Some helpers send to both channels, some only to Firebase and some only to
 * Answers. Nothing is returned, and no state is kept besides the static label strings.
 */
package com.tellato.android.common.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Static helpers that send events to Firebase Analytics and through Answers. App-open, GDPR-screen
 * and cross-promo reward or view events skip devices flagged by CMTools.isCMTestDevice. The
 * remaining events are sent from every device.
 */
public class Anayltics {

    /**
     * These labels are static but not final, so any reassignment changes the text for every later
     * reader.
     */
    public static String PGShowAuthor = "Show Author's tab";
    public static String PGShowAuthorLiked = "Show Author's liked tab";
    public static String PGLikeAction = "Like action";
    public static String PGViewAction = "View action";
    public static String PGEnter = "Enter";
    public static String PGSendPicture = "Send picture";
    public static String PGShowNEW = "Show NEW tab";
    public static String PGShowMY = "Show MY tab";
    public static String PGShowTOP = "Show TOP tab";
    public static String PGShowMONTH = "Show MONTH tab";

    public static String ShowAppRaterDialog = "Show rater dialog";
    public static String AppRaterDialogClickNo = "Click no";
    public static String AppRaterDialogClickDismiss = "Click dont show";
    public static String AppRaterDialogClickRate = "Click rate";

    /**
     * Firebase only. Both the event name and its content type are "app_open".
     */
    public static void logAppOpen(Context context) {
        if (!CMTools.isCMTestDevice(context)) {
            Bundle bundleFireIntro = new Bundle();
            bundleFireIntro.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "app_open");
            FirebaseAnalytics.getInstance(context).logEvent("app_open", bundleFireIntro);
        }
    }

    /**
     * Firebase only, using "enter_gdpr_screen" as both the event name and the content type.
     */
    public static void logEnterGDPRView(Context context) {
        if (!CMTools.isCMTestDevice(context)) {
            Bundle bundleFireIntro = new Bundle();
            bundleFireIntro.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "enter_gdpr_screen");
            FirebaseAnalytics.getInstance(context).logEvent("enter_gdpr_screen", bundleFireIntro);
        }
    }

    /**
     * This event has no context and no test-device check, so it goes only through Answers and never
     * to Firebase.
     */
    public static void logGdprConsent(String consent) {
        CustomEvent event = new CustomEvent("GDPR");
        event.putCustomAttribute("consent", consent);
        Answers.getInstance().logCustom(event);
    }

    /**
     * Sends Answers "CrossPromoSB" with event=send_reward, then Firebase "crosspromo_sb_send". The
     * Firebase event has content type "crosspromo_sb" and the package name under "app".
     */
    public static void logCrossPromoSendReward(Context context) {
        if (!CMTools.isCMTestDevice(context)) {
            CustomEvent event = new CustomEvent("CrossPromoSB");
            event.putCustomAttribute("event", "send_reward");
            Answers.getInstance().logCustom(event);
            Bundle bundleFireIntro = new Bundle();
            bundleFireIntro.putString("app", context.getPackageName());
            bundleFireIntro.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "crosspromo_sb");
            FirebaseAnalytics.getInstance(context).logEvent("crosspromo_sb_send", bundleFireIntro);
        }
    }

    /**
     * Same shape as logCrossPromoSendReward, but with event=grant_reward and the Firebase name
     * "crosspromo_sb_grant".
     */
    public static void logCrossPromoGetReward(Context context) {
        if (!CMTools.isCMTestDevice(context)) {
            CustomEvent event = new CustomEvent("CrossPromoSB");
            event.putCustomAttribute("event", "grant_reward");
            Answers.getInstance().logCustom(event);
            Bundle bundleFireIntro = new Bundle();
            bundleFireIntro.putString("app", context.getPackageName());
            bundleFireIntro.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "crosspromo_sb");
            FirebaseAnalytics.getInstance(context).logEvent("crosspromo_sb_grant", bundleFireIntro);
        }
    }

    /**
     * Takes an Activity rather than a Context. It sends event=show and the Firebase name
     * "crosspromo_sb_show".
     */
    public static void logCrossPromoViewShow(Activity context) {
        if (!CMTools.isCMTestDevice(context)) {
            CustomEvent event = new CustomEvent("CrossPromoSB");
            event.putCustomAttribute("event", "show");
            Answers.getInstance().logCustom(event);
            Bundle bundleFireIntro = new Bundle();
            bundleFireIntro.putString("app", context.getPackageName());
            bundleFireIntro.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "crosspromo_sb");
            FirebaseAnalytics.getInstance(context).logEvent("crosspromo_sb_show", bundleFireIntro);
        }
    }

    /**
     * Sends event=click and the Firebase name "crosspromo_sb_click". Like the other three
     * CrossPromoSB helpers, it sends nothing from a test device.
     */
    public static void logCrossPromoViewClick(Context context) {
        if (!CMTools.isCMTestDevice(context)) {
            CustomEvent event = new CustomEvent("CrossPromoSB");
            event.putCustomAttribute("event", "click");
            Answers.getInstance().logCustom(event);
            Bundle bundleFireIntro = new Bundle();
            bundleFireIntro.putString("app", context.getPackageName());
            bundleFireIntro.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "crosspromo_sb");
            FirebaseAnalytics.getInstance(context).logEvent("crosspromo_sb_click", bundleFireIntro);
        }
    }

    /**
     * Answers only and no test-device check. The type string becomes the "event" attribute of
     * "Cross Promo Referrals".
     */
    public static void logCrossPromoReferral(Context context, String type) {
        CustomEvent event = new CustomEvent("Cross Promo Referrals");
        event.putCustomAttribute("event", type);
        Answers.getInstance().logCustom(event);
    }

    /**
     * Answers only, under the category "Cross Promo Clicks", sent from every device.
     */
    public static void logCrossPromoClick(Context context, String type) {
        CustomEvent event = new CustomEvent("Cross Promo Clicks");
        event.putCustomAttribute("event", type);
        Answers.getInstance().logCustom(event);
    }

    /**
     * Answers only, under the category "Ads errors", with type as the "event" attribute.
     */
    public static void logError(Context context, String type) {
        CustomEvent event = new CustomEvent("Ads errors");
        event.putCustomAttribute("event", type);
        Answers.getInstance().logCustom(event);
    }

    /**
     * Sends to both channels with no test-device check. For example, type "Click rate" gives
     * Answers "App Rater" with event="Click rate", and a Firebase SELECT_CONTENT event whose
     * content type is "Click rate".
     */
    public static void logAppRaterEvent(Context context, String type) {
        CustomEvent event = new CustomEvent("App Rater");
        event.putCustomAttribute("event", type);
        Answers.getInstance().logCustom(event);
        Bundle appBundle = new Bundle();
        appBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, appBundle);
    }

    /**
     * Answers only, under the category "Install Referrals".
     */
    public static void logInstallReferral(Context context, String type) {
        CustomEvent event = new CustomEvent("Install Referrals");
        event.putCustomAttribute("event", type);
        Answers.getInstance().logCustom(event);
    }

    /**
     * Same two-channel pattern as logAppRaterEvent, with the Answers category "Public Gallery".
     * Firebase receives SELECT_CONTENT with type as its content type.
     */
    public static void logPublicGalleryEvent(Context context, String type) {
        CustomEvent event = new CustomEvent("Public Gallery");
        event.putCustomAttribute("event", type);
        Answers.getInstance().logCustom(event);
        Bundle appBundle = new Bundle();
        appBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, appBundle);
    }

}
