/*
 * Changing country or currency takes two steps. A pick from CountryActivity arrives in
 * onActivityResult, and checkBalance asks the view model what balance the account would have. The
 * checkBalanceResult observer shows that balance in a dialog, and only Apply calls updateCountry;
 * a successful update reloads the account. newCountry and newCurrency carry the choice across
 * these asynchronous steps, and isHosting, computed once, goes with every request. Both result
 * LiveData are reset to null after use so the same answer is not handled twice.
 */
package com.app.rtt.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.app.rtt.payments.PaymentActivity;
import com.app.rtt.payments.TariffChangeActivity;
import com.app.rtt.settings.TarifParams;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.databinding.MainProfileLayoutBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lib.constants.Connection.Account;
import com.lib.customtools.Country;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

/**
 * The profile's first tab: the account's tariff and balance, with buttons to change the tariff and
 * to top up, and the account's country and currency. A new country or currency is first checked
 * with the platform (the balance it would give), and set only after the user agrees.
 */
public class MainProfileFragment extends Fragment {

    /**
     * Request codes that tell onActivityResult which CountryActivity pick is returning.
     */
    private static final int COUNTRY_REQUEST = 7001;
    private static final int CURRENCY_REQUEST = 7002;

    private MainProfileLayoutBinding binding;
    private ProfileViewModel viewModel;
    /**
     * Decided once in onCreateView and sent with every country request.
     */
    private boolean isHosting = false;
    /* The country and currency being checked, before they are set */
    private String newCountry = "";
    /**
     * Set only by checkBalance, so Apply sends exactly what was checked.
     */
    private String newCurrency = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MainProfileLayoutBinding.inflate(inflater, container, false);
        // Activity scope, shared with the other profile tabs.
        viewModel = new ViewModelProvider(requireActivity()).get(ProfileViewModel.class);

