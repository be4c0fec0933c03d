/*
 * Shows the settings screen from an XML preference resource and keeps one switch in step with a
 * boolean stored in the app's private SharedPreferences file. On creation the stored value sets
 * the switch, and it counts as true when the key is absent. Each later toggle is written straight
 * back under the same key.
 */
package in.garvirix.stockmarketchart.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import in.garvirix.stockmarketchart.R;

public class SettingsFragment extends PreferenceFragment {

    private SwitchPreference switchAdminMessages;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private boolean isAdminMessageEnable=false;
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Must run before initComponent, since findPreference looks the switch up among the
        // preferences this call loads.
        addPreferencesFromResource(R.xml.settings);
        initComponent();


        // Needs pref from initComponent, and on a first launch with no stored key the switch shows
        // as on.
        isAdminMessageEnable = pref.getBoolean("isAdminMessagesEnable", true);
        switchAdminMessages.setChecked(false);
        if(isAdminMessageEnable)
        {
            switchAdminMessages.setChecked(true);
        }
        switchAdminMessages.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Returning true lets the switch take the new value, while apply writes it to disk
                // in the background.
                if ((boolean) newValue) {
                    editor.putBoolean("isAdminMessagesEnable", true).apply();
                } else {
                    editor.putBoolean("isAdminMessagesEnable", false).apply();

                }
                return true;
            }

        });
    }

    private void initComponent() {

        switchAdminMessages = (SwitchPreference)getPreferenceManager().findPreference("setting_pref_admin_messages");
        pref = getActivity().getApplicationContext().getSharedPreferences("RGTSPreference", Context.MODE_PRIVATE);
        editor = pref.edit();

    }

}
