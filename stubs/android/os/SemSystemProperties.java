// Stand-in for the device firmware's system properties class, which only the maker's devices have:
// each property is read from the Java system properties of this process ("" when unset).
package android.os;

public class SemSystemProperties {
    public static String get(String key) {
        return System.getProperty(key, "");
    }

    public static String getCountryIso() {
        return get("ro.csc.countryiso_code");
    }

    public static String getSalesCode() {
        return get("ro.csc.sales_code");
    }
}
