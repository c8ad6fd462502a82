/*
 * Fragment for changing the password, with fields for the current, new and repeated password. The
 * done menu action checks the fields in order: the length of each field, then whether the two new
 * entries match. Only the first failing field shows an error; valid input goes to the presenter.
 * The presenter and the minimum length are set up in onViewCreated and the presenter is released
 * in onDestroyView, so validation relies on the view having been created.
 */
package com.fenvezo.era.ui.profile.edit;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.era.R;
import com.fenvezo.era.profile.UserProfilePresenter;

public class PasswordEditFragment extends Fragment {

    private UserProfilePresenter profilePresenter;
    /**
     * Read from an integer resource in onViewCreated; isLongEnough compares against it, so it is
     * zero before then.
     */
    private int minLength;

    private TextInputLayout inputCurrentPassword, inputNewPassword, inputReNewPassword;
    private AppCompatEditText editCurrentPassword, editNewPassword, editReNewPassword;

    public PasswordEditFragment() {
    }

    /**
     * Null or empty input fails, and otherwise the string must have at least minLength characters.
     */
    private boolean isLongEnough(String password) {
        return !TextUtils.isEmpty(password) && (password.length() >= minLength);
    }

    /**
     * The arguments bundle is empty; this screen needs no input state.
     */
    public static PasswordEditFragment newInstance() {
        PasswordEditFragment fragment = new PasswordEditFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void submitPasswordChange() {
        // Values are trimmed, so surrounding spaces neither count toward the length nor reach the
        // presenter.
        String currentPassword = editCurrentPassword.getText().toString().trim();
        String newPassword = editNewPassword.getText().toString().trim();
        String reNewPassword = editReNewPassword.getText().toString().trim();

        TextInputLayout toFixLayout = null;
        // The length message is the default error; only the mismatch branch below replaces it.
        String errorMessage = getString(R.string.password_length_at_least_six);

        boolean isInputValid = false;

        // The checks are nested so that only the first failing field gets an error, and each field
        // that passes has its old error cleared.
        if (!isLongEnough(currentPassword)) {
            toFixLayout = inputCurrentPassword;
        } else {
            inputCurrentPassword.setError(null);

            if (!isLongEnough(newPassword)) {
                toFixLayout = inputNewPassword;
            } else {
                inputNewPassword.setError(null);

                if (!isLongEnough(reNewPassword)) {
                    toFixLayout = inputReNewPassword;
                } else {
                    inputReNewPassword.setError(null);

                    // Example: "abcdef" and "abcdeg" both pass the length check but differ, so the
                    // mismatch message goes on the repeat field.
                    if (!newPassword.equals(reNewPassword)) {
                        errorMessage = getString(R.string.user_password_change_not_match);
                        toFixLayout = inputReNewPassword;
                    } else {
                        isInputValid = true;
                        inputReNewPassword.setError(null);
                    }
                }
            }
        }

        // When the input is not valid, one of the branches above has always set toFixLayout.
        if (isInputValid) {
            profilePresenter.changePassword(currentPassword, newPassword);
        }
        else if (toFixLayout != null) {
            toFixLayout.setError(errorMessage);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.profile_edit_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_profile_edit_password_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view torn down before onViewCreated created the presenter.
        if (profilePresenter != null) {
            profilePresenter.release();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_profile_edit_done:
            submitPasswordChange();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets onCreateOptionsMenu add the done action, which is the only route to
        // submitPasswordChange.
        setHasOptionsMenu(true);

        minLength = getResources().getInteger(R.integer.password_at_least_length);
        getActivity().setTitle(R.string.user_profile_settings_password);

        inputCurrentPassword = (TextInputLayout) view.findViewById(R.id.input_current_password);
        inputNewPassword = (TextInputLayout) view.findViewById(R.id.input_new_password);
        inputReNewPassword = (TextInputLayout) view.findViewById(R.id.input_re_new_password);

        editCurrentPassword = (AppCompatEditText) view.findViewById(R.id.edit_current_password);
        editNewPassword = (AppCompatEditText) view.findViewById(R.id.edit_new_password);
        editReNewPassword = (AppCompatEditText) view.findViewById(R.id.edit_re_new_password);

        // A new presenter is made for each view and released in onDestroyView.
        profilePresenter = new UserProfilePresenter(getActivity());
    }

}
