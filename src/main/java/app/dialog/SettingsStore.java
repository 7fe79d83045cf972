/*
 * Opens the app-private "settings" preferences file and holds one editor for it; writes made
 * through editor take effect only after the caller commits or applies them.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {

    public SharedPreferences.Editor editor;
    public SharedPreferences preferences;
    public Context context;

    public SettingsStore(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = preferences.edit();

    }
}
