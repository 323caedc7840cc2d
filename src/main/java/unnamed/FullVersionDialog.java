/*
 * Title-less dialog offering the paid version: the buy button opens the store page for the paid
 * package id and dismisses. A restore button is shown and wired to RestorePurchaseActivity only
 * when the running app's package name matches that id; otherwise it is hidden. An optional
 * CancelCallback arrives through the "CancelListener" argument and is invoked when the dialog is
 * cancelled.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.weldenix.softlock.free.R;

import java.io.Serializable;

public class FullVersionDialog extends BaseDialog {
    /**
     * Must be Serializable because it travels inside the fragment's argument Bundle and is read
     * back from there in onCreate.
     */
    public interface CancelCallback extends Serializable {
        void onCancelled();
    }
    private CancelCallback cancelListener;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_full_version, null);
        rootView.findViewById(R.id.buyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               AppUtils.openMarketPage(getContext(), "com.weldenix.softlock.paid");
                dismissInternal(false);
            }
        });
        // The comparison ignores case, and the restore button appears only for the build whose
        // package id equals the literal.
        if ("com.weldenix.softlock.paid".equalsIgnoreCase(getActivity().getPackageName())) {
            rootView.findViewById(R.id.restorePurchaseBtn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.restorePurchaseBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getActivity(), RestorePurchaseActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Any exception from starting the activity is swallowed and the dialog
                        // stays open, since dismissInternal is skipped.
                        startActivityForResult(intent, -1);
                        dismissInternal(false);
                    } catch (Exception e) {
                        // Not the paid app
                    }
                }
            });
        } else {
            rootView.findViewById(R.id.restorePurchaseBtn).setVisibility(View.GONE);
            // The listener is cleared as well as hidden, so the gone button carries no action.
            rootView.findViewById(R.id.restorePurchaseBtn).setOnClickListener(null);
        }
        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments are optional; without the key, cancelListener stays null and cancelling does
        // nothing extra.
        if (arguments != null && arguments.containsKey("CancelListener")) {
            cancelListener = (CancelCallback) arguments.getSerializable("CancelListener");
        }
    }

    @Override
    public final int getTheme() {
        return R.style.MyCustomTheme;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog d = super.onCreateDialog(savedInstanceState);
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(true);
        // Cancelling through the dialog itself invokes the callback whenever one was supplied.
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancelled();
                }
            }
        });
        return d;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancelled();
        }
    }
}
