/*
 * Lets the user view and change notification channels (email, phone with an SMS code step, and
 * three messenger handles) held in an activity-shared ProfileViewModel. onCreateView binds the
 * views, fills the labels from the cached channelData through setValues, and wires buttons that
 * validate input and pass the edit plus an action string to setChannel. setChannel screens the
 * request before calling viewModel.setChannel. Replies come back through LiveData observers
 * registered in onActivityCreated: getChannels replaces channelData and refreshes the labels, and
 * getChannelResult reacts per action and then resets itself to null. The bot buttons launch
 * external links with a request code, so onActivityResult reloads the channels when the user
 * returns.
 */
package com.app.rtt.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

public class ChannelFragment extends Fragment {
    /**
     * Passed to Logger and to every network check in this class, so their output is attributed to
     * this fragment.
     */
    private final String Tag = "ChannelFragment";
    /**
     * Request code used by the three bot buttons; onActivityResult reloads channels when any of
     * them returns, whatever its result code.
     */
    private static final int REQUEST_CHANNEL_REAUTH = 1000;
    private TextInputLayout mailLayout, phoneLayout, confirmPhoneLayout, telegramLayout, viberLayout, vkLayout;
    private TextInputEditText mailEdit, phoneEdit, confirmPhoneEdit, telegramEdit, viberEdit, vkEdit;
    private Button mailButton, phoneButton, confirmPhoneButton, telegramButton, viberButton, vkButton;
    private TextView mailText, phoneText, telegramText, viberText, vkText;
    private TextView viberBotButton, telegramBotButton, vkBotButton, vkGroupButton;
    private TextView telegramHint, viberHint, vkHint;
    private ProgressBar progressBar;
    private LinearLayout confirmLayout;
    private View mView;
    private ProfileViewModel viewModel;
    /**
     * Last snapshot delivered by the getChannels observer, including failed ones; null until the
     * first delivery, and both setValues and setChannel treat null as nothing known yet.
     */
    private ProfileViewModel.Channels channelData;

    private SharedPreferences preferences;

