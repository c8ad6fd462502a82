/*
 * Holds the current user's children in a local list that mirrors the adapter, and keeps the
 * adapter, the page title and an empty-state view in step with it. requestChildren replaces the
 * list from the server; selectChild and deleteChild send one change each and patch the list from
 * the server's reply, while onAddChild and onEditChild apply changes reported from elsewhere.
 * Entries are found with indexOf, so matching relies on Child equality. Each server flow also
 * updates the stored current child in ChildPrefs, and select or delete posts an event once the
 * request completes.
 */
package com.fenvezo.era.presenter.child;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvezo.era.R;
import com.fenvezo.era.api.ChildApi;
import com.fenvezo.era.data.Child;
import com.fenvezo.era.event.ChildEvents;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.model.ChildrenModel;
import com.fenvezo.era.network.ApiClient;
import com.fenvezo.era.presenter.BasePresenter;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.prefs.UserPrefs;
import com.fenvezo.era.ui.children.list.ChildListAdapter;
import com.fenvezo.era.util2.ToastUtils;
import com.fenvezo.era.util.file.NetworkUtil;

import java.util.ArrayList;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Presenter that loads, selects and deletes the children of the current user.
 */
public class ChildListPresenter extends BasePresenter {

    private RecyclerView recyclerView;
    /**
     * Used only by the list load, while delete and select use the base field. release is
     * overridden and cancels both.
     */
    private Subscription listSubscription;
    private ChildListAdapter adapter;
    /**
     * Replaced wholesale by requestChildren; later edits change it in place and hand it to the
     * adapter again.
     */
    private ArrayList<Child> children;
    private AppCompatTextView emptyView;

    public ChildListPresenter(Activity activity, RecyclerView recyclerView, AppCompatTextView emptyView) {
        super(activity);
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.adapter = new ChildListAdapter(activity);
        this.recyclerView.setAdapter(this.adapter);
        this.children = new ArrayList<>();
    }

    private void updateEmptyState(int count) {
        // An empty list hides the RecyclerView and shows the empty view; any other count does the
        // reverse.
        if(count == 0) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        this.recyclerView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
    }

    /**
     * Finds the selected entry using a Child built from the stored id, so the lookup depends on
     * Child equality. It must run before the new selection is saved, because it reads the old id.
     * With no stored child in the list, only the new entry changes.
     */
    private void markSelected(Child selectedChild) {
        int selectedIndex = this.children.indexOf(new Child(ChildPrefs.get(activity)));
        // The returned child must equal an entry in the list, otherwise indexOf gives -1 and set
        // throws.
        int positionFrom = this.children.indexOf(selectedChild);
        if(selectedIndex >= 0) {
            Child child = this.children.get(selectedIndex);
            child.selected = false;
            this.children.set(selectedIndex, child);
            this.adapter.notifyItemChanged(selectedIndex);
        }
        // The old entry is replaced by the server's copy, which carries its own selected flag.
        this.children.set(positionFrom, selectedChild);
        this.adapter.setChildren(this.children);
        this.adapter.notifyItemChanged(positionFrom);
    }

    private void replaceChild(Child replacedChild, Child newChild) {
        // The deleted child must still be in the list; the removal is announced before the list
        // shrinks.
        int positionFrom = this.children.indexOf(replacedChild);
        this.adapter.notifyItemRemoved(positionFrom);
        this.children.remove(positionFrom);
        // An id above zero marks a child to refresh; it is looked up after the removal, so its
        // index already fits the shorter list. Example: deleting B from [A, B, C] with A returned
        // removes index 1, then updates A at index 0.
        if(newChild.id > 0) {
            int positionTo = this.children.indexOf(newChild);
            this.children.set(positionTo, newChild);
            this.adapter.setChildren(this.children);
            this.adapter.notifyItemChanged(positionTo);
        }

        setTitle(this.children.size());
        updateEmptyState(this.children.size());
    }

