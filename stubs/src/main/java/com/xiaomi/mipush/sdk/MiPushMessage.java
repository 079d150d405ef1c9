// Stand-in for the Xiaomi MiPush SDK's message bean (com.xiaomi.mipush.sdk.MiPushMessage), which no registry serves.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;
    private String description;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