    public ChannelFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Commons.initLocale(requireContext());
        mView = inflater.inflate(R.layout.channel_fragment_layout, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // Scoped to the activity, so the same ProfileViewModel instance and its LiveData are
        // shared with other fragments of that activity and outlive this view being recreated.
        viewModel = new ViewModelProvider(requireActivity()).get(ProfileViewModel.class);
        mailLayout = mView.findViewById(R.id.email_layout);
        mailEdit = mView.findViewById(R.id.email_edit);
        mailButton = mView.findViewById(R.id.email_button);
        phoneLayout = mView.findViewById(R.id.phone_layout);
        phoneEdit = mView.findViewById(R.id.phone_edit);
        phoneButton = mView.findViewById(R.id.phone_button);
        confirmPhoneLayout = mView.findViewById(R.id.code_layout);
        confirmPhoneEdit = mView.findViewById(R.id.code_edit);
        confirmPhoneButton = mView.findViewById(R.id.phone_code_button);
        telegramLayout = mView.findViewById(R.id.telegram_layout);
        telegramEdit = mView.findViewById(R.id.telegram_edit);
        telegramButton = mView.findViewById(R.id.telegram_button);
        viberLayout = mView.findViewById(R.id.viber_layout);
        viberEdit = mView.findViewById(R.id.viber_edit);
        viberButton = mView.findViewById(R.id.viber_button);
        vkLayout = mView.findViewById(R.id.vk_layout);
        vkEdit = mView.findViewById(R.id.vk_edit);
        vkButton = mView.findViewById(R.id.vk_button);
        mailText = mView.findViewById(R.id.email_text);
        phoneText = mView.findViewById(R.id.phone_text);
        telegramText = mView.findViewById(R.id.telegram_text);
        viberText = mView.findViewById(R.id.viber_text);
        vkText = mView.findViewById(R.id.vk_text);
        viberBotButton = mView.findViewById(R.id.viber_bot_button);
        telegramBotButton = mView.findViewById(R.id.telegram_bot_button);
        vkBotButton = mView.findViewById(R.id.vk_bot_button);
        vkGroupButton = mView.findViewById(R.id.vk_group_button);
        progressBar = mView.findViewById(com.lgt.updater.R.id.progress);
        confirmLayout = mView.findViewById(R.id.confirm_layout);
        telegramHint = mView.findViewById(R.id.telegram_hint);
        viberHint = mView.findViewById(R.id.viber_hint);
        vkHint = mView.findViewById(R.id.vk_hint);
        // Runs before any observer is attached, so on first creation channelData is still null and
        // the placeholder branch fills the labels; real values arrive later through the
        // getChannels observer.
        setValues();
        mailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing clears any validation error set by the click handler; an empty message
                // hides the error on a TextInputLayout.
                mailLayout.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Email is the only channel with a local format check before setChannel; a failed check
        // sets an error on the layout and sends nothing.
        mailButton.setOnClickListener(v -> {
            if (mailEdit.getText().toString().trim().length() == 0) {
                mailLayout.setError(getString(R.string.add_param_id_error));
                return;
            }
            // Loose check on the untrimmed text: it only has to contain both '@' and '.', in any
            // order, so 'a.b@c' passes while 'user@host' is rejected.
            if (!mailEdit.getText().toString().contains("@") || !mailEdit.getText().toString().contains(".")) {
                mailLayout.setError(getString(R.string.incorrect_format_error));
                return;
            }
            // Connectivity is tested here and again inside setChannel just before the request goes
            // out.
            if (CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                setChannel(mailEdit, "setemail");
            } else {
                CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneLayout.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Phone numbers are only checked for being non-blank; a successful setphone reply reveals
        // the code row used by the confirm button below.
        phoneButton.setOnClickListener(v -> {
            if (phoneEdit.getText().toString().trim().length() == 0) {
                phoneLayout.setError(getString(R.string.add_param_id_error));
                return;
            }
            if (CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                phoneEdit.clearFocus();
                setChannel(phoneEdit, "setphone");
            } else {
                CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
            }
        });

        // Second step of the phone flow: the typed code is sent as action checkphone straight to
        // the view model, bypassing setChannel and its duplicate and empty-value checks.
        confirmPhoneButton.setOnClickListener(v -> {
            if (confirmPhoneEdit.getText().toString().trim().length() == 0) {
                confirmPhoneLayout.setError(getString(R.string.add_param_id_error));
                return;
            }
            if (CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                // Shown here directly because setChannel, which normally shows it, is not used for
                // this action; the result observer hides it.
                progressBar.setVisibility(View.VISIBLE);
                confirmPhoneEdit.clearFocus();
                viewModel.setChannel(confirmPhoneEdit.getText().toString(), "checkphone");
            } else {
                CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
            }
        });

        telegramEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                telegramLayout.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Messenger buttons do no local validation or network check; setChannel asks for
        // confirmation on blank input and checks connectivity itself.
        telegramButton.setOnClickListener(v -> setChannel(telegramEdit, "settelegram"));

        viberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                viberLayout.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        viberButton.setOnClickListener(v -> setChannel(viberEdit, "setviber"));

        vkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                vkLayout.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        vkButton.setOnClickListener(v -> setChannel(vkEdit, "setvk"));

        // The Done key on each of these edits only hides the keyboard and consumes the event, it
        // never submits the value; phoneEdit has no such listener.
        mailEdit.setOnEditorActionListener((v, i, k) -> {
            if (i == EditorInfo.IME_ACTION_DONE) {
                Commons.hideKeyboard(requireActivity());
                return true;
            }
            return false;
        });

        confirmPhoneEdit.setOnEditorActionListener((v, i, k) -> {
            if (i == EditorInfo.IME_ACTION_DONE) {
                Commons.hideKeyboard(requireActivity());
                return true;
            }
            return false;
        });

        telegramEdit.setOnEditorActionListener((v, i, k) -> {
            if (i == EditorInfo.IME_ACTION_DONE) {
                Commons.hideKeyboard(requireActivity());
                return true;
            }
            return false;
        });

        viberEdit.setOnEditorActionListener((v, i, k) -> {
            if (i == EditorInfo.IME_ACTION_DONE) {
                Commons.hideKeyboard(requireActivity());
                return true;
            }
            return false;
        });

        vkEdit.setOnEditorActionListener((v, i, k) -> {
            if (i == EditorInfo.IME_ACTION_DONE) {
                Commons.hideKeyboard(requireActivity());
                return true;
            }
            return false;
        });

        // Tries the app scheme first; if no activity accepts it, startActivityForResult throws and
        // the web address is tried, and only if that also fails is the error toast shown.
        telegramBotButton.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=GPSMonitoring_bot"));
                startActivityForResult(intent, REQUEST_CHANNEL_REAUTH);
            } catch (Exception err) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.telegram.me/GPSMonitoring_bot"));
                try {
                    startActivityForResult(intent, REQUEST_CHANNEL_REAUTH);
                } catch (Exception e) {
                    CustomTools.ShowToast(requireContext(), getString(R.string.app_open_error));
                }
            }
        });

