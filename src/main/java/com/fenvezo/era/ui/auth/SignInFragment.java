/*
 * Signs the user in, either with email and password or through a Kakao session. The sign-in button
 * validates the trimmed fields and passes them to SigninPresenter; the other buttons swap in the
 * sign-up or password reset fragment. On view creation a session callback is registered and an
 * implicit open is tried, and when the session opens the sign-up presenter requests the Kakao
 * account information. Both presenters and the callback belong to the view: they are created in
 * onViewCreated and released or removed in onDestroyView.
 */
package com.fenvezo.era.ui.auth;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.era.BaseScreenFragment;
import com.fenvezo.era.R;
import com.fenvezo.era.profile.SigninPresenter;
import com.fenvezo.era.profile.SignupPresenter;
import com.fenvezo.era.util2.FragmentUtils;
import com.fenvezo.era.util2.Validator;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.util.exception.KakaoException;

/**
 * Sign in via id/password
 */
public class SignInFragment extends BaseScreenFragment implements View.OnClickListener {
  /**
   * Used only for the Kakao path, to request the account information once a session opens.
   */
  private SignupPresenter authPresenter;
  private SigninPresenter signInPresenter;
  private Session kakaoSession;
  private KakaoSessionCallback sessionCallback;

  private TextInputLayout emailLayout;
  private TextInputLayout passwordLayout;

  private AppCompatEditText emailInput;
  private AppCompatEditText passwordInput;

  public SignInFragment() {
    // Required empty public constructor
  }

  public static SignInFragment newInstance() {
    SignInFragment fragment = new SignInFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Checks run email first, then password, and stop at the first failure, so a bad email leaves
   * any earlier password error on screen until the email passes.
   */
  private void submitSignIn() {
    String email = emailInput.getText().toString().trim();
    String password = passwordInput.getText().toString().trim();

    if (!Validator.isValidEmail(email)) {
      emailLayout.setError(getString(R.string.invalid_email));
      return;
    }

    emailLayout.setError(null);

    // The password is trimmed before it is checked, so surrounding spaces never count toward the
    // rule.
    if (!Validator.isValidPassword(getActivity(), password)) {
      passwordLayout.setError(getString(R.string.password_length_at_least_six));
      return;
    }

    passwordLayout.setError(null);

    signInPresenter.requestSignin(email, password);
  }

  @Override
  public String getScreenName() {
    return "User-Sign-In";
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();

    switch (id) {
      case R.id.tv_sign_in : {
        submitSignIn();
        break;
      }
      case R.id.tv_sign_up : {
        FragmentUtils.replaceFragment(getActivity(), SignUpFragment.newInstance(), "Sign_Up_Fragment", true);
        break;
      }
      case R.id.tv_forgot_password : {
        FragmentUtils.replaceFragment(getActivity(), ResetPasswordFragment.newInstance(), "Forgot_Fragment", true);
        break;
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.user_signin_fragment, container, false);
  }

  @Override
  public void onDestroyView() {
    if (signInPresenter != null) {
      signInPresenter.release();
    }

    if (authPresenter != null) {
      authPresenter.release();
    }

    super.onDestroyView();

    // Removing the callback stops a later session open from reaching authPresenter after it has
    // been released.
    kakaoSession.removeCallback(sessionCallback);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    view.findViewById(R.id.tv_sign_in).setOnClickListener(this);
    view.findViewById(R.id.tv_sign_up).setOnClickListener(this);
    view.findViewById(R.id.tv_forgot_password).setOnClickListener(this);

    emailLayout = (TextInputLayout) view.findViewById(R.id.input_email);
    passwordLayout = (TextInputLayout) view.findViewById(R.id.input_password);

    emailInput = (AppCompatEditText) view.findViewById(R.id.edit_email);
    passwordInput = (AppCompatEditText) view.findViewById(R.id.edit_password);
    emailInput.requestFocus();

    kakaoSession = Session.getCurrentSession();
    sessionCallback = new KakaoSessionCallback();
    // The callback is added before checkAndImplicitOpen so that an open triggered by that call is
    // reported to it.
    kakaoSession.addCallback(sessionCallback);
    kakaoSession.checkAndImplicitOpen();

    authPresenter = new SignupPresenter(getActivity());
    signInPresenter = new SigninPresenter(getActivity());
  }

  /**
   * 카카오톡 세션 콜백
   */
  private class KakaoSessionCallback implements ISessionCallback {
    /**
     * Runs when the Kakao session opens, whether implicitly here or from the activity result that
     * HomeActivity passes to the session.
     */
    @Override
    public void onSessionOpened() {
      authPresenter.requestKakaoInform();
    }

    @Override
    public void onSessionOpenFailed(final KakaoException exception) {
      if (exception != null) {
        switch (exception.getErrorType()) {
          default:
            break;
        }
      }
    }
  }
}
