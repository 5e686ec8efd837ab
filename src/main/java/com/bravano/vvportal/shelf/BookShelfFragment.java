package com.bravano.vvportal.shelf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.launch.BookOpener;
import com.bravano.vvportal.launch.BookshelfWorker;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.ItemKey;
import com.bravano.vvportal.recyclerview.viewholder.BookHolder;
import com.bravano.vvportal.recyclerview.viewholder.HeaderHolder;
import com.bravano.vvportal.settings.AppPrefs;
import com.bravano.vvportal.shelf.adapter.BookShelfAdapter;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.util2.BroadcastHelper;

import java.util.ArrayList;

// The bookshelf page: the member's shelf books (newest first) under the recently read ones.
public class BookShelfFragment extends BaseFragment implements BookHolder.Listener, HeaderHolder.Listener {
    private BookShelfAdapter adapter;
    private TextView tvEmpty;
    private ShelfReceiver receiver;
    private final Handler messageHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 0 && adapter != null) {
            adapter.notifyItemChanged((Integer) msg.obj);
        }
        return true;
    });
    private final Handler bookHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new ShelfReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("bs_return_data");
        filter.addAction("add_coll_to_bs");
        filter.addAction("book_detail_add_coll_success");
        filter.addAction("series_detail_add_coll_success");
        filter.addAction("bs_success");
        filter.addAction("global_login_notify");
        filter.addAction("logout_success");
        BroadcastHelper.registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_shelf, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.tv_book_shelf_title);
        title.setText(AppPrefs.getPageBsName());
        tvEmpty = view.findViewById(R.id.tv_book_shelf_empty);
        RecyclerView recyclerView = view.findViewById(R.id.rv_book_shelf);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new ListItemAnimator());
        adapter = new BookShelfAdapter(getContext(), bookHandler, messageHandler, this, this);
        recyclerView.setAdapter(adapter);
        reload();
    }

    @Override
    public void onDestroy() {
        BroadcastHelper.unregisterReceiver(receiver);
        super.onDestroy();
    }

    // Asks the data fragment for the shelf and the reading records of the member.
    public void reload() {
        Intent intent = new Intent("bs_get_data");
        intent.putExtra("KEY_BS_UPDATE_FLAG", true);
        BroadcastHelper.sendBroadcast(intent);
    }

    public void refreshRows() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    private void onShelfData(Intent intent) {
        ArrayList<ItemKey> items = (ArrayList<ItemKey>) intent.getSerializableExtra("KEY_DATA_FRAG_DATA");
        ArrayList<Book2> records = (ArrayList<Book2>) intent.getSerializableExtra("KEY_DATA_FRAG_DATA_2");
        if (adapter != null && items != null) {
            adapter.setData(items, records == null ? new ArrayList<>() : records);
            tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBookClick(ItemKey item, int position) {
        if (StatusChecks.isTypeOne(item.typeId) && getActivity() != null) {
            BookOpener.getInstance().openBookInfo(getActivity(), (Book2) item.owner);
        }
    }

    @Override
    public void onBookLongClick(ItemKey item, int position) {
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.shelf_delete_confirm)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    adapter.removeAndGetCourses(item.owner.goodsId, item.typeId);
                    BookshelfWorker.insertItem(72, item.owner.goodsId, item.typeId, VVPApplication.instance.member.id);
                    tvEmpty.setVisibility(adapter.getItems().isEmpty() ? View.VISIBLE : View.GONE);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onHeaderClick() {
        BookshelfWorker.requestSync(getTag(), this::reload);
        BookshelfWorker.uploadItems(getTag(), this::reload, adapter.getItems());
    }

    @Override
    public void onRecentBookClick(Book2 book) {
        if (getActivity() != null) {
            BookOpener.getInstance().openBookInfo(getActivity(), book);
        }
    }

    class ShelfReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("bs_return_data".equals(intent.getAction())) {
                onShelfData(intent);
            } else {
                reload();
            }
        }
    }
}
