// Stand-in for the maker's commons library (not served): MD5 digests as 32 lower-case hex
// characters (text taken as UTF-8), given by the p3 copy com.nd.up91.core.util.MD5.
package com.nd.hy.android.commons.util.code;

public final class MD5 extends com.nd.up91.core.util.MD5 {
}
