/*
 * Builds JavaScript source strings that the native side runs inside a web page. getPageInfo joins
 * three pieces into one script: a page-scanning function (full or basic), getContentModel, and the
 * script from sendMessageToNative. That script gathers the page model, adds the menu fields from
 * the map, and posts the result through Bridge.sendMessageToNative. The callback helpers wrap a
 * callback id and data into Bridge.callbackSuccess, callbackFail or callbackListen calls. The
 * lifecycle helpers call the page's optional onPageShow or onPageHide hooks.
 */
package com.nd.smartcan.webview;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.language.StringUtils;

import java.util.Map;

public class JsMethodUtil {
    private static final String TAG = "JsMethodUtil";

    /**
     * Scans the page for its URL, its title, the content of the first element named description,
     * and its link icons. Apple touch icon entries collect every matching href into an array. The
     * other rel types keep only the last match, because each later href overwrites the earlier
     * one. The image field takes the first present of icon, apple-touch-icon,
     * apple-touch-icon-precomposed, shortcut icon and bookmark. For example, a page with only a
     * shortcut icon and two apple-touch-icon links gets image set to the two-element apple array.
     */
    public static final String JS_SCAN_DOCUMENT_FULL =
            "function scanDocumentModel() {\n" +
                    "    var page_url = document.URL;\n" +
                    "    var page_title = document.title;\n" +
                    "    var page_description = (document.getElementsByName('description')[0] || {}).content;\n" +
                    "    //get html icon\n" +
                    "    var ICON = \"icon\";\n" +
                    "    var SHORTCUT_ICON = \"shortcut icon\";\n" +
                    "    var APPLE = \"apple-touch-icon\";\n" +
                    "    var APPLE_PRECOMPOSED = \"apple-touch-icon-precomposed\";\n" +
                    "    var BOOK_MARK = \"bookmark\";\n" +
                    "    var selectors = {\n" +
                    "        \"link[rel='icon']\": ICON,\n" +
                    "        \"link[rel='shortcut icon']\": SHORTCUT_ICON,\n" +
                    "        \"link[rel='apple-touch-icon']\": APPLE,\n" +
                    "        \"link[rel='apple-touch-icon-precomposed']\": APPLE_PRECOMPOSED,\n" +
                    "        \"link[rel='bookmark']\": BOOK_MARK\n" +
                    "    };\n" +
                    "\n" +
                    "    var res = {};\n" +
                    "    for (selector in selectors) {\n" +
                    "        var icons = document.querySelectorAll(selector);\n" +
                    "        if (icons.length) {\n" +
                    "            var key = selectors[selector]\n" +
                    "            if (key == APPLE || key == APPLE_PRECOMPOSED) {\n" +
                    "                res[key] = [];\n" +
                    "            }\n" +
                    "        }\n" +
                    "        for (var i = 0; i < icons.length; i++) {\n" +
                    "            var href = icons[i].href;\n" +
                    "            if (res[selectors[selector]] instanceof Array) {\n" +
                    "                res[selectors[selector]].push(href);\n" +
                    "            } else {\n" +
                    "                res[selectors[selector]] = href;\n" +
                    "            }\n" +
                    "        }\n" +
                    "    }\n" +
                    "    var page_image;\n" +
                    "    if(res[ICON]!=undefined) {\n" +
                    "        page_image = res[ICON];\n" +
                    "    } else if(res[APPLE]!=undefined) {\n" +
                    "        page_image = res[APPLE];\n" +
                    "    } else if(res[APPLE_PRECOMPOSED]!=undefined) {\n" +
                    "        page_image = res[APPLE_PRECOMPOSED];\n" +
                    "    } else if(res[SHORTCUT_ICON]!=undefined) {\n" +
                    "        page_image = res[SHORTCUT_ICON];\n" +
                    "    } else if(res[BOOK_MARK]!=undefined) {\n" +
                    "        page_image = res[BOOK_MARK];\n" +
                    "    }\n" +
                    "    return {\n" +
                    "        url: page_url,\n" +
                    "        title: page_title,\n" +
                    "        description: page_description,\n" +
                    "        image: page_image,\n" +
                    "        icon: res[ICON],\n" +
                    "        apple_touch_icon: res[APPLE],\n" +
                    "        apple_touch_icon_precomposed: res[APPLE_PRECOMPOSED],\n" +
                    "        shortcut_icon: res[SHORTCUT_ICON],\n" +
                    "        book_mark: res[BOOK_MARK],\n" +
                    "    }\n" +
                    "}\n" +
                    "\n";

    /**
     * Minimal scanDocumentModel with the same name as the full one, returning only url and title.
     * getPageInfo picks exactly one of the two, so a script defines the function once.
     */
    public static final String JS_SCAN_DOCUMENT_BASIC =
            "function scanDocumentModel() {\n" +
                    "    var page_url = document.URL;\n" +
                    "    var page_title = document.title;\n" +
                    "    return {\n" +
                    "        url: page_url,\n" +
                    "        title: page_title\n" +
                    "    }\n" +
                    "}\n" +
                    "\n";


