// Stand-in for the Umeng update SDK's download callback; the stand-in agent downloads nothing, so
// it is only passed through.
package com.umeng.update;

public interface UmengDownloadListener {
}
