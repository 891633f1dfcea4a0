// Stand-in for outlined.code.common.helpers.OutlineHelper (no library of that name is known), used
// by ContractSignerAdapter to give each signer's status label its background.
package outlined.code.common.helpers;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

public class OutlineHelper {

    public static void applyDrawable(Context context, int drawableRes, View view) {
        view.setBackground(ContextCompat.getDrawable(context, drawableRes));
    }
}
