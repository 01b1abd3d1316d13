/*
 * Builds every address the app uses from two stored settings and the MAIN_DOMAIN constant. The
 * default SharedPreferences are read anew on each call, so a changed setting takes effect on the
 * next call without any reset. getHttpsDomainPath yields the main platform address, and
 * getHttpsMonitoringPlatform chooses between that address and the user's own host. phpPath appends
 * /api/<name>.php to the result of getHttpsMonitoringPlatform, and every php getter goes through
 * phpPath. Terms pages use only the main platform address, while mail and share texts use the bare
 * constant.
 */
package com.lib.customtools;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Locale;

/*
 * The platform's addresses.
 *
 * Base address: the default SharedPreferences string "pref_platform_base_address" (for example
 * "http://127.0.0.1:8080", no trailing slash needed). When it is unset or empty the base is the
 * main domain over https: "https://" + MAIN_DOMAIN. Nothing else changes the base address.
 *
 * The user's own monitoring platform (hosting) is the preference "m_platform", a host name. When
 * it is set and is not the main domain, the platform pages and php paths are asked on
 * "https://" + that host instead of the base address. It stays empty for the main platform.
 *
 * Every php path is <api base> + "/api/" + <name>.php, the name taken from its getter
 * (getViewDevicePositionPhpPath -> /api/view_device_position.php). All requests are form-encoded
 * POSTs (HttpTools) answered with JSON.
 *
 * Path                          | posted parameters                        | answer the app reads
 * ------------------------------+------------------------------------------+-----------------------------
 * /api/login_confirm.php        | login, passmd, app=mda, action=check,    | {"result":1000} (1001..1004
 *   (getLoginConfirmPhpPath,    | lang                                     | errors); the "result" value is
 *    Connection)                |                                          | handed on as text ("1000")
 * /api/account_info.php         | login, passmd, app=mda, action=account,  | {"result":1000, "login",
 *   (getAccountInfoPhpPath,     | lang                                     | "country", "vlt", "balance"
 *    Connection)                |                                          | (hundredths), "tarid",
 *                               |                                          | "tarname", "tarfree",
 *                               |                                          | "tarcost", "start", "stop",
 *                               |                                          | "chat", "notrack", and the
 *                               |                                          | tariff keys TarifParams reads}
 * /api/country.php              | login, passmd, app=mda, action=get, lang | {"result":1000, "countries":
 *   (getCountryPhpPath,         |                                          | [{"code","name","currencies":
 *    DeviceViewModel, and       |                                          | [..], "current":true|false}]}
 *    Commons.getCountry)        |                                          |
 * /api/view_device_position.php | username ("guest" without login), code   | the positions JSON that
 *   (Activity_Main)             | (device codes joined by ";"), tgst=mda,  | DeviceModel.fromJson parses;
 *                               | tgsv=14, country_code, lang_code, pass   | per device a result code,
 *                               | (md5 of password, not sent for guest)    | 1 = login/password error
 * /api/stat_objects.php         | username, passmd, app=mda, action=get,   | [{"result":1000},{"n":count},
 *   (Activity_Main,             | getall (0/1, not for logins with "*")    | [{"id","name","type","code",
 *    StatObjectsViewModel)      |                                          | "tuse","ident","lat","lon",
 *                               |                                          | "image","color"}, ...]];
 *                               |                                          | "image" is a path under the
 *                               |                                          | base, e.g. icons/all-ik/ik-red/3.png
 *                               | action=delete, id                        | [{"result":1000}]
 *                               | action=add | edit (+ id), name, type,    | [{"result":1000}]
 *                               | code, ident, tuse, lat, lon,             |
 *                               | icon_number, icon_color (when an icon)   |
 * /api/alarm.php (getAlarmPhp-  | login, passmd, f (device code), app=mda  | {"result":"001", "zone1".."zone4"
 *   Path, GeoZone.getAlarm)     |                                          | ("x1;y1;x2;y2"), "zone1_name"..
 *                               |                                          | "zone4_name", "ListON_onoff",
 *                               |                                          | "ListON", "ListOFF_onoff",
 *                               |                                          | "ListOFF", "ListSLEEP_onoff",
 *                               |                                          | "ListSLEEP", "time_off",
 *                               |                                          | "listZONE_tzone1..4",
 *                               |                                          | "listZONE_onoff1..4",
 *                               |                                          | "ListNTF1..4"}; no settings:
 *                               |                                          | [{"result":"002"}], no device:
 *                               |                                          | [{"result":"003"}]
 * /api/tracker_save_zone.php    | login, passmd, f, a (zone 1..4), p       | not read
 *   (GeoZone.saveZone)          | (state object), value ("left;top;right;  |
 *                               | bottom"), n (zone name)                  |
 * /api/save_settings.php        | login, passmd, f, value[0]..value[17],   | not read
 *   (GeoZone.saveAllSettings)   | time_off                                 |
 * /api/param.php                | act=getpass, v=1, mod=1, getusername,    | the raw answer goes to the
 *   (RestoreViewModel)          | hostname, lang  (ask for a restore code) | restore screen (JSON with
 *                               | act=getpass, v=1, tpassd (code), p       |
 *                               | (login), passwd, hostname, lang          | "result", 1000 = done, and
 *                               | (set the new password)                   | "login" after a new password)
 *                               | act=reg, v=1, login, email, passwd,      |
 *                               | hostname, lang (register; a code is      |
 *                               | mailed) act=regconfirm, v=1, tpassd      |
 *                               | (that code), p (login), hostname, lang   |
 * /api/version.php              | login, passmd, app=mda, action=version,  | {"result":1000, "version_code"
 *   (getVersionPhpPath,         | name ("md", or "hmd" on a hosting        | (int), "version_name", "url"
 *    com.lgt.updater)           | platform)                                | (the package to download)}
 *
 * Pages (opened in a browser or loaded as images, not php requests): getHttpsDomainPath + "/",
 * + "/index.php?&username=..&apptoken=..", + "/<image path>", getHttpsMonitoringPlatform +
 * "/op_<code>.html", getTermsPath: + "/terms.html" or "/terms_<type>.html".
 */
