/*
 * Hosts the sign-in screen. onCreate shows SignInFragment in the contents container without a
 * transition animation. The activity routes results to the Kakao session and logs out of Kakao
 * when it is destroyed.
 */
package com.fenvezo.era.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvezo.era.BaseActivity;
import com.fenvezo.era.R;
import com.fenvezo.era.ui.auth.kakao.KakaoAdapterImpl;
import com.kakao.auth.Session;

public class HomeActivity extends BaseActivity {
  @Override
  public String getScreenName() {
    return null;
  }

  @Override
  protected void onActivityResult(int requestCode, int result, Intent data) {
    // Handled results that are not OK log out of Kakao and, like unhandled ones, still reach
    // super; only an OK Kakao result skips super.
    if (Session.getCurrentSession().handleActivityResult(requestCode, result, data)) {
      if (result == Activity.RESULT_OK) return;
      KakaoAdapterImpl.logoutKakao();
    }
    super.onActivityResult(requestCode, result, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.user_home_activity);

    getSupportFragmentManager().beginTransaction().replace(R.id.contents, SignInFragment.newInstance()
        , "Sign_In_Fragment").commit();
    overridePendingTransition(0, 0);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    KakaoAdapterImpl.logoutKakao();
  }
}
