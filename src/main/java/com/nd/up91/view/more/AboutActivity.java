/*
 * Shows an about screen with a fixed header title and the installed app's version name, prefixed
 * with "v" and read from the package manager.
 */
package com.nd.up91.view.more;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.nd.up91.core.view.inject.annotation.Inject;
import com.nd.up91.p3.R;
import com.nd.up91.view.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Inject(id = R.id.tv_about_version)
    private TextView tvAppVersion;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
    @Override
    protected void bindView(Bundle savedInstanceState) {
        bindHeader(R.id.about_header);
        mHeader.setCenterText(R.string.main_more_about);
        try {
            // Flag 0 asks for no extra package details, since only versionName is read. If the
            // lookup fails, the stack trace is printed and the view keeps its layout text.
            tvAppVersion.setText("v" + this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
