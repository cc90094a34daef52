package com.dradato.android.lib.reference.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dradato.android.lib.reference.R;
import com.dradato.android.lib.reference.core.ReferenceCore;
import com.dradato.android.lib.reference.core.ReferenceLoadTask;
import com.dradato.ui.ProgressDialogHelper;
import com.dradato.ui.ToolbarActivity;

/**
 * Main reference activity responsible for parsing of data storage.
 */
public class MainActivity extends ToolbarActivity {

    @Override
    public Integer getLayoutId() {
        return R.layout.main_activity;
    }

    LoadingFragment loadingFragment;

    ErrorFragment errorFragment;

    /**
     * Allowing state loss lets the list replace the loading screen even after the activity state
     * was saved, without an IllegalStateException.
     */
    protected void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_container, fragment, "content");
        ft.commitAllowingStateLoss();
    }

    protected void showLoadingScreen() {
        setTitle(getApplicationInfo().loadLabel(getPackageManager()).toString());
        showFragment(loadingFragment);
    }

    protected void showList() {
        showFragment(new ListFragment());
    }

    protected boolean isDocumentDownloading() {
        // Uses the same key the load task is started with in onCreate.
        return isTaskRunning("document_downloading");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The error screen is made on every create, as a load may fail after a recreate; the
        // loading screen only on a fresh start. Unless the index is LOADED or still loading, the
        // load starts, so a failed one is tried again. LOADED shows the list at once. A load still
        // in progress shows the loading screen and the progress dialog.
        errorFragment = new ErrorFragment();
        if (savedInstanceState == null) {
            loadingFragment = new LoadingFragment();
            showFragment(loadingFragment);

            if (ReferenceCore.getInstance().getState() != ReferenceCore.LoadState.LOADED
                    && !isDocumentDownloading()) {
                runTask(new ReferenceLoadTask(getApplicationContext()), "document_downloading");
            } else {
                if (ReferenceCore.getInstance().getState() == ReferenceCore.LoadState.LOADED) {
                    showList();
                }
                if (isDocumentDownloading()) {
                    showLoadingScreen();
                    ProgressDialogHelper.show(this, getString(R.string.loading));
                }
            }

        }
    }

    /**
     * Its parameter type matches the class returned by ReferenceLoadTask.getResultClass(). It
     * replaces the loading screen with the list, or with the error screen when the load failed,
     * and closes the dialog.
     */
    public void onOperationFinished(ReferenceLoadTask.LoadResult result) {
        if (ReferenceCore.getInstance().getState() == ReferenceCore.LoadState.LOADED) {
            showList();
        } else {
            showFragment(errorFragment);
        }
        ProgressDialogHelper.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
