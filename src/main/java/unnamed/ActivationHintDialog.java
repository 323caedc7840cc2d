/*
 * Shows a title-less dialog with an HTML hint about device admin activation and reports the
 * outcome to whoever set handler. Pressing accept logs an analytics event with the label read from
 * the arguments in onStart, posts message 1234 and dismisses. Any other dismissal posts 1235
 * instead, because accepted stays false. The handler must be set before the user acts; otherwise
 * neither message is sent and the accept button does nothing.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.weldenix.softlock.free.R;

public final class ActivationHintDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Receives 1234 on accept and 1235 on any other dismissal; while null, the accept button is
     * ignored.
     */
    Handler handler;
    /**
     * Set before dismissing so that onDismiss does not also send the decline message.
     */
    private boolean accepted = false;
    private String analyticsLabel = "";

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_activation_hint, container, false);
        ((TextView) view.findViewById(R.id.hintTV)).setText(Html.fromHtml(getContext().getString(R.string.admin_activation_hint)));
        view.findViewById(R.id.acceptButton).setOnClickListener(this);
        return view;
    }

    @Override
    public final int getTheme() {
        return R.style.MyCustomTheme;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return d;
    }
    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.acceptButton) {
            if (handler != null) {
                accepted = true;
                AnalyticsHelper.getInstance(getActivity()).logEvent(getString(R.string.ga_ec_activation_hint),
                        getString(R.string.ga_ea_act_hint_accepted), analyticsLabel);
                handler.obtainMessage(1234).sendToTarget();
                dismissInternal(false);
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!accepted && handler != null) {
            handler.obtainMessage(1235).sendToTarget();
        }
        super.onDismiss(dialog);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Bundle arguments = getArguments();
        // getArguments() is dereferenced without a null check, so the dialog relies on being
        // created with arguments; when the key is present its value becomes the analytics label,
        // which otherwise stays empty.
        if (arguments.containsKey("WTvLwuTm/4lL1ZG+IUydwQ==")) {
            analyticsLabel = arguments.getString("WTvLwuTm/4lL1ZG+IUydwQ==");
        }
    }
}
