/*
 * Intro page that lists four permission rows (storage, camera, location, phone) and reports
 * acceptance to the precondition flow. During super.onViewCreated, the base class calls
 * fillScrollContent, which creates and adds the rows. Only afterwards does setListener give them
 * labels and icons, so this order must be kept. init must supply the listener before the back or
 * bottom button is used.
 */
package com.samsung.android.ruler.main.precondition.IntroPage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.precondition.IntroPage.permission.PermissionView;
import com.samsung.android.ruler.main.precondition.IntroPage.util.PreconditionListener;

public class IntroPermissionFragment extends IntroBaseFragment {

    private PreconditionListener mPreconditionListener;
    private PermissionView mCamera;
    private PermissionView mLocation;
    private PermissionView mPhone;
    private PermissionView mStorage;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(getString(R.string.welcome_first_text), false);
        setBottomButtonText(getString(R.string.welcome_start));
        setListener();
    }

    @Override
    public void fillScrollContent() {
        // Announces the app name to accessibility users when the content is built.
        runVoice(getString(R.string.app_name));

        // Rows appear in the order they are added here, not in the order setListener initialises
        // them.
        mStorage = new PermissionView(getContext());
        addView(mStorage);
        mCamera = new PermissionView(getContext());
        addView(mCamera);
        mLocation = new PermissionView(getContext());
        addView(mLocation);
        mPhone = new PermissionView(getContext());
        addView(mPhone);
    }

    public void init(Context ctx, PreconditionListener callback) {
        mPreconditionListener = callback;
    }


    /**
     * Delegates back handling to the listener stored by init.
     */
    public void onBackPressed() {
        mPreconditionListener.callSuperBackPressed();
    }


    public void onBottomButtonClicked() {
        // 2: permission intro page accepted
        mPreconditionListener.onFinish(2);
    }

    /**
     * Needs fillScrollContent to have created all four rows first. Each row gets a title, a
     * summary and an icon from resources.
     */
    public void setListener() {
        mCamera.init(getString(R.string.intro_permission_camera), getString(R.string.intro_permission_summary_camera), this.getContext().getDrawable(R.drawable.welcomepage_permission_ic_camera));
        mLocation.init(getString(R.string.intro_permission_location), getString(R.string.intro_permission_summary_location), this.getContext().getDrawable(R.drawable.welcomepage_permission_ic_location));
        mPhone.init(getString(R.string.intro_permission_phone), getString(R.string.intro_permission_summary_phone), this.getContext().getDrawable(R.drawable.welcomepage_permission_ic_phone));
        mStorage.init(getString(R.string.intro_permission_storage), getString(R.string.intro_permission_summary_storage), this.getContext().getDrawable(R.drawable.welcomepage_permission_ic_storage));

    }

}
