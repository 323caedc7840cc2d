/*
 * A title-less instruction dialog that fills its hint text with the app name and closes when OK is
 * tapped. It logs a screen view when it starts. Each dismissal shows an interstitial ad before the
 * base dismiss handling runs.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.weldenix.softlock.free.R;

public final class WidgetInstructionDialog
        extends BaseDialog {
    @Override
    public int getTheme() {
        return R.style.MyCustomTheme;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsHelper.getInstance(getContext())
                .trackScreen(getString(R.string.ga_sv_widget_instr));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is added, so this is done on the
        // freshly created dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs on every dismissal, whether the dialog closes through the OK button or some other
        // way.
        BannerAds.showInterstitial(getActivity(),
                getString(R.string.interstitial_ad_unit_id));

        super.onDismiss(dialogInterface);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // The hint text is a format string, with the app name inserted into it.
        View view = inflater.inflate(R.layout.fragment_widget_instruction_dialog, container, false);

        ((TextView) view.findViewById(R.id.hintText))
                .setText(getResources().getString(R.string.widget_setup_info,
                        getString(R.string.app_name)));
        view.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
                                                             @Override
                                                             public void onClick(View v) {
                                                                 dismissInternal(false);
                                                             }
                                                         }
        );

        return view;
    }
}
