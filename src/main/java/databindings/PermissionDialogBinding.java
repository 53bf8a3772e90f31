/*
 * Looks up the message text and the permission list once, when bind is called, and keeps them with
 * the root, so a dialog can fill them without searching again.
 */
package databindings;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.ruler.R;

/**
 * The views of layout permission_dialog.
 */
public class PermissionDialogBinding {
    private final View root;
    public final TextView messageText;
    public final ListView permissionList;

    private PermissionDialogBinding(View root) {
        this.root = root;
        // A view id missing from the given layout leaves its field null.
        this.messageText = root.findViewById(R.id.message_text);
        this.permissionList = root.findViewById(R.id.permission_list);
    }

    public static PermissionDialogBinding bind(View root) {
        return new PermissionDialogBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
