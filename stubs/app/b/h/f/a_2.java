// Stand-in for the obfuscated support class b.h.f.a_2 that the app's build carried:
// a(Context, Intent, Bundle) starts the activity with those options.
package b.h.f;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class a_2 {

    public static void a(Context context, Intent intent, Bundle options) {
        context.startActivity(intent, options);
    }
}
