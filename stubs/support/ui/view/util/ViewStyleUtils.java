// Stand-in for support.ui.view.util.ViewStyleUtils (no library of that name is known), used by
// ContractListAdapter to colour its action labels.
package support.ui.view.util;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

public class ViewStyleUtils {

    public static void applyBackground(Context context, int drawableRes, View view) {
        view.setBackground(ContextCompat.getDrawable(context, drawableRes));
    }
}
