/*
 * Visibility comes from tariff flags read once, when the view is made. The balance text follows
 * the account LiveData of the activity-scoped ProfileViewModel, so it changes whenever any part of
 * the profile reloads the account.
 */
package com.app.rtt.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.app.rtt.payments.PaymentActivity;
import com.app.rtt.settings.TarifParams;
import com.app.rtt.viewer.R;
import com.lib.constants.Connection.Account;

import java.util.Locale;

/**
 * The profile's finance tab: the account's balance with its currency (the account answer gives it
 * in hundredths), and the way to top it up (PaymentActivity), unless the tariff hides the finances or forbids
 * payments.
 */
public class FinanceFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.finance_fragment_layout, container, false);
        TextView balanceText = mView.findViewById(R.id.balance_text);
        Button payButton = mView.findViewById(R.id.pay_button);
        View balanceLayout = mView.findViewById(R.id.balance_layout);
        TextView noFinanceText = mView.findViewById(R.id.no_finance_text);

        TarifParams tarifParams = new TarifParams(requireContext());
        // Either flag hides the balance block and shows the no-finance text in its place.
        boolean hidden = tarifParams.isHideFinance() || tarifParams.isHideBalance();
        balanceLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        noFinanceText.setVisibility(hidden ? View.VISIBLE : View.GONE);
        payButton.setVisibility(tarifParams.isDenyPay() ? View.GONE : View.VISIBLE);
        // Only opens the payment screen; no result comes back here.
        payButton.setOnClickListener(v -> startActivity(new Intent(requireContext(), PaymentActivity.class)));

        // Scoped to the activity, so this tab shares the account that the other profile tabs load.
        ProfileViewModel viewModel = new ViewModelProvider(requireActivity()).get(ProfileViewModel.class);
        // For example, a balance of "12345" shows as "123.45" followed by the currency. Locale.US
        // keeps the dot whatever the device language, and a missing account or empty balance shows
        // "-".
        viewModel.getAccountInfo().observe(getViewLifecycleOwner(), account -> {
            if (account == null || account.getBalance().isEmpty()) {
                balanceText.setText("-");
            } else {
                // The platform sends the balance in hundredths.
                balanceText.setText(String.format(Locale.US, "%.2f", Double.parseDouble(account.getBalance()) / 100) + " " + account.getVlt());
            }
        });
        return mView;
    }
}
