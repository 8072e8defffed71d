package com.nd.smartcan.commons.util.language;

/**
 * Stand-in for the SDP commons string helper.
 */
public class StringUtils {

    /** Escapes backslashes and quotes so the text can sit inside a quoted JavaScript string. */
    public static String addSlashes(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\\': case '\'': case '"':
                    sb.append('\\').append(c);
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