    public void deleteChild(final Child toDelete) {
        if(NetworkUtil.isConnected(this.activity)) {
            showSpinner();
            this.subscription = ChildApi.deleteChild(this.activity, UserPrefs.get(this.activity), toDelete.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Child>() {
                        public void onCompleted() {
                            // Posted even if the activity is finishing, unlike the select and list
                            // flows.
                            EventBus.post(new ChildEvents.ClearEvent());
                            hideSpinner();
                        }

                        public void onError(Throwable error) {
                            if(error != null && error instanceof HttpException) {
                                int code = ((HttpException)error).code();
                                // A 404 means the child is already gone on the server, so it is
                                // removed locally just as after a successful delete.
                                if(code == ApiClient.HTTP_NOT_FOUND) {
                                    int pos = children.indexOf(toDelete);
                                    adapter.notifyItemRemoved(pos);
                                    children.remove(pos);
                                    setTitle(children.size());
                                    updateEmptyState(children.size());
                                } else {
                                    ApiClient.handleRESTError(activity, code);
                                }
                            }
                            hideSpinner();
                        }

                        public void onNext(Child child) {
                            if(child != null) {
                                // The list is patched before the preferences change; a returned id
                                // above zero becomes the stored child, anything else clears the
                                // whole child store and its cached id.
                                replaceChild(toDelete, child);
                                if(child.id > 0) {
                                    ChildPrefs.save(activity, child);
                                    return;
                                }
                                ChildPrefs.clear(activity);
                            }
                        }
                    });
            return;
        }
        ToastUtils.networkError(this.activity);
    }

    public void onAddChild(ChildEvents.ChildRemovedEvent childRemovedEvent) {
        Child child = childRemovedEvent.child;
        // Appended at the end, so the inserted position is the new size minus one: two children
        // become three and position 2 is inserted.
        this.children.add(child);
        this.adapter.setChildren(this.children);
        this.adapter.notifyItemInserted(this.children.size() - 1);
        setTitle(this.children.size());
        updateEmptyState(this.children.size());
    }

    public void onEditChild(ChildEvents.ChildChangedEvent childChangedEvent) {
        Child child = childChangedEvent.child;
        // The edited child must already be in the list; the title is left alone because the count
        // does not change.
        int positionTo = this.children.indexOf(child);
        this.children.set(positionTo, child);
        this.adapter.setChildren(this.children);
        this.adapter.notifyItemChanged(positionTo);
        updateEmptyState(this.children.size());
    }

    @Override
    public void release() {
        // Cancels the delete or select request held by the base, then the list load.
        super.release();
        if(this.listSubscription != null) {
            this.listSubscription.unsubscribe();
        }
    }

    public void requestChildren() {
        if(NetworkUtil.isConnected(activity)) {
            showSpinner();
            // Kept in its own field, so a select or delete started during the load does not
            // replace its reference.
            this.listSubscription = ChildApi.requestChildren(activity, UserPrefs.get(activity))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ChildrenModel>() {
                        public void onCompleted() {
                            if(isActive()) {
                                // The adapter sees the new list only here, after every onNext has
                                // run, and only while the activity is active; the spinner is
                                // hidden either way.
                                adapter.setChildren(children);
                                adapter.notifyDataSetChanged();
                                updateEmptyState(children.size());
                            }
                            hideSpinner();
                        }

                        public void onError(Throwable error) {
                            handleError(error);
                        }

                        public void onNext(ChildrenModel model) {
                            if(model != null) {
                                ArrayList<Child> results = model.results;
                                for(Child child : results) {
                                    // Each child flagged as selected is saved; with several
                                    // flagged, the last one in the list stays stored.
                                    if(child.selected) {
                                        ChildPrefs.save(activity, child);
                                    }
                                }
                                // The model's list itself becomes the local list.
                                children = results;
                            }
                        }
                    });
            return;
        }
        ToastUtils.networkError(activity);
    }

    public void selectChild(final Child toSelect) {
        if(NetworkUtil.isConnected(this.activity)) {
            showSpinner();
            this.subscription = ChildApi.selectChild(this.activity, UserPrefs.get(this.activity), toSelect.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Child>() {
                        public void onCompleted() {
                            if(isActive()) {
                                // The event carries the child that was asked for, not the server's
                                // reply.
                                EventBus.post(new ChildEvents.ChildSelectedEvent(toSelect));
                            }
                            hideSpinner();
                        }

                        // HTTP errors are reported as everywhere else; the spinner is hidden.
                        public void onError(Throwable error) {
                            handleError(error);
                        }

                        public void onNext(Child child) {
                            if(child != null) {
                                markSelected(child);
                                ChildPrefs.save(activity, child);
                            }
                        }
                    });
            return;
        }
        ToastUtils.networkError(this.activity);
    }

    public void setTitle(int count) {
        // count only picks the plural form; no format arguments are passed, so the number itself
        // is not inserted.
        activity.setTitle(activity.getResources().getQuantityString(R.plurals.user_child_title, count));
    }
}
