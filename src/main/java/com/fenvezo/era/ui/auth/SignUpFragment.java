/*
 * Collects email, password, name and phone for a new account and sends them to SignupPresenter
 * once every field passes its check. The policy text is rendered from an HTML string with tappable
 * links. The sign-in button leaves through the activity's back handling. The presenter is created
 * in onViewCreated and released in onDestroyView.
 */
package com.fenvezo.era.ui.auth;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.era.BaseScreenFragment;
import com.fenvezo.era.R;
import com.fenvezo.era.profile.SignupPresenter;
import com.fenvezo.era.util2.Validator;

/**
 * Sign up via email
 */
public class SignUpFragment extends BaseScreenFragment implements View.OnClickListener {
  private SignupPresenter authPresenter;

  private TextInputLayout emailLayout;
  private TextInputLayout passwordLayout;
  private TextInputLayout nameLayout;
  private TextInputLayout phoneLayout;

  private AppCompatEditText emailInput;
  private AppCompatEditText passwordInput;
  private AppCompatEditText nameInput;
  private AppCompatEditText phoneInput;

  /**
   * Android recreates fragments with a no-argument constructor, which is why this one must stay
   * public and empty.
   */
  public SignUpFragment() {
    // Required empty public constructor
  }

  public static SignUpFragment newInstance() {
    SignUpFragment fragment = new SignUpFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public String getScreenName() {
    return "User-Sign-Up";
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_sign_up: {
        submitSignUp();
        break;
      }
      case R.id.tv_sign_in : {
        getActivity().onBackPressed();
        break;
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.user_signup_fragment, container, false);
  }

  @Override
  public void onDestroyView() {
    // The presenter exists only after onViewCreated, so it is checked before release.
    if (authPresenter != null) {
      authPresenter.release();
    }

    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    view.findViewById(R.id.tv_sign_up).setOnClickListener(this);
    view.findViewById(R.id.tv_sign_in).setOnClickListener(this);

    emailLayout = (TextInputLayout) view.findViewById(R.id.input_email);
    passwordLayout = (TextInputLayout) view.findViewById(R.id.input_password);
    nameLayout = (TextInputLayout) view.findViewById(R.id.input_name);
    phoneLayout = (TextInputLayout) view.findViewById(R.id.input_phone);

    emailInput = (AppCompatEditText) view.findViewById(R.id.edit_email);
    passwordInput = (AppCompatEditText) view.findViewById(R.id.edit_password);
    nameInput = (AppCompatEditText) view.findViewById(R.id.edit_name);
    phoneInput = (AppCompatEditText) view.findViewById(R.id.edit_phone);

    AppCompatTextView policyText = (AppCompatTextView) view.findViewById(R.id.tv_sign_up_policy);
    // LinkMovementMethod is needed for the links from Html.fromHtml to respond to taps; without it
    // they only render as styled text.
    policyText.setMovementMethod(LinkMovementMethod.getInstance());
    policyText.setText(Html.fromHtml(getString(R.string.sign_up_policy)));

    emailInput.requestFocus();

    authPresenter = new SignupPresenter(getActivity());
  }

  /**
   * Fields are checked in the order email, password, name, phone. The first failure sets its error
   * and returns, and each passing field clears its own error. A field after the failing one keeps
   * whatever error it showed before: for example, an old phone error stays while the email is
   * wrong.
   */
  protected void submitSignUp() {
    String email = emailInput.getText().toString().trim();
    // All four values are trimmed, so a name or phone of only spaces becomes empty and fails the
    // isEmpty checks below.
    String password = passwordInput.getText().toString().trim();
    String name = nameInput.getText().toString().trim();
    String phone = phoneInput.getText().toString().trim();

    if (!Validator.isValidEmail(email)) {
      emailLayout.setError(getString(R.string.invalid_email));
      return;
    }

    emailLayout.setError(null);

    if (!Validator.isValidPassword(getActivity(), password)) {
      passwordLayout.setError(getString(R.string.password_length_at_least_six));
      return;
    }

    passwordLayout.setError(null);

    if (TextUtils.isEmpty(name)) {
      nameLayout.setError(getString(R.string.empty_user_name));
      return;
    }

    nameLayout.setError(null);

    if (TextUtils.isEmpty(phone)) {
      phoneLayout.setError(getString(R.string.empty_user_number));
      return;
    }

    phoneLayout.setError(null);

    // Reached only when all four checks pass, with all error messages cleared.
    authPresenter.requestSignup(email, password, name, phone);
  }
}
