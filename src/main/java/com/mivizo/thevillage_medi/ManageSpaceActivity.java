/*
 * Sets the manage_space_activity layout and then finishes immediately, so the activity closes as
 * soon as it is created.
 */
package com.mivizo.thevillage_medi;

import android.app.Activity;
import android.os.Bundle;

public class ManageSpaceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_space_activity);
        this.finish();
    }

}
