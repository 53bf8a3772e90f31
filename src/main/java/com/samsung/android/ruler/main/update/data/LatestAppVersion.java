package com.samsung.android.ruler.main.update.data;

import i1.d_2;
import i1.g;

import java.io.IOException;
import java.io.StringWriter;

import p1.b_2;

/**
 * Adds the product id, product name, content size and fetch time to the base version fields.
 */
public class LatestAppVersion extends AppVersion {
    private final String productName;
    private final String productId;
    private final String contentSize;
    private final long fetchedTimestamp;

    public LatestAppVersion(
            String packageName, int versionCode, String versionName,
            String productId, String productName, String contentSize, long fetchedTimestamp) {
        super(packageName, versionCode, versionName);
        this.productName = productName;
        this.productId = productId;
        this.contentSize = contentSize;
        this.fetchedTimestamp = fetchedTimestamp;
    }

    public static LatestAppVersion fromJson(String json) {
        return (LatestAppVersion) new d_2().b(LatestAppVersion.class, json);
    }

    @Override
    public boolean equals(Object o) {
        // The added fields are ignored, so two objects differing only in fetch time are equal.
        // This matches the inherited hashCode.
        return super.equals(o);
    }

    public long getFetchedTimestamp() {
        return fetchedTimestamp;
    }

    @Override
    public String toJson() {
        d_2 serializer = new d_2();
        StringWriter stringWriter = new StringWriter();
        try {
            // keeps the IOException handler below reachable
            if (false) {
                throw (IOException) null;
            }
            b_2 jsonWriter = new b_2(stringWriter);
            jsonWriter.m = serializer.f;
            jsonWriter.l = false;
            jsonWriter.o = false;
            // Passes LatestAppVersion.class so the added fields are written too; the inherited
            // toString picks up this output.
            serializer.d(this, LatestAppVersion.class, jsonWriter);
        } catch (IOException e) {
            throw new g(e, 3);
        }
        return stringWriter.toString();
    }
}
