/*
 * Lets the user request a password reset. The reset button validates the trimmed email and hands
 * it to PasswordPresenter, while the back button returns through the activity's back handling. The
 * presenter is created in onViewCreated and released in onDestroyView, so it lives only as long as
 * the view. The guide text links its matching phrase to the contact mail address.
 */
package com.fenvezo.era.ui.auth;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.era.R;
import com.fenvezo.era.profile.PasswordPresenter;
import com.fenvezo.era.util2.Validator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPasswordFragment extends Fragment implements View.OnClickListener {
  private TextInputLayout emailLayout;

  private AppCompatEditText emailInput;

  private PasswordPresenter presenter;

  /**
   * Android recreates fragments through this no-argument constructor, so any state must come
   * through arguments.
   */
  public ResetPasswordFragment() {
    // Required empty public constructor
  }

  public static ResetPasswordFragment newInstance() {
    ResetPasswordFragment fragment = new ResetPasswordFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  private void submitReset() {
    String email = emailInput.getText().toString().trim();

    // An invalid email shows the error and sends nothing; a valid one clears any earlier error
    // before the request.
    if (!Validator.isValidEmail(email)) {
      emailLayout.setError(getString(R.string.invalid_email));
      return;
    }

    emailLayout.setError(null);

    presenter.resetPassword(email);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_reset_back: {
        getActivity().onBackPressed();
        break;
      }

      case R.id.tv_reset_reset:
        submitReset();
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.user_reset_fragment, container, false);
  }

  @Override
  public void onDestroyView() {
    // The presenter is released along with the view it serves; a new one is made the next time
    // onViewCreated runs.
    if (presenter != null) {
      presenter.release();
    }

    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    view.findViewById(R.id.tv_reset_back).setOnClickListener(this);
    view.findViewById(R.id.tv_reset_reset).setOnClickListener(this);

    emailLayout = (TextInputLayout) view.findViewById(R.id.input_email);

    emailInput = (AppCompatEditText) view.findViewById(R.id.edit_email);

    final AppCompatTextView guideText = (AppCompatTextView) view.findViewById(R.id.tv_reset_guide);
    // With a transform filter that returns an empty string, Linkify builds each link from the
    // scheme alone, so every piece of text matching the pattern links to mailto: plus the contact
    // address.
    Linkify.addLinks(guideText, Pattern.compile(getString(R.string.user_reset_password_guide_pattern)),
        String.format("mailto:%s", getString(R.string.contact_mail)),
        null, new Linkify.TransformFilter() {
          @Override
          public String transformUrl(Matcher match, String url) {
            return "";
          }
        });

    presenter = new PasswordPresenter(getActivity());
  }
}
