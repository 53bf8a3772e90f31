/*
 * Immutable value holding a package name, version code and version name, compared and hashed over
 * all three. Instances convert to and from JSON with Gson. toString puts the runtime class's
 * simple name before that JSON, so subclasses print their own name and fields.
 */
package com.samsung.android.ruler.main.update.data;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Objects;

public class AppVersion {
    private final String versionName;
    private final String packageName;
    private final int versionCode;


    public AppVersion(String packageName, int versionCode, String versionName) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    /**
     * Gson fills the final fields by reflection; fields missing from the JSON stay null or 0, and
     * null input gives null.
     */
    public static AppVersion fromJson(String json) {
        return new Gson().fromJson(json, AppVersion.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppVersion that = (AppVersion) o;
        return versionCode == that.versionCode && Objects.equals(packageName, that.packageName) && Objects.equals(versionName, that.versionName);
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects have equal hashes.
        return Objects.hash(packageName, versionCode, versionName);
    }

    /**
     * Produces compact JSON from this object's fields. An IOException is rethrown wrapped in the
     * unchecked JsonIOException.
     */
    public String toJson() {
        Gson serializer = new Gson();
        StringWriter stringWriter = new StringWriter();
        try {
            // keeps the IOException handler below reachable
            if (false) {
                throw (IOException) null;
            }
            // HTML-safe escaping follows the Gson instance, syntax is strict and null fields are
            // left out, so an instance with a null versionName gives JSON holding only packageName
            // and versionCode.
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            jsonWriter.setHtmlSafe(serializer.htmlSafe());
            jsonWriter.setLenient(false);
            jsonWriter.setSerializeNulls(false);
            serializer.toJson(this, AppVersion.class, jsonWriter);
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
        return stringWriter.toString();
    }

    @Override
    public String toString() {
        // toJson is overridden, so a LatestAppVersion prints as LatestAppVersion followed by its
        // full JSON.
        return getClass().getSimpleName() + toJson();
    }
}
