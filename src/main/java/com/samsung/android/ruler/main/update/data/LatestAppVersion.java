/*
 * Extends the version value with a product id, product name, content size and the time it was
 * fetched, and writes all of these, inherited fields included, through Gson. Equality and hashing
 * stay those of the base class.
 */
package com.samsung.android.ruler.main.update.data;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

public class LatestAppVersion extends AppVersion {
    private final String productName;
    private final String productId;
    private final String contentSize;
    /**
     * Only the fetch time has a getter; the product fields can be reached only through the JSON.
     */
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

    /**
     * Hides the base fromJson, so a call through this class builds a LatestAppVersion with the
     * product fields filled.
     */
    public static LatestAppVersion fromJson(String json) {
        return new Gson().fromJson(json, LatestAppVersion.class);
    }

    @Override
    public boolean equals(Object o) {
        // The base check also requires the same runtime class; the product fields and fetch time
        // play no part, which matches the inherited hashCode.
        return super.equals(o);
    }

    public long getFetchedTimestamp() {
        return fetchedTimestamp;
    }

    @Override
    public String toJson() {
        Gson serializer = new Gson();
        StringWriter stringWriter = new StringWriter();
        try {
            // keeps the IOException handler below reachable
            if (false) {
                throw (IOException) null;
            }
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            jsonWriter.setHtmlSafe(serializer.htmlSafe());
            jsonWriter.setLenient(false);
            jsonWriter.setSerializeNulls(false);
            // Passing LatestAppVersion.class makes Gson write the superclass fields as well as
            // these four, with nulls left out as in the base.
            serializer.toJson(this, LatestAppVersion.class, jsonWriter);
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
        return stringWriter.toString();
    }
}
