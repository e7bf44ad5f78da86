/*
 * Builds one cookie string from the signed-in session, the device and the build settings.
 * buildCookie reads the user id, web token and account from SessionServiceProtocol. It also reads
 * the device address (or Android ID), the model and the app version code, then the optional
 * build-config service. It joins everything as name=value pairs separated by semicolons. The login
 * type chooses the platform value and which extra credential, if any, goes in.
 */
package com.tencent.wegame.framework.common.http;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.wegame.service.business.BuildConfigServiceProtocol;
import com.tencent.wegamex.service.business.SessionServiceProtocol;

import base.lib.common.util.AppUtils;
import base.lib.common.util.DeviceUtils;
import lib.common.service.locator.ServiceLocator;
import lib.common.util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpCookieBuilder {
    private static String TAG = "HttpUtils";

    /**
     * Both loginType and a registered SessionServiceProtocol are required, since methods are
     * called on each without a null check. The result ends with appid and has no trailing
     * semicolon.
     */
    public static String buildCookie(Context context, String loginType, String channelNumber) {
        String appId = "";
        SessionServiceProtocol service = ServiceLocator.get(SessionServiceProtocol.class);
        String sUserId = service.userId();
        String ticket = service.webToken();
        String mac= DeviceUtils.getMacAddress(context.getApplicationContext());
        // Fall back to the Android ID when no device address is available
        if (mac == null) {
            mac =  Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        String machine_type = Build.MODEL;
        int appver = AppUtils.getVersionCode(context.getApplicationContext());
        String account = service.userAccount();

        StringBuffer builder = new StringBuffer();
        builder.append("language=").append("en_US").append(";");
        builder.append("tgp_id=").append(sUserId).append(";");
        builder.append("tgp_ticket=").append(ticket).append(";");
        // Matching is exact and case-sensitive. Any type other than WT, WX or FACEBOOK_MOBILE is
        // sent as a visitor.
        if (loginType.equals("WT")) {
            builder.append("platform=").append("qq").append(";");
            builder.append("account=").append(account).append(";");

            String skey = service.qqSKeyString();
            // The skey pair is left out entirely when the key is empty, and the gap is only
            // logged.
            if  (!TextUtils.isEmpty(skey)) {
                builder.append("skey=").append(skey).append(";");
            } else {
                Logger.e(TAG, "buildWGTicketCookie skey:" + skey);
            }
        } else if (loginType.equals("WX")) {
            builder.append("platform=").append("wx").append(";");
            builder.append("account=").append(account).append(";");

            String access_token = service.thirdToken();

            // Unlike skey, the token is appended even when it is empty.
            builder.append("access_token=").append(access_token).append(";");
        } else if (loginType.equals("FACEBOOK_MOBILE")) {
            builder.append("platform=").append("fb").append(";");
            builder.append("account=").append(account).append(";");
        } else {
            builder.append("platform=").append("visit").append(";");
            // Visitors may have no account, so the pair is written only when one exists.
            if (!TextUtils.isEmpty(account)) {
                builder.append("account=").append(account).append(";");
            }
        }

        builder.append("mac=").append(mac).append(";");

        try {
            // The model is URL-encoded so spaces and separators cannot break the cookie; for
            // example, "Pixel 7" becomes "Pixel+7". If encoding throws, the machine_type pair is
            // skipped.
            builder.append("machine_type=").append(URLEncoder.encode(TextUtils.isEmpty(machine_type)?"":machine_type, "UTF-8")).append(";");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        builder.append("channel_number=").append(channelNumber==null?"android":channelNumber).append(";");
        builder.append("app_version=").append(appver).append(";");

        // Without a registered BuildConfigServiceProtocol, client_type stays 0 and appid stays
        // empty.
        int client_type = 0;
        BuildConfigServiceProtocol protocol = ServiceLocator.get(BuildConfigServiceProtocol.class);
        if (protocol != null) {
            client_type = protocol.getClientType();
            appId = protocol.getAppId();
        }

        builder.append("client_type=").append(client_type).append(";");
        builder.append("appid=").append(appId);

        return builder.toString();
    }
}
