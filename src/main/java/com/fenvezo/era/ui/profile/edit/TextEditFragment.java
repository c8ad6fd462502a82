/*
 * Fragment for editing a single profile text value chosen by its "edit_index" argument: 0 for
 * name, 1 for email and 3 for phone. onViewCreated sets the title, hint and error message and
 * fills the field from the saved UserPrefs value. The done menu action runs saveChanges, which
 * rejects empty input, closes the activity when nothing changed, and otherwise validates the value
 * and hands it to the presenter. A delete icon clears the field.
 */
package com.fenvezo.era.ui.profile.edit;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.era.R;
import com.fenvezo.era.prefs.UserPrefs;
import com.fenvezo.era.profile.UserProfilePresenter;
import com.fenvezo.era.util2.Validator;

public class TextEditFragment extends Fragment implements View.OnClickListener {

    private TextInputLayout inputLayout;
    private AppCompatEditText editText;

    /**
     * The saved preference value loaded at view creation; saveChanges compares against it to skip
     * unchanged saves.
     */
    private String originalValue;
    /**
     * A per-field message, shown both for empty input and for input that fails validation.
     */
    private String errorMessage;
    /**
     * Uses the same codes as the hosting activity's "profile_edit" extra.
     */
    private int editIndex;

    private UserProfilePresenter profilePresenter;

    public static TextEditFragment newInstance(int editIndex) {
        TextEditFragment fragment = new TextEditFragment();
        Bundle args = new Bundle();
        args.putInt("edit_index", editIndex);
        fragment.setArguments(args);

        return fragment;
    }

    public TextEditFragment() {
    }

    private void saveChanges() {
        // Trimming makes input of only spaces count as empty.
        String modifiedValue = editText.getText().toString().trim();

        if (TextUtils.isEmpty(modifiedValue)) {
            inputLayout.setError(errorMessage);
            return;
        } else {
            inputLayout.setError(null);
        }

        // The phone preference may be null, as its setup case allows; replacing null with "" lets
        // equals compare safely.
        if (originalValue == null) {
            originalValue = "";
        }

        // Example: a saved name "Ann" with input " Ann " trims to "Ann", so the activity closes
        // without calling the presenter.
        if (originalValue.equals(modifiedValue)) {
            getActivity().finish();
            return;
        }

        // The name needs only the non-empty check, while phone and email must also pass Validator;
        // any other index saves nothing.
        switch (editIndex) {
        case 0:
            profilePresenter.updateName(modifiedValue);
            break;
        case 3:
            if (Validator.isValidPhone(modifiedValue)) {
                inputLayout.setError(null);
                profilePresenter.updatePhone(modifiedValue);
            } else {
                inputLayout.setError(errorMessage);
            }
            break;
        case 1:
            if (Validator.isValidEmail(modifiedValue)) {
                inputLayout.setError(null);
                profilePresenter.updateEmail(modifiedValue);
            } else {
                inputLayout.setError(errorMessage);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_text_delete:
            // After clearing, the next save shows errorMessage because the field is empty.
            editText.setText(null);
            break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.profile_edit_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_profile_edit_text_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        if (profilePresenter != null) {
            profilePresenter.release();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_profile_edit_done:
            saveChanges();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        inputLayout = (TextInputLayout) view.findViewById(R.id.input_profile_text);
        editText = (AppCompatEditText) view.findViewById(R.id.edit_profile_text);
        // The delete icon is handled in this fragment's onClick.
        view.findViewById(R.id.iv_text_delete).setOnClickListener(this);

        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, which selects the name editor.
            editIndex = getArguments().getInt("edit_index");

            switch (editIndex) {
            case 0:
                getActivity().setTitle(R.string.user_profile_edit_name);
                originalValue = UserPrefs.get(getActivity(), "name");
                inputLayout.setHint(getString(R.string.user_profile_edit_name_hint));
                editText.setText(originalValue);
                editText.setSelection(originalValue.length());
                errorMessage = getString(R.string.empty_user_name);
                break;
            case 1:
                getActivity().setTitle(R.string.user_profile_settings_email);
                originalValue = UserPrefs.get(getActivity(), "email");
                inputLayout.setHint(getString(R.string.user_profile_edit_email_hint));
                editText.setText(originalValue);
                editText.setSelection(originalValue.length());
                errorMessage = getString(R.string.invalid_email);
                break;
            case 3:
                getActivity().setTitle(R.string.user_profile_settings_phone);
                originalValue = UserPrefs.get(getActivity(), "phone");
                inputLayout.setHint(getString(R.string.user_profile_edit_number_hint));
                // Accepts unsigned numbers with a decimal point, so the phone field rejects
                // letters as they are typed.
                editText.setKeyListener(DigitsKeyListener.getInstance(false, true));
                editText.setText(originalValue);
                // Puts the cursor at the end; a null phone value puts it at 0.
                editText.setSelection(originalValue != null ? originalValue.length() : 0);
                errorMessage = getString(R.string.empty_user_number);
                break;
            }
        }

        // The presenter is created after the fields are set up and is released in onDestroyView.
        profilePresenter = new UserProfilePresenter(getActivity());
    }

}
