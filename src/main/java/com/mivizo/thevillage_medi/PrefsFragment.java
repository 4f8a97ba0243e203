/*
 * Shows the settings screen from the preferences resource, hides the hidden category, and fills
 * two summaries: the app version and a count of media files in the app's private files folder.
 */
package com.mivizo.thevillage_medi;

import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import java.io.File;

public class PrefsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        PreferenceCategory inlinePrefCat = (PreferenceCategory)findPreference("Hidden_Preferences");
        // The category is loaded with the rest, then removed from the screen so the user never
        // sees it.
        getPreferenceScreen().removePreference(inlinePrefCat);
        findPreference("App_Version").setSummary("Application Version is: " + "5.0.2");
        updateFilesCount();
    }

    /**
     * Counts only top-level files whose names end in .jpg, .png or .mp4, ignoring case. For
     * example, a.JPG, b.png and c.txt give a count of 2.
     */
    public void updateFilesCount() {
        File folder = new File(getActivity().getFilesDir().toString() + "/");
        File[] fList = folder.listFiles();
        int ImagesCount = 0;

        for (int i = 0; i < fList.length; i++) {
            if (fList[i].getName().toLowerCase().endsWith(".jpg") || fList[i].getName().toLowerCase().endsWith(".png") || fList[i].getName().toLowerCase().endsWith(".mp4")) {
                ImagesCount ++;
            }
        }
        findPreference("Images_Count").setSummary("Images Count In The Library is: " + String.valueOf(ImagesCount));
    }
}
