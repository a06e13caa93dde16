package calvovia.com.gaspedal;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Pantalla de opciones. Shows the preferences of R.xml.opciones in the default SharedPreferences,
 * so each change reaches the listener that MainActivity registers there.
 */
public class OpcionesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each preference is stored in the default SharedPreferences under its key.
		addPreferencesFromResource(R.xml.opciones);
	}
}