public class WebApi {

    /** The platform's main domain; the stat-object icons in the code live on it as well. */
    public static final String MAIN_DOMAIN = "gpsservice.example";

    /** Default SharedPreferences key of the platform's base address. */
    public static final String PREF_PLATFORM_BASE_ADDRESS = "pref_platform_base_address";

    /**
     * Holds a bare host name, not a full address; getHttpsMonitoringPlatform adds the https scheme
     * to it.
     */
    private static final String PREF_MONITORING_PLATFORM = "m_platform";

    /**
     * Looked up on every call instead of being cached, so the getters never see stale values.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The main platform's address: the base-address setting, else the main domain over https. */
    public static String getHttpsDomainPath(Context context) {
        String base = prefs(context).getString(PREF_PLATFORM_BASE_ADDRESS, "");
        // A blank or whitespace-only setting counts as unset.
        if (base == null || base.trim().isEmpty())
            return "https://" + MAIN_DOMAIN;
        base = base.trim();
        // Every trailing slash is cut so that paths can be appended with a leading slash: a stored
        // value ending in "//" loses both slashes, after blanks at either end have been trimmed.
        while (base.endsWith("/"))
            base = base.substring(0, base.length() - 1);
        return base;
    }

    /** The address the api lives on: the main platform's address (see the comment above). */
    public static String getHttpsApiDomainPath(Context context) {
        // Returns the base address even when a monitoring platform is set, unlike phpPath, which
        // goes through getHttpsMonitoringPlatform.
        return getHttpsDomainPath(context);
    }

    /** The platform the user works with: their own monitoring platform when one is set, else the main platform. */
    public static String getHttpsMonitoringPlatform(Context context) {
        String platform = getMonitoringPlatform(context, "");
        if (!platform.isEmpty() && !equalMainDomain(platform))
            return "https://" + platform;
        // With no own platform the main platform address applies, so the base-address setting also
        // moves every php request.
        return getHttpsDomainPath(context);
    }

    /** The user's own monitoring platform (host name), or defValue when none is set. */
    public static String getMonitoringPlatform(Context context, String defValue) {
        return getMonitoringPlatform(context, defValue, prefs(context));
    }

    public static String getMonitoringPlatform(Context context) {
        return getMonitoringPlatform(context, "");
    }

    /**
     * Takes the settings object directly, so a caller can read m_platform from a SharedPreferences
     * other than the default one.
     */
    public static String getMonitoringPlatform(Context context, String defValue, SharedPreferences settings) {
        String platform = settings.getString(PREF_MONITORING_PLATFORM, defValue);
        // The result is null only when defValue is null, so a caller passing a non-null default
        // always gets a string.
        return platform == null ? defValue : platform;
    }

