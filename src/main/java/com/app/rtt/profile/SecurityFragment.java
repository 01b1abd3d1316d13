/*
 * Runs the profile's password change and two-step sign-in settings against the activity's
 * ProfileViewModel. Button handlers check the input, show the progress view and send a request to
 * the view model, and two LiveData observers take the answers and hide the progress again. On the
 * password path, the typed new password waits in a field until the answer arrives. On the two-step
 * path, readAuth2 fills the fields with the last reported state and redraws the card from them.
 * enableAfterMode carries a pending switch-on from applyAuth2 across the mode answer, so choosing
 * a mode while two-step is off takes two requests, in that order.
 */
package com.app.rtt.profile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.databinding.SecurityFragmentLayoutBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lib.customtools.Country;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The profile's security tab. Password change: the old password, the new one twice, sent to the
 * platform (ProfileViewModel.setNewPassword); once the platform takes it, the stored password
 * becomes the new one, since every later request is signed with it. Two-step sign-in: off (b0),
 * by a key for an authenticator app (b1, the key shown as text and as a QR code) or by a one-time
 * password (b2); the choice is applied with the card's button.
 */
public class SecurityFragment extends Fragment {

    private static final String Tag = "SecurityFragment";

    /**
     * Mode numbers used both in the "mode" field of the two-step answer and as the action of an
     * auth2 result; the auth2 observer compares the action with them to tell that a mode request
     * was answered.
     */
    private static final int MODE_KEY = 3;
    private static final int MODE_PASSWORD = 4;

    private SecurityFragmentLayoutBinding binding;
    private ProfileViewModel viewModel;
    /**
     * Set just before setNewPassword and written to preferences only by the success branch of the
     * password observer, so it must hold the value that was actually sent.
     */
    private String newPassword = "";
    /* The two-step state the platform last reported */
    private boolean auth2Enabled = false;
    private int auth2Mode = MODE_PASSWORD;
    /**
     * Empty until a success answer carries a key; while it is empty, the copy button does nothing
     * and readAuth2 hides the key text and the QR image.
     */
    private String auth2Key = "";
    /* Set when a chosen mode also has to be switched on once the platform took the mode */
    private boolean enableAfterMode = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SecurityFragmentLayoutBinding.inflate(inflater, container, false);
        // Scoped to the activity, so the requests and their LiveData outlive this fragment's view.
        viewModel = new ViewModelProvider(requireActivity()).get(ProfileViewModel.class);

        binding.changePasswordButton.setText(R.string.change_pass_button);
        binding.b0.setText(R.string.auth2_off);
        binding.b1.setText(R.string.auth2_by_key);
        binding.b2.setText(R.string.auth2_by_password);
        binding.auth2Button.setText(R.string.apply);
        binding.authGetButton.setText(R.string.auth2_new_key);

        // An error set by changePassword lasts only until the user next edits that field.
        clearErrorOnEdit(binding.oldPasswordEdit, binding.oldPasswordLayout);
        clearErrorOnEdit(binding.newPasswordEdit, binding.newPasswordLayout);
        clearErrorOnEdit(binding.repeatPasswordEdit, binding.repeatPasswordLayout);
        binding.changePasswordButton.setOnClickListener(v -> changePassword());

        viewModel.getPasswordResult().observe(getViewLifecycleOwner(), result -> {
            if (result == null) return;
            // The value is reset to null straight away, and null is skipped above, so an answer
            // that LiveData hands again to a re-attached observer (for example when the view is
            // recreated) is handled only once.
            viewModel.getPasswordResult().setValue(null);
            binding.progress.setVisibility(View.GONE);
            binding.changePasswordButton.setEnabled(true);
            // An empty answer is taken to mean the request never reached the platform.
            if (result.isEmpty()) {
                CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
                return;
            }
            // 1000 is the only code treated as success; any other code goes through getAnswerError
            // to an error dialog.
            int code = Country.getRequestResult(result);
            Logger.v(Tag, "Change password answer: " + code, false);
            if (code == 1000) {
                // commit writes synchronously, so the stored password is already the new one when
                // the next request reads it.
                PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                        .putString("pref_lgt_passwd", newPassword).commit();
                binding.oldPasswordEdit.setText("");
                binding.newPasswordEdit.setText("");
                binding.repeatPasswordEdit.setText("");
                CustomTools.ShowToast(requireContext(), getString(R.string.pass_installed));
            } else {
                showError(getAnswerError(code));
            }
        });

