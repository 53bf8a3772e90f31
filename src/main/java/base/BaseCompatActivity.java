package base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

/**
 * The app's AppCompat activity, with the fragment manager and toolbar under the names its screens use.
 */
public class BaseCompatActivity extends AppCompatActivity {
    public FragmentManager getCompatFragmentManager() {
        return getSupportFragmentManager();
    }

    public void setActionBarToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
