/*
 * Splash screen that waits 512 ms and then routes. With no stored user id it goes to
 * IntroActivity; otherwise it records the sign-in and opens RecommandActivity. It finishes itself
 * either way. Both the delay and the sign-in request are held in one CompositeSubscription, which
 * onDestroy unsubscribes.
 */
package com.fenvezo.era.ui2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenvezo.era.R;
import com.fenvezo.era.api.UserApi;
import com.fenvezo.era.data.User;
import com.fenvezo.era.prefs.UserPrefs;
import com.fenvezo.era.ui.recommand.RecommandActivity;
import com.fenvezo.era.util.file.NetworkUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class LaunchActivity extends AppCompatActivity {

    private CompositeSubscription subscriptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);

        subscriptions = new CompositeSubscription();
        // Unsubscribing in onDestroy cancels this delay, so leaving the screen within 512 ms skips
        // the routing.
        Subscription subscription = Observable.just(getApplicationContext()).delay(512, TimeUnit.MILLISECONDS).subscribe(new Action1<Context>() {
            @Override
            public void call(Context context) {
                if(UserPrefs.get(context) == -1) {
                    // 실제 회원 정보가 없는 사용자
                    startActivity( new Intent(context, IntroActivity.class) );
                } else {
                    recordSignin();
                    startActivity( new Intent(context, RecommandActivity.class) );
                }
                finish();
            }
        });
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        if(subscriptions != null) subscriptions.unsubscribe();
        super.onDestroy();
    }

    private void recordSignin() {
        // Skipped when offline; the result and any error are ignored, so the update never affects
        // navigation.
        if(NetworkUtil.isConnected(this)) {
            Subscription subscription = UserApi.updateSigninDate(this, UserPrefs.get(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<User>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(User user) {

                        }
                    });
            // Added to the same composite, so it is unsubscribed when this activity is destroyed.
            subscriptions.add(subscription);
        }
    }

}
