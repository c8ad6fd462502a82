/*
 * Loads the selected child's reading statistics and fills the profile stats panel with them.
 * requestChildStats branches first on whether a child exists, then on connectivity. When it
 * fetches, onNext fills the progress wheel, circle text, title and description and keeps the model
 * in stats. onCompleted then chooses between the filled panel and an empty-library message based
 * on book_count. The two text builders read stats, so they work only after onNext has stored it.
 */
package com.fenvezo.era.profile;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;

import com.fenvezo.era.R;
import com.fenvezo.era.api.UserApi;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.model.ChildStatsModel;
import com.fenvezo.era.presenter.BasePresenter;
import com.fenvezo.era.ui.profile.avatar.ProgressCalculator;
import com.fenvezo.era.util.file.NetworkUtil;
import com.fenvezo.era.util2.ToastUtils;
import com.todddavies.components.progressbar.ProgressWheel;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ChildStatsPresenter extends BasePresenter {

    /**
     * Every view is found once from the activity's layout, so the presenter must be built after
     * the layout is set, or these lookups return null.
     */
    private View contentView;
    private ProgressBar progressBar;
    private ProgressWheel progressWheel;
    private AppCompatTextView emptyMessageView;
    private AppCompatTextView addChildButton;
    private AppCompatTextView circleTextView;
    private AppCompatTextView titleView;
    private AppCompatTextView descView;
    /**
     * Holds the latest model from onNext; both text builders and onCompleted's book_count check
     * read it.
     */
    private ChildStatsModel stats;

    public ChildStatsPresenter(Activity activity) {
        super(activity);
        contentView = activity.findViewById(R.id.stats_content);
        progressBar = (ProgressBar) activity.findViewById(R.id.pb_profile_stats);
        progressWheel = (ProgressWheel) activity.findViewById(R.id.pw_read_stats);
        emptyMessageView = (AppCompatTextView) activity.findViewById(R.id.tv_profile_stats_msg);
        addChildButton = (AppCompatTextView) activity.findViewById(R.id.tv_profile_stats_child_add);
        circleTextView = (AppCompatTextView) activity.findViewById(R.id.tv_stats_circle_text);
        titleView = (AppCompatTextView) activity.findViewById(R.id.tv_stats_title);
        descView = (AppCompatTextView) activity.findViewById(R.id.tv_stats_desc);
    }

    private SpannableStringBuilder buildGraphText() {
        // The cast truncates read_time toward zero, so 12.7 becomes "12"; that string's length
        // also sets the span end.
        String time = String.valueOf((int) stats.read_time);
        String graphText = activity.getString(R.string.user_profile_stats_graph_text, time);
        Resources resources = activity.getResources();

        SpannableStringBuilder ssb = new SpannableStringBuilder(graphText);
        ForegroundColorSpan fcs = new ForegroundColorSpan(resources.getColor(R.color.colorAccent));
        // Colors characters 0 to time.length(), so the highlight lands on the number only when the
        // formatted text starts with it; for "12" this is the first two characters.
        ssb.setSpan(fcs, 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    private SpannableStringBuilder buildDescText() {
        // Each piece is formatted on its own first, so its exact text can be found inside the full
        // sentence.
        String time = activity.getString(R.string.user_profile_stats_desc_time, (int) stats.read_time);
        String count = activity.getString(R.string.user_profile_stats_desc_book_count, stats.book_count);
        String descText = activity.getString(R.string.user_profile_stats_desc, time, count);

        // indexOf returns the first match, or -1 if the piece is absent, which setSpan rejects;
        // the sentence format must contain both pieces verbatim. For example, a 6-character time
        // found at index 5 gives a span from 5 to 11.
        int timeIndex = descText.indexOf(time);
        int timeLength = time.length();
        int endIndex = timeIndex + timeLength;
        int countIndex = descText.indexOf(count);
        int countLength = count.length();
        int endCount = countIndex + countLength;

        Resources resources = activity.getResources();
        SpannableStringBuilder ssb = new SpannableStringBuilder(descText);
        ForegroundColorSpan fcs = new ForegroundColorSpan(resources.getColor(R.color.colorAccent));
        ssb.setSpan(fcs, timeIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A second span object is needed because setSpan with the same object would move the first
        // highlight instead of adding one.
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(resources.getColor(R.color.colorAccent));
        ssb.setSpan(fcs2, countIndex, endCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    public void requestChildStats() {
        // Without a child no request is made, and the empty message and the add-child button are
        // shown instead.
        if(ChildPrefs.hasChild(activity)) {
            if(NetworkUtil.isConnected(activity)) {
                progressBar.setVisibility(View.VISIBLE);

                subscription = UserApi.getChildStats(activity, ChildPrefs.get(activity))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ChildStatsModel>() {
                    @Override
                    public void onCompleted() {
                        if(isActive()) {
                            progressBar.setVisibility(View.GONE);
                            // A zero book count shows the empty-library message and hides the
                            // add-child button, because a child does exist on this path.
                            if(stats.book_count > 0) {
                                contentView.setVisibility(View.VISIBLE);
                            } else {
                                contentView.setVisibility(View.GONE);
                                emptyMessageView.setVisibility(View.VISIBLE);
                                emptyMessageView.setText(R.string.library_empty_stat);
                                addChildButton.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                        // The progress bar is hidden here without the isActive check used in
                        // onCompleted.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(ChildStatsModel stats) {
                        // Stored before the build methods run, because they read the field rather
                        // than this parameter.
                        ChildStatsPresenter.this.stats = stats;
                        progressWheel.setProgress(ProgressCalculator.getProgress(stats.read_time));
                        circleTextView.setText(buildGraphText());
                        // The title is formatted with the value stored under "name" in ChildPrefs.
                        titleView.setText(activity.getString(R.string.user_profile_stats_title,
                                ChildPrefs.get(activity, "name")));
                        descView.setText(buildDescText());
                    }
                });
            } else {
                ToastUtils.networkError(activity);
            }
        } else {
            emptyMessageView.setVisibility(View.VISIBLE);
            addChildButton.setVisibility(View.VISIBLE);
        }
    }
}