        // The same test as ProfileActivity's: another platform, or a login with "*".
        if (!WebApi.getMonitoringPlatform(requireContext(), "").equals("")
                && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(requireContext(), ""))) {
            // An empty platform name leaves isHosting false at this step.
            isHosting = true;
        }
        if (PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("pref_lgt_login", "").contains("*")) {
            isHosting = true;
        }

        binding.title1.setText(R.string.nav_account_tarif);
        binding.title2.setText(R.string.nav_account_balance);
        binding.tarifButton.setText(R.string.change_button);
        binding.balanceButton.setText(R.string.payment_title);
        binding.changeButton.setText(R.string.lang_country_select);
        binding.countryLayout.setVisibility(View.VISIBLE);

        TarifParams tarifParams = new TarifParams(requireContext());
        if (tarifParams.isHideBalance()) binding.balanceCard.setVisibility(View.GONE);
        if (tarifParams.isDenyPay()) binding.balanceButton.setVisibility(View.GONE);
        // A hosting platform has no tariffs of its own.
        if (isHosting) binding.tarrifCard.setVisibility(View.GONE);

        binding.tarifButton.setOnClickListener(v -> startActivity(new Intent(requireContext(), TariffChangeActivity.class)));
        binding.balanceButton.setOnClickListener(v -> startActivity(new Intent(requireContext(), PaymentActivity.class)));
        // The button and the country row share one listener. It passes the current code so the
        // picker starts from it.
        View.OnClickListener countryListener = v ->
                CountryActivity.startActivityForResult(this, CountryActivity.COUNTRY_MODE, getCountryCode(), COUNTRY_REQUEST);
        binding.changeButton.setOnClickListener(countryListener);
        binding.countryLayout.setOnClickListener(countryListener);
        binding.moneyLayout.setOnClickListener(v -> {
            // A currency change keeps the current country. newCountry is set before the picker
            // opens so the CURRENCY_REQUEST result can pair it with the chosen currency.
            newCountry = getCountryCode();
            CountryActivity.startActivityForResult(this, CountryActivity.CURRENCY_MODE, newCountry, CURRENCY_REQUEST);
        });

        viewModel.getProgress().observe(getViewLifecycleOwner(), show ->
                binding.progress.setVisibility(show != null && show ? View.VISIBLE : View.GONE));
        // Both sources call showAccount because a country name needs the account and the country
        // list; whichever arrives last completes the display.
        viewModel.getAccountInfo().observe(getViewLifecycleOwner(), account -> showAccount());
        viewModel.getCountryList().observe(getViewLifecycleOwner(), list -> showAccount());
        // Any answer to the account request hides the progress.
        viewModel.getAccountRequestResult().observe(getViewLifecycleOwner(), result -> viewModel.getProgress().setValue(false));

        viewModel.getCheckBalanceResult().observe(getViewLifecycleOwner(), result -> {
            if (result == null) return;
            // Reset so that a LiveData re-observed by a new view does not show the dialog again;
            // the null check above skips that reset value.
            viewModel.getCheckBalanceResult().setValue(null);
            viewModel.getProgress().setValue(false);
            // Any result other than 1000 is shown as an error and stops here.
            if (result.getResult() != 1000) {
                showError(result.getResult());
                return;
            }
            new MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.lang_country_select)
                    .setMessage(getString(R.string.profile_country_balance_message, getCountryName(result.getCountry()),
                            String.format(Locale.US, "%.2f", result.getBalance()), result.getVlt()))
                    .setPositiveButton(R.string.apply, (dialog, which) -> {
                        viewModel.getProgress().setValue(true);
                        // Sends the values stored by checkBalance, not the ones in the result.
                        viewModel.updateCountry(newCountry, newCurrency, isHosting);
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        });

        viewModel.getUpdateCountryResult().observe(getViewLifecycleOwner(), result -> {
            if (result == null) return;
            viewModel.getUpdateCountryResult().setValue(null);
            viewModel.getProgress().setValue(false);
            if (result.getResult() != 1000) {
                showError(result.getResult());
                return;
            }
            CustomTools.ShowToast(requireContext(), getString(R.string.save_data_ok));
            // The account and the tariff values are read again, with the new balance.
            viewModel.getProgress().setValue(true);
            // Reloads the account so the tariff, balance and country shown reflect the change.
            viewModel.getAccount();
        });
        return binding.getRoot();
    }

    private String getCountryCode() {
        Account account = viewModel.getAccountInfo().getValue();
        // Empty when the account has not been loaded yet.
        return account != null ? account.getCountry() : "";
    }

    private String getCountryName(String code) {
        ArrayList<Country> countries = viewModel.getCountryList().getValue();
        if (countries != null && code != null) {
            for (Country country : countries) {
                // Codes match case-insensitively. An unknown code is shown as the code itself, and
                // a null code as an empty text.
                if (country.getCode().equalsIgnoreCase(code)) return country.getCountry();
            }
        }
        return code == null ? "" : code;
    }

    private void showAccount() {
        Account account = viewModel.getAccountInfo().getValue();
        if (account == null) {
            binding.tarifText.setText("-");
            binding.balanceText.setText("-");
            binding.currencyText.setText("-");
            binding.countryText.setText("-");
            return;
        }
        // Each empty field shows "-". For example, a balance of "-250" becomes "-2.50".
        binding.tarifText.setText(account.getTarname().isEmpty() ? "-" : account.getTarname());
        // The platform sends the balance in hundredths.
        binding.balanceText.setText(account.getBalance().isEmpty() ? "-" : String.format(Locale.US, "%.2f", Double.parseDouble(account.getBalance()) / 100));
        binding.currencyText.setText(account.getVlt().isEmpty() ? "-" : account.getVlt());
        binding.countryText.setText(account.getCountry().isEmpty() ? "-" : getCountryName(account.getCountry()));
    }

    private void showError(int code) {
        String message = ProfileViewModel.getChannelError(requireContext(), code);
        // Falls back to a generic message that carries the numeric code when getChannelError has
        // none.
        if (message.isEmpty()) message = getString(R.string.profile_country_error, String.valueOf(code));
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.error)
                .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                .setMessage(message)
                .setPositiveButton(R.string.close, null)
                .show();
    }

    /* Asks the platform what the balance would be with that country and currency */
    private void checkBalance(String country, String currency) {
        // Without a network only a toast appears; newCountry and newCurrency keep their earlier
        // values.
        if (!CustomTools.haveNetworkConnection(requireContext(), "MainProfileFragment")) {
            CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
            return;
        }
        newCountry = country;
        newCurrency = currency;
        viewModel.getProgress().setValue(true);
        viewModel.checkBalance(country, currency, isHosting);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty value changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        String value = data.getStringExtra("value");
        if (value == null || value.isEmpty()) return;
        Account account = viewModel.getAccountInfo().getValue();
        // The account's current currency is the default for a new country.
        String currency = account != null ? account.getVlt() : "";
        if (requestCode == COUNTRY_REQUEST) {
            // A country with one currency takes it; with several, the current one is kept when
            // the country has it, otherwise the user picks one.
            Set<String> currencies = null;
            ArrayList<Country> countries = viewModel.getCountryList().getValue();
            if (countries != null) {
                for (Country country : countries) {
                    // The whole list is searched, and a later match would replace an earlier one.
                    if (country.getCode().equalsIgnoreCase(value)) currencies = country.getAvailableCurrencies();
                }
            }
            // A country missing from the list leaves currencies null, so the current currency is
            // kept and checked directly. A country offering {A, B} while the current currency is A
            // also goes straight to checkBalance.
            if (currencies != null && currencies.size() == 1) {
                currency = currencies.iterator().next();
            } else if (currencies != null && !currencies.contains(currency)) {
                newCountry = value;
                // newCountry is set before the picker opens, because the CURRENCY_REQUEST branch
                // pairs its answer with it.
                CountryActivity.startActivityForResult(this, CountryActivity.CURRENCY_MODE, value, CURRENCY_REQUEST);
                return;
            }
            checkBalance(value, currency);
        } else if (requestCode == CURRENCY_REQUEST) {
            // newCountry was set either by the money row or by the country branch above.
            checkBalance(newCountry, value);
        }
    }
}
