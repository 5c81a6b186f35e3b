/*
 * Shows the exit confirmation dialog. tv_cancel ends the whole process with System.exit(0), while
 * tv_positive only closes the dialog and leaves the user in the app.
 */
package com.lansanix.tools.xqjx.comm;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansanix.common.ap.DyStar;
import com.lansanix.common.util.MyDrawable;
import com.lansanix.tools.xqjx.R;

public class ExitDlg {
    public static void dlg(Activity context) {
        View view = context.getLayoutInflater().inflate(R.layout.fj_comm_dlg_exit, null);
        // The theme is looked up by name at run time. Outside touches are turned off so that only
        // the buttons close the dialog, though the back key is not blocked here.
        Dialog mDialog = new Dialog(context, MyDrawable.getStyleId(context, "myYsDialogTheme"));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(view);
        if (DyStar.get().isad()) {
            // A 320 by 50 banner is requested into exit_bls_line only when ads are enabled.
            DyStar.get().getCsjBls().loadAd(context, (ViewGroup) view.findViewById(R.id.exit_bls_line), DyStar.get().gother("bann_code"), 320, 50);
        }

        mDialog.show();
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                System.exit(0);
            }
        });

        TextView tv_positive = view.findViewById(R.id.tv_positive);
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }
}
