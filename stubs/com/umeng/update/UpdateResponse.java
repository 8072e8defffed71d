// Stand-in for the Umeng update SDK's description of a newer version.
package com.umeng.update;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
    public String version;
    public String target_size;
    public String updateLog;
}