    /** The platform's name as shown to the user: the user's own platform, else the main domain. */
    public static String getMonitoringPlatformName(Context context) {
        String platform = getMonitoringPlatform(context, "");
        // Unlike getHttpsMonitoringPlatform, this shows a stored host equal to the main domain
        // exactly as stored.
        return platform.isEmpty() ? MAIN_DOMAIN : platform;
    }

    /** True when the platform name or address names the main domain. */
    public static boolean equalMainDomain(String platform) {
        if (platform == null)
            return false;
        String host = platform.trim().toLowerCase(Locale.US);
        int scheme = host.indexOf("://");
        if (scheme >= 0)
            host = host.substring(scheme + 3);
        int slash = host.indexOf('/');
        if (slash >= 0)
            host = host.substring(0, slash);
        if (host.startsWith("www."))
            host = host.substring(4);
        // A blank name never matches, since the host must equal MAIN_DOMAIN exactly after
        // normalising.
        return host.equals(MAIN_DOMAIN);
    }

    /** The main domain's name, as named in share texts. */
    public static String getDomain(Context context) {
        // Always the constant, whatever the base-address or platform settings hold.
        return MAIN_DOMAIN;
    }

    /** The regional site chosen for the main domain: ".ru" or ".com". */
    public static String getDomainPreference(Context context) {
        // The device language chooses only the default; a stored pref_domain always wins.
        String defDomain = Locale.getDefault().getLanguage().equals("ru") ? ".ru" : ".com";
        return prefs(context).getString("pref_domain", defDomain);
    }

    /** The user's country code (lower case, "ru" when not chosen yet). */
    public static String getCountryPreference(Context context) {
        // The "ru" fallback is returned only while pref_country has never been stored.
        return prefs(context).getString("pref_country", "ru");
    }

    /** 0 VK, 1 Facebook, 2 Instagram, 3 Twitter, 4 Telegram, 5 YouTube, 6 Odnoklassniki. */
    public static String getSocialUrl(Context context, int index) {
        // Indexes 0 to 6 map to fixed profile pages; any other index, negative ones included,
        // opens the main platform address instead.
        switch (index) {
            case 0:
                return "https://vk.com/gpsservice";
            case 1:
                return "https://www.facebook.com/gpsservice";
            case 2:
                return "https://www.instagram.com/gpsservice";
            case 3:
                return "https://twitter.com/gpsservice";
            case 4:
                return "https://t.me/gpsservice";
            case 5:
                return "https://www.youtube.com/@gpsservice";
            case 6:
                return "https://ok.ru/gpsservice";
            default:
                return getHttpsDomainPath(context);
        }
    }

    public static String getSupportMail(Context context) {
        // Built from MAIN_DOMAIN, so it does not follow the base-address or monitoring platform
        // settings.
        return "support@" + MAIN_DOMAIN;
    }

    /** The terms of use page. */
    public static String getTermsPath(Context context) {
        // Terms pages always come from the main platform address, never from the user's own
        // platform.
        return getHttpsDomainPath(context) + "/terms.html";
    }

    /** The terms page of one kind, e.g. "paid" for the paid services. */
    public static String getTermsPath(Context context, String type) {
        // type is inserted as given, without encoding, so "paid" gives <base>/terms_paid.html.
        return getHttpsDomainPath(context) + "/terms_" + type + ".html";
    }

    private static String phpPath(Context context, String name) {
        return getHttpsMonitoringPlatform(context) + "/api/" + name + ".php";
    }

    public static String getLoginConfirmPhpPath(Context context) {
        // Every getter below only supplies its name to phpPath, so the host choice for all
        // requests lives in phpPath.
        return phpPath(context, "login_confirm");
    }

    public static String getAccountInfoPhpPath(Context context) {
        return phpPath(context, "account_info");
    }

    public static String getCountryPhpPath(Context context) {
        return phpPath(context, "country");
    }

    public static String getViewDevicePositionPhpPath(Context context) {
        return phpPath(context, "view_device_position");
    }

    public static String getStatObjectsPhpPath(Context context) {
        return phpPath(context, "stat_objects");
    }

    public static String getAlarmPhpPath(Context context) {
        return phpPath(context, "alarm");
    }

    public static String getTrackerSaveZonePhpPath(Context context) {
        return phpPath(context, "tracker_save_zone");
    }

    public static String getSaveSettingsPhpPath(Context context) {
        return phpPath(context, "save_settings");
    }

    public static String getParamPhpPath(Context context) {
        return phpPath(context, "param");
    }

    public static String getVersionPhpPath(Context context) {
        // The update check also goes through phpPath, so a hosting platform answers it itself.
        return phpPath(context, "version");
    }
}