        // Only the app scheme is tried here, with no web fallback; any failure shows the error
        // toast.
        viberBotButton.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("viber://pa?chatURI=livegpsbot"));
                startActivityForResult(intent, REQUEST_CHANNEL_REAUTH);
            } catch (Exception err) {
                err.printStackTrace();
                CustomTools.ShowToast(requireContext(), getString(R.string.app_open_error));
            }
        });

        vkBotButton.setOnClickListener(v -> {
            try {
                // Opened through an https address, still with the request code so the channels
                // reload on return.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/im?media=&sel=-46855306"));
                startActivityForResult(intent, REQUEST_CHANNEL_REAUTH);
            } catch (Exception err) {
                err.printStackTrace();
                CustomTools.ShowToast(requireContext(), getString(R.string.app_open_error));
            }
        });

        // Opens whatever address WebApi.getSocialUrl returns for index 0 with plain startActivity,
        // so returning from it does not reload the channels.
        vkGroupButton.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WebApi.getSocialUrl(requireContext(), 0)));
                startActivity(intent);
            } catch (Exception err) {
                err.printStackTrace();
                CustomTools.ShowToast(requireContext(), getString(R.string.app_open_error));
            }
        });

        return mView;
    }

    /**
     * Common submit path for email, phone and the three messenger channels: text is the edit
     * holding the new value and action the name sent to the view model. The checks run in order
     * and the first that matches ends the method: a stored result of -1, a value equal to the
     * stored one, a blank messenger value, and finally the actual request. Its reply arrives
     * through the getChannelResult observer.
     */
    private void setChannel(TextInputEditText text, String action) {
        // Stays empty when channelData is null or the action matches none of the cases below, so
        // the comparison further down then uses an empty string.
        String oldChannel = "";
        // A stored result of -1 blocks every submit; Retry shows the progress bar and reloads
        // channels, and the getChannels observer hides the bar again when the reply arrives.
        if (channelData != null && channelData.getResult() == -1) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.error)
                    .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                    .setMessage(R.string.load_channels_error1)
                    .setPositiveButton(R.string.retry, (dialog, which) -> {
                        progressBar.setVisibility(View.VISIBLE);
                        viewModel.loadChannels();
                    })
                    .setNegativeButton(R.string.close, null);
            builder.show();
            return;
        }
        if (channelData != null) {
            // Picks the stored value for the field being edited so the next check can compare it
            // with the new text.
            switch (action) {
                case "setemail":
                    oldChannel = channelData.getEmail();
                    break;
                case "setphone":
                    oldChannel = channelData.getPhone();
                    break;
                case "settelegram":
                    oldChannel = channelData.getTelegram();
                    break;
                case "setviber":
                    oldChannel = channelData.getViber();
                    break;
                case "setvk":
                    oldChannel = channelData.getVk();
                    break;
            }
        }
        // Exact, untrimmed comparison, applied only when the stored result is 1000: with a stored
        // phone '123', typing '123' shows the warning and sends nothing, while '123 ' is not equal
        // and goes through. The message depends on whether the stored value is empty.
        if (channelData != null && channelData.getResult() == 1000 && text.getText().toString().equals(oldChannel)) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.warning_title)
                    .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                    .setMessage(oldChannel.length() != 0 ? R.string.channel_alredy_enable : R.string.channel_is_empty)
                    .setPositiveButton(R.string.close, (dialog, which) -> {

                    });
            builder.show();
            return;
        }
        // A blank messenger value would clear that channel, so it needs confirmation; email and
        // phone never arrive here blank because their click handlers reject it. The Yes handler
        // reads the edit again, so it sends whatever the field holds at that moment.
        if (text.getText().toString().trim().length() == 0 && !action.equals("setemail") && !action.equals("setphone")) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.warning_title)
                    .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                    .setMessage(R.string.clear_channel_message)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        if (CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                            progressBar.setVisibility(View.VISIBLE);
                            viewModel.setChannel(text.getText().toString(), action);
                        } else {
                            CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
                        }
                    })
                    .setNegativeButton(R.string.no, null);
            builder.show();
        } else {
            // The progress bar is shown only when a request actually goes out; the
            // getChannelResult observer hides it.
            if (CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                progressBar.setVisibility(View.VISIBLE);
                viewModel.setChannel(text.getText().toString(), action);
            } else {
                CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
            }
        }

    }

    /**
     * Any return from a bot link reloads the channels regardless of resultCode, so hints and
     * labels pick up changes made outside the app.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHANNEL_REAUTH) {
            Logger.v(Tag, "Reload channels on ReAuth", false);
            // Both fields are null-checked because they are only assigned in onCreateView.
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            if (viewModel != null && CustomTools.haveNetworkConnection(requireContext(), Tag))
                viewModel.loadChannels();
        }
    }

    /**
     * Observers use getViewLifecycleOwner, so they are dropped when the view is destroyed and
     * registered again with each new view; they rely on the views bound in onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This observer only ever shows the bar; hiding it is left to the channels and result
        // observers.
        viewModel.getProgress().observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean) {
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        // Each non-null delivery replaces channelData, even a failed one, so setChannel can see a
        // -1 result and offer a retry. Only 1000 refreshes the labels, -1 is silent here, and any
        // other code shows an error whose text comes from ProfileViewModel.getChannelError.
        viewModel.getChannels().observe(getViewLifecycleOwner(), channels -> {
            if (channels != null) {
                channelData = channels;
                if (channels.getResult() != -1) {
                    if (channels.getResult() == 1000) {
                        setValues();
                    } else {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity())
                                .setTitle(R.string.error)
                                .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                                .setMessage(getString(R.string.load_channels_error, ProfileViewModel.getChannelError(requireContext(), channels.getResult())))
                                .setPositiveButton(R.string.close, null);
                        builder.show();
                    }
                }
            }
            // Runs for every delivery, null included, so a load started by Retry or
            // onActivityResult always ends with the bar hidden.
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        });

        // Receives one reply per request, keyed by the action string that was sent, with the
        // result code from the server call.
        viewModel.getChannelResult().observe(getViewLifecycleOwner(), result -> {
            if (result != null) {
                int res = result.getResult();
                Logger.v(Tag, "Get channel result excecuted.", false);
                switch (result.getAction()) {
                    case "setemail":
                        if (res == 1000) {
                            Commons.hideKeyboard(requireActivity());
                            mailEdit.setText("");
                            mailEdit.clearFocus();
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity())
                                    .setTitle(R.string.channel_title)
                                    .setIcon(com.lgt.updater.R.drawable.ic_complete)
                                    .setMessage(R.string.email_change_success)
                                    .setPositiveButton(R.string.ok, null);
                            builder.show();
                        } else {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity())
                                    .setTitle(R.string.error)
                                    .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                                    .setMessage(ProfileViewModel.getChannelError(requireContext(), res))
                                    .setPositiveButton(R.string.close, null);
                            builder.show();
                        }
                        break;
                    case "setphone":
                        // The number is not cleared yet: the code row is revealed and focused, and
                        // checkphone clears both fields only after the code is accepted.
                        if (res == 1000) {
                            confirmLayout.setVisibility(View.VISIBLE);
                            confirmPhoneEdit.requestFocus();
                            // The view model's paid-SMS status picks an extra notice: 1 and 2 each
                            // show a different warning, and any other value shows none.
                            if (viewModel.getPaidSmsStatus() == 1) {
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity())
                                        .setTitle(R.string.warning_title)
                                        .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                                        .setMessage(R.string.next_sms_pay_text)
                                        .setPositiveButton(com.lgt.updater.R.string.i_agree_button, null);
                                builder.show();
                            }
                            if (viewModel.getPaidSmsStatus() == 2) {
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity())
                                        .setTitle(R.string.warning_title)
                                        .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                                        .setMessage(R.string.sms_pay_text)
                                        .setPositiveButton(com.lgt.updater.R.string.i_agree_button, null);
                                builder.show();
                            }
                        } else {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity())
                                    .setTitle(R.string.error)
                                    .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                                    .setMessage(ProfileViewModel.getChannelError(requireContext(), res))
                                    .setPositiveButton(R.string.close, null);
                            builder.show();
                        }
                        break;
                    case "checkphone":
                        // After an accepted code, the phone and code fields are emptied and the
                        // code row is hidden again, returning the form to its first step.
                        if (res == 1000) {
                            Commons.hideKeyboard(requireActivity());
                            phoneEdit.setText("");
                            confirmPhoneEdit.setText("");
                            confirmPhoneEdit.clearFocus();
                            confirmLayout.setVisibility(View.GONE);
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity())
                                    .setTitle(R.string.channel_title)
                                    .setIcon(com.lgt.updater.R.drawable.ic_complete)
                                    .setMessage(R.string.telegram_change_success)
                                    .setPositiveButton(R.string.ok, null);
                            builder.show();
                        } else {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity())
                                    .setTitle(R.string.error)
                                    .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                                    .setMessage(ProfileViewModel.getChannelError(requireContext(), res))
                                    .setPositiveButton(R.string.close, null);
                            builder.show();
                        }
                        break;
                    case "settelegram":
                        if (res == 1000) {
                            Commons.hideKeyboard(requireActivity());
                            telegramEdit.setText("");
                            telegramEdit.clearFocus();
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity())
                                    .setTitle(R.string.channel_title)
                                    .setIcon(com.lgt.updater.R.drawable.ic_complete)
                                    .setMessage(R.string.telegram_change_success)
                                    .setPositiveButton(R.string.ok, null);
                            builder.show();
                        } else {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity())
                                    .setTitle(R.string.error)
                                    .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                                    .setMessage(ProfileViewModel.getChannelError(requireContext(), res))
                                    .setPositiveButton(R.string.close, null);
                            builder.show();
                        }
                        break;
                    case "setviber":
                        // For this action and setvk, a result of 1000 only clears and unfocuses
                        // the field; no dialog follows.
                        if (res == 1000) {
                            Commons.hideKeyboard(requireActivity());
                            viberEdit.setText("");
                            viberEdit.clearFocus();
                        }
                        break;
                    case "setvk":
                        if (res == 1000) {
                            Commons.hideKeyboard(requireActivity());
                            vkEdit.setText("");
                            vkEdit.clearFocus();
                        }
                        break;
                }
                // Resetting to null keeps a stored reply from replaying its dialog when a new view
                // subscribes to the same activity-scoped LiveData; the resulting null delivery
                // skips the switch and only hides the bar.
                viewModel.getChannelResult().setValue(null);
            }
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        });

    }

    /**
     * Returns the value after a leading space, or the localised not-defined text when it is blank,
     * so '' becomes ' ' plus that text and the label reads 'label text'; a null value would throw
     * on trim.
     */
    private String getChannelValue(String value) {
        return " " + (value.trim().length() == 0 ? getString(R.string.channel_not_defined) : value);
    }

    /**
     * Caption follows whether the channel already holds a non-blank value: change if so, set
     * otherwise.
     */
    private void setButtonText(String value, Button button) {
        if (value.trim().length() != 0) {
            button.setText(R.string.change_button);
        } else {
            button.setText(R.string.set_channel_button);
        }
    }

    /**
     * Fills the five labels, the button captions and the three messenger hints from channelData,
     * or placeholders when it is null. Called from onCreateView and again from the channels
     * observer for each result of 1000.
     */
    private void setValues() {
        if (channelData != null) {
            mailText.setText(getString(R.string.email_channel_label) + getChannelValue(channelData.getEmail()));
            phoneText.setText(getString(R.string.phone_channel_label) + getChannelValue(channelData.getPhone()));
            telegramText.setText(getString(R.string.telegram_channel_label) + getChannelValue(channelData.getTelegram()));
            viberText.setText(getString(R.string.viber_channel_label) + getChannelValue(channelData.getViber()));
            vkText.setText(getString(R.string.vk_channel_label) + getChannelValue(channelData.getVk()));
            setButtonText(channelData.getEmail(), mailButton);
            setButtonText(channelData.getPhone(), phoneButton);
            setButtonText(channelData.getTelegram(), telegramButton);
            setButtonText(channelData.getViber(), viberButton);
            setButtonText(channelData.getVk(), vkButton);
            // Each messenger hint has three states, for example: 'abc' with status 0 gives the
            // enable hint, '' gives the plain hint, and 'abc' with any other status gives the
            // active hint.
            if (channelData.getTelegram().length() != 0 && channelData.getTelegramStatus() == 0) {
                telegramHint.setText(R.string.telegram_bot_hint_enable);
            } else if (channelData.getTelegram().length() == 0) {
                telegramHint.setText(R.string.telegram_bot_hint);
            } else {
                telegramHint.setText(R.string.telegram_bot_hint_active);
            }
            if (channelData.getViber().length() != 0 && channelData.getViberStatus() == 0) {
                viberHint.setText(R.string.viber_bot_hint_enable);
            } else if (channelData.getViber().length() == 0) {
                viberHint.setText(R.string.viber_bot_hint);
            } else {
                viberHint.setText(R.string.viber_bot_hint_active);
            }

            // Made visible first and hidden only in the final branch, so the group button comes
            // back whenever a later refresh finds the vk value empty or its status 0.
            vkGroupButton.setVisibility(View.VISIBLE);
            if (channelData.getVk().length() != 0 && channelData.getVkStatus() == 0) {
                vkHint.setText(R.string.vk_bot_hint_enable);
            } else if (channelData.getVk().length() == 0) {
                vkHint.setText(R.string.vk_bot_hint);
            } else {
                vkHint.setText(R.string.vk_bot_hint_active);
                vkGroupButton.setVisibility(View.GONE);
            }
        } else {
            // With no data, every label shows the not-defined text and every button the set
            // caption; the hints keep whatever text they already have.
            mailText.setText(getString(R.string.email_channel_label) + getChannelValue(""));
            phoneText.setText(getString(R.string.phone_channel_label) + getChannelValue(""));
            telegramText.setText(getString(R.string.telegram_channel_label) + getChannelValue(""));
            viberText.setText(getString(R.string.viber_channel_label) + getChannelValue(""));
            vkText.setText(getString(R.string.vk_channel_label) + getChannelValue(""));
            mailButton.setText(R.string.set_channel_button);
            phoneButton.setText(R.string.set_channel_button);
            telegramButton.setText(R.string.set_channel_button);
            viberButton.setText(R.string.set_channel_button);
            vkButton.setText(R.string.set_channel_button);
        }
    }

    /**
     * Hides the keyboard and drops the current focus each time the fragment pauses, so an open
     * keyboard is not left showing after it.
     */
    @Override
    public void onPause() {
        super.onPause();
        Activity activity = requireActivity();
        if (activity != null) {
            Commons.hideKeyboard(activity);
            View view = activity.getCurrentFocus();
            if (view != null) {
                view.clearFocus();
            }
        }
    }
}
