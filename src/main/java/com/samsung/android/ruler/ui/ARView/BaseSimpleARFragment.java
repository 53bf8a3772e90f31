package com.samsung.android.ruler.ui.ARView;

import android.content.Context;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Base of the overlay fragments drawn over the AR preview. The host calls init before the
 * fragment is shown, and handlerRemoveAllview or uninit when it is taken down.
 */
public abstract class BaseSimpleARFragment extends Fragment {

    /**
     * Results the fragment holds for its host, or null when it keeps none.
     */
    public abstract ArrayList<Parcelable> getData();

    public abstract void handlerRemoveAllview();

    public abstract void init(Context context);

    public abstract void updateROI(int roiId);

    public abstract void requestCPResult(String s, float measurement);

    public abstract void uninit();
}
