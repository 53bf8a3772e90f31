// Stand-in for the device framework's android.view.SemMenuItem (a menu item that can carry a badge text).
package android.view;

public interface SemMenuItem extends MenuItem {
    void setBadgeText(String text);
}
