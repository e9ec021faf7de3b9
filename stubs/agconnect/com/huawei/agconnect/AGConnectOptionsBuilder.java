// Stand-in for the Huawei AppGallery Connect core: reads the app's agconnect-services.json.
package com.huawei.agconnect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AGConnectOptionsBuilder {
    String json = "{}";

    public AGConnectOptionsBuilder setInputStream(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            json = out.toString("UTF-8");
        } catch (IOException e) {
            json = "{}";
        }
        return this;
    }
}
