/*
 * Shows the user's classrooms in a list, or an error view when loading fails or yields nothing.
 * onCreateView binds the views, creates the disposable container, registers on the EventBus and
 * starts the load. The result is parsed on an io thread and posted as an ItemListHolder, which
 * onClassroomDataEvent receives on the main thread to choose between the list and the error view.
 * onDestroyView unregisters, cancels pending work and unbinds the views.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.model.holder.ItemListHolder;
import com.bravano.vvportal.model.holder.StatelessHolder;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.ClassroomInfo;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassroomFragment extends BaseFragment {
    /**
     * These view fields are assigned by the ButterKnife binding and set back to null on unbind.
     */
    PopupFragmentTitle pft;
    RecyclerView rv;
    View tvErr;

    /**
     * Set in onAttachContext and used as the layout manager's context and to reach the UI thread.
     */
    private BaseActivity activity;

    private Unbinder binder;
    private CompositeDisposable disposables;

    public static ClassroomFragment newInstance() {
        Bundle args = new Bundle();
        ClassroomFragment fragment = new ClassroomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showError() {
        tvErr.setVisibility(View.VISIBLE);
        rv.setVisibility(View.GONE);
    }

    private void showClassrooms(List<ClassroomInfo> infos) {
        tvErr.setVisibility(View.GONE);
        rv.setVisibility(View.VISIBLE);

        // A new adapter and layout manager are installed on every data event.
        ClassroomAdapter adapter = new ClassroomAdapter(infos);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
    }

    private void loadClassrooms() {
        if (ApiClient.isNetworkAvailable()) {
            try {
                // subscribeOn(io) runs the callbacks on an io thread. For that reason, success is
                // handed over through the EventBus, which delivers it on the main thread, and the
                // error path switches to the UI thread explicitly.
                Disposable disposable = ApiClient.fetchUserGradeAndCourse().subscribeOn(Schedulers.io())
                        .subscribe(pair -> {
                            List<ClassroomInfo> list = ApiResponseParser.parseGradeList(pair);
                            EventBus.getDefault().post(new ItemListHolder(list));
                        }, error -> {
                            ErrorLogger.log(error);
                            activity.runOnUiThread(this::showError);
                        });
                // Kept so that onDestroyView can dispose of a request still in flight.
                disposables.add(disposable);
            } catch (Exception e) {
                ErrorLogger.log(e);
                showError();
            }
        } else {
            // Without a network no request is made and the error view is not shown; the activity
            // reports the problem instead.
            activity.showNetworkError();
        }
    }

    private void setupTitleBar() {
        pft.setPTFReturnCallback(() -> EventBus.getDefault().post(new StatelessHolder()));
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Disposing here stops a late result from reaching views that the following unbind nulls
        // out.
        disposables.dispose();
        binder.unbind();

        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(cn.touchv.app.R.layout.fragment_classroom, container, false);

        binder = ButterKnife.bind(this, view);

        // Must exist before loadClassrooms, which adds its subscription to it.
        disposables = new CompositeDisposable();

        // Consuming every touch keeps taps from reaching the views beneath this fragment.
        view.setOnTouchListener((v, event) -> true);

        // Registration comes before the load starts, so the posted result has a subscriber.
        EventBus.getDefault().register(this);

        setupTitleBar();

        loadClassrooms();

        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The context argument is ignored; the cast throws ClassCastException if the host activity
        // is not a BaseActivity.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassroomDataEvent(ItemListHolder holder) {
        List<ClassroomInfo> infos = holder.items;
        // A null list and an empty list both count as failure.
        if (infos == null || infos.isEmpty()) {
            showError();
        } else {
            showClassrooms(holder.items);
        }
    }
}