        binding.auth2Button.setOnClickListener(v -> applyAuth2());
        // Sends the key-mode request again without touching enableAfterMode; readAuth2 shows this
        // button only while two-step is on in key mode, so its answer just redraws the card with
        // whatever key comes back.
        binding.authGetButton.setOnClickListener(v -> {
            binding.progress.setVisibility(View.VISIBLE);
            viewModel.setAuth2KeyMode();
        });
        binding.copyButton.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Nothing is copied while no key is known.
            if (clipboard != null && !auth2Key.isEmpty()) {
                clipboard.setPrimaryClip(ClipData.newPlainText("key", auth2Key));
                CustomTools.ShowToast(requireContext(), getString(R.string.auth2_key_copied));
            }
        });

        // Unlike the password result, this value is never cleared, so after the view is recreated
        // the last answer is applied again and the card is redrawn from it.
        viewModel.getAuth2Result().observe(getViewLifecycleOwner(), result -> {
            if (result == null) return;
            binding.progress.setVisibility(View.GONE);
            if (result.getAction() == -1 || result.getResult() == null || result.getResult().isEmpty()) {
                // No answer: the two-step settings can't be shown.
                binding.auth2Card.setVisibility(View.GONE);
                binding.radioGroup.setVisibility(View.GONE);
                return;
            }
            readAuth2(result.getResult());
            // The switch-on follows only an answer to a mode request, and only once, because the
            // flag is cleared first, and readAuth2 also clears it on an error answer. Example:
            // two-step off, b1 chosen; applyAuth2 sets the flag and sends key mode, the answer
            // comes back with action 3 and "enabled" 0, so enableAuth2 is sent, and its answer
            // redraws the card.
            if (enableAfterMode && (result.getAction() == MODE_KEY || result.getAction() == MODE_PASSWORD)) {
                enableAfterMode = false;
                if (!auth2Enabled) {
                    binding.progress.setVisibility(View.VISIBLE);
                    // The progress view is shown again because this observer hid it above when the
                    // mode answer arrived.
                    viewModel.enableAuth2();
                }
            }
        });
        return binding.getRoot();
    }

    /**
     * The listener stays on the field for the life of the view, and it is added once for each
     * field whenever the view is created.
     */
    private static void clearErrorOnEdit(TextInputEditText edit, TextInputLayout layout) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                layout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns an empty string for a null Editable, so the checks in changePassword never meet
     * null.
     */
    private static String text(TextInputEditText edit) {
        return edit.getText() == null ? "" : edit.getText().toString();
    }

    /**
     * All three checks run before the early return, so every faulty field shows its error at once.
     * Example: old "a", new "b", repeat "c" marks only the repeat field; old empty, new empty,
     * repeat "x" marks all three.
     */
    private void changePassword() {
        String oldPassword = text(binding.oldPasswordEdit);
        String password = text(binding.newPasswordEdit);
        String repeat = text(binding.repeatPasswordEdit);
        boolean correct = true;
        if (oldPassword.isEmpty()) {
            binding.oldPasswordLayout.setError(getString(R.string.field_required));
            binding.oldPasswordLayout.setErrorEnabled(true);
            correct = false;
        }
        if (password.isEmpty()) {
            binding.newPasswordLayout.setError(getString(R.string.field_required));
            binding.newPasswordLayout.setErrorEnabled(true);
            correct = false;
        }
        if (!password.equals(repeat)) {
            binding.repeatPasswordLayout.setError(getString(R.string.password_repeat_error));
            binding.repeatPasswordLayout.setErrorEnabled(true);
            correct = false;
        }
        if (!correct) return;
        Commons.hideKeyboard(requireActivity());
        newPassword = password;
        binding.progress.setVisibility(View.VISIBLE);
        // The button stays off until the answer arrives, so a second tap can't replace newPassword
        // while the first request is still open.
        binding.changePasswordButton.setEnabled(false);
        viewModel.setNewPassword(oldPassword, password);
    }

    /**
     * Turns an answer code into a message for both the password and the two-step answers; a code
     * outside the list, such as 5, appears as its digits in the password_change_error text.
     */
    private String getAnswerError(int code) {
        switch (code) {
            case 0:
                return getString(R.string.change_error_0);
            case 1001:
                return getString(R.string.error_code_1001);
            case 1003:
                return getString(R.string.error_code_1003);
            case 1004:
                return getString(R.string.error_code_1004);
            default:
                return getString(R.string.password_change_error, String.valueOf(code));
        }
    }

    /**
     * Shows an error dialog whose only button just closes it; nothing is retried.
     */
    private void showError(String message) {
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.error)
                .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                .setMessage(message)
                .setPositiveButton(R.string.close, null)
                .show();
    }

    /* Reads [{"result", "enabled" 0/1, "mode" 3 key / 4 password, "key"}] and shows that state */
    private void readAuth2(String answer) {
        try {
            // Only the first element is read; an answer that is not a JSON array, or an empty
            // array, throws and ends in the catch below, which leaves the card as it was.
            JSONObject object = new JSONArray(answer).getJSONObject(0);
            // A missing "result" counts as 0 and shows the change_error_0 message.
            int code = object.optInt("result", 0);
            // On an error code the fields keep the previous state and the card is not redrawn.
            if (code != 1000) {
                enableAfterMode = false;
                showError(getAnswerError(code));
                return;
            }
            auth2Enabled = object.optInt("enabled", 0) == 1;
            // A missing "mode" is taken as password mode.
            auth2Mode = object.optInt("mode", MODE_PASSWORD);
            auth2Key = object.optString("key", "");
        } catch (Exception e) {
            Logger.e(Tag, "Error of parsing two-step answer: " + e.getMessage(), false);
            enableAfterMode = false;
            return;
        }
        binding.auth2Card.setVisibility(View.VISIBLE);
        binding.radioGroup.setVisibility(View.VISIBLE);
        // When two-step is off, b0 is checked whatever the mode is; when it is on, any mode other
        // than 3 checks b2. Example: enabled 1 and mode 4 checks b2.
        if (!auth2Enabled) {
            binding.b0.setChecked(true);
            binding.auth2HintText.setText(R.string.auth2_off_hint);
        } else if (auth2Mode == MODE_KEY) {
            binding.b1.setChecked(true);
            binding.auth2HintText.setText(R.string.auth2_key_hint);
        } else {
            binding.b2.setChecked(true);
            binding.auth2HintText.setText(R.string.auth2_password_hint);
        }
        // The key and its QR code appear only when two-step is on, in key mode, and with a
        // non-empty key; in every other case the QR code is not built.
        boolean showKey = auth2Enabled && auth2Mode == MODE_KEY && !auth2Key.isEmpty();
        binding.auth2KeyText.setText(showKey ? auth2Key : "");
        binding.auth2KeyText.setVisibility(showKey ? View.VISIBLE : View.GONE);
        binding.copyButton.setVisibility(showKey ? View.VISIBLE : View.GONE);
        // Needs only two-step on and key mode, so the button also shows when no key came back,
        // letting the user ask for one.
        binding.authGetButton.setVisibility(auth2Enabled && auth2Mode == MODE_KEY ? View.VISIBLE : View.GONE);
        Bitmap qr = showKey ? getQrCode(auth2Key) : null;
        // A null bitmap clears the image left from an earlier answer.
        binding.qrImage.setImageBitmap(qr);
        binding.qrImage.setVisibility(qr != null ? View.VISIBLE : View.GONE);
    }

    /* The key as an otpauth address in a QR code, for an authenticator app to scan */
    private Bitmap getQrCode(String key) {
        String login = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("pref_lgt_login", "");
        // The login comes from preferences (empty if none was saved) and is percent-encoded by
        // Uri.encode; the key is appended as it is.
        String text = "otpauth://totp/" + Uri.encode(login) + "?secret=" + key;
        try {
            // The matrix's width is read back instead of being assumed to be 256; the request is
            // square, so one size serves both sides, and each pixel is set one at a time below.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256);
            int size = matrix.getWidth();
            // RGB_565 has no alpha channel, which is enough for a black-and-white code.
            Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return image;
        } catch (WriterException e) {
            Logger.e(Tag, "QR code error: " + e.getMessage(), false);
            return null;
        }
    }

    /* Applies the chosen two-step state: a mode is set first and switched on once it is taken */
    private void applyAuth2() {
        // Without a network, no request is sent and the progress view is never shown.
        if (!CustomTools.haveNetworkConnection(requireContext(), Tag)) {
            CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
            return;
        }
        int checked = binding.radioGroup.getCheckedRadioButtonId();
        binding.progress.setVisibility(View.VISIBLE);
        if (checked == R.id.b0) {
            viewModel.disableAuth2();
        } else if (checked == R.id.b1) {
            // The flag is set only when two-step is currently off; when it is already on, the mode
            // change alone applies the choice.
            enableAfterMode = !auth2Enabled;
            viewModel.setAuth2KeyMode();
        } else if (checked == R.id.b2) {
            enableAfterMode = !auth2Enabled;
            viewModel.setAuth2PassMode();
        } else {
            // With nothing checked, the progress view shown above is hidden again and no request
            // is sent.
            binding.progress.setVisibility(View.GONE);
        }
    }
}
