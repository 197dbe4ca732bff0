/*
 * Shows the server's address-verification message and, when present, the suggested address,
 * letting the user go back to editing or accept it. The response travels as a parcelable argument,
 * so it survives recreation of the dialog. Accepting dismisses the dialog and hands the address to
 * the parent fragment.
 */
package com.fenletix.android.ui.activity.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fenletix.android.R;
import com.fenletix.android.api.response.order.VerifyAddressResponse;
import com.fenletix.android.model.order.AddressInfo;

public class VerifiedAddressDialogFragment extends DialogFragment {

    public static VerifiedAddressDialogFragment newInstance(VerifyAddressResponse verifyAddressResponse) {
        VerifiedAddressDialogFragment fragment = new VerifiedAddressDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("response", verifyAddressResponse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires the "response" argument set by newInstance; without it response is null and the
        // next line fails.
        final VerifyAddressResponse response = getArguments().getParcelable("response");

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_verified_address_dialog, null);

        ((TextView) view.findViewById(R.id.message)).setText(response.getMessage());
        final AddressInfo address = response.getAddress();
        // With no suggested address the text view keeps its layout text, yet the Done button still
        // passes null to updateAddress.
        if (address != null) {
            ((TextView) view.findViewById(R.id.verified_address)).setText(address.toAddressString());
        }

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BaseDialogStyle);
        builder.setView(view);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.order_verified_address_edit, (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton(R.string.order_verified_address_done, (dialog, which) -> onAddressConfirmed(address, dialog, which));
        // Cancelling by back or an outside tap has the same effect as Edit: the dialog closes and
        // no address is applied.
        builder.setOnCancelListener(dialog -> {
            // nothing
        });

        return builder.create();
    }

    private void onAddressConfirmed(AddressInfo address, DialogInterface dialog, int which) {
        // The dialog must be shown as a child of OrderAddressFragment; otherwise this cast or the
        // null parent throws.
        dialog.dismiss();
        ((OrderAddressFragment) getParentFragment()).updateAddress(address);
    }
}