    /**
     * Calls whichever scanDocumentModel was defined alongside it, then copies every key of
     * window.contentModel over the scanned model. Page-defined values therefore replace scanned
     * ones that share a key. If the page sets no contentModel, the scanned model is returned
     * unchanged.
     */
    public static final String JS_GET_CONTENT_MODEL =
            "function getContentModel() {\n" +
                    "    var model = scanDocumentModel();\n" +
                    "    var customModel = window.contentModel;\n" +
                    "    if(customModel != undefined) {\n" +
                    "        for(var k in customModel) {\n" +
                    "            model[k] = customModel[k];\n" +
                    "        }\n" +
                    "    }\n" +
                    "    return model;\n" +
                    "}\n" +
                    "\n";

    /**
     * Boolean.FALSE unboxes to false, so the print inside never runs.
     */
    public JsMethodUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns a script fragment that needs getContentModel already defined in the same script, as
     * getPageInfo provides. A null map yields null.
     */
    public static String sendMessageToNative(Map param) {
        if (param != null) {
            String code, key_menu_click_event_name, key_menu_extend_message, key_current_title, key_current_url;
            // Each value becomes text by string concatenation. A missing or null key becomes the
            // empty string, and a non-string such as the number 3 becomes "3".
            key_menu_click_event_name = param.get("key_menu_click_event_name") == null ? "" : "" + param.get("key_menu_click_event_name");
            key_menu_extend_message = param.get("key_menu_extend_message") == null ? "" : "" + param.get("key_menu_extend_message");
            key_current_title = param.get("key_current_title") == null ? "" : "" + param.get("key_current_title");
            key_current_url = param.get("key_current_url") == null ? "" : "" + param.get("key_current_url");
            code = param.get("code") == null ? "" : "" + param.get("code");

            // values are escaped so they stay inside the single-quoted JS literals
            return "var finalModelParam = getContentModel();\n" +
                    "finalModelParam.key_menu_click_event_name = '"+ StringUtils.addSlashes(key_menu_click_event_name) +"';\n" +
                    "finalModelParam.key_menu_extend_message = '"+ StringUtils.addSlashes(key_menu_extend_message) +"';\n" +
                    "finalModelParam.key_current_title = '"+ StringUtils.addSlashes(key_current_title) +"';\n" +
                    "finalModelParam.key_current_url = '"+ StringUtils.addSlashes(key_current_url) +"';\n" +
                    "Bridge.sendMessageToNative('"+ StringUtils.addSlashes(code) +"', JSON.stringify(finalModelParam));\n";
        } else {
            return null;
        }
    }

    public static String getPageInfo(Map param) {
        String currentJsCode;
        if(param != null) {
            // Concatenating with "" turns a missing key into the text "null", which falls into the
            // basic branch. The match is case-sensitive, so "full" also gets the basic scan.
            String type = "" + param.get("key_menu_parameter_type");
            if (type.equals("FULL")) {
                // The three pieces form one script, so the final Bridge call can reach both
                // functions defined before it.
                currentJsCode = JS_SCAN_DOCUMENT_FULL +
                        JS_GET_CONTENT_MODEL +
                        sendMessageToNative(param);
            } else {
                currentJsCode = JS_SCAN_DOCUMENT_BASIC +
                        JS_GET_CONTENT_MODEL +
                        sendMessageToNative(param);
            }
        } else {
            currentJsCode = null;
        }
        return currentJsCode;
    }

    public static String toSuccessCallbackString(String callback, String data) {

        // Both arguments are escaped and passed as single-quoted JS strings, so data arrives on
        // the page as a string even when it holds JSON.
        return "Bridge.callbackSuccess('" + StringUtils.addSlashes(callback) + "'," +
                "'" + StringUtils.addSlashes(data) + "');";

    }

    public static String toErrorCallbackString(String callback, String data) {

        return "Bridge.callbackFail('" + StringUtils.addSlashes(callback) + "', '" + StringUtils.addSlashes(data) + "');";

    }

    public static String toListenCallbackString(String callback, String data) {

        return "Bridge.callbackListen('" + StringUtils.addSlashes(callback) + "', '" + StringUtils.addSlashes(data) + "');";

    }

    /**
     * The typeof guard lets the script run without throwing on pages that define no onPageShow.
     */
    public static String onActivityResume(){
        String str = "if (typeof window.onPageShow === 'function') {\n" +
                "    window.onPageShow();\n" +
                "}";
        return str;
    }

    public static String onActivityPause() {
        String str = "if (typeof window.onPageHide === 'function') {\n" +
                "    window.onPageHide();\n" +
                "}";
        return str;
    }
}
