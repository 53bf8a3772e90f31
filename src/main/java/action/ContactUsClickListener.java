package action;

import androidx.preference.Preference;

import com.samsung.android.ruler.main.setting.ContactUsController;

/**
 * Opens the contact page of the members app when the Contact us row is clicked.
 */
public class ContactUsClickListener implements Preference.OnPreferenceClickListener {
    private final ContactUsController contactUsController;

    public ContactUsClickListener(int type, ContactUsController contactUsController) {
        this.contactUsController = contactUsController;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return contactUsController.StartSamsungMembersApp();
    }
}
