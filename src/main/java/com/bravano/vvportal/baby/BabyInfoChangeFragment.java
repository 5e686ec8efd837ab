package com.bravano.vvportal.baby;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.app.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.api.AccountRequests;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.api.ResultCallback;
import com.bravano.vvportal.baby.entity.GrowthItem;
import com.bravano.vvportal.baby.entity.GrowthRecord;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.dao.BabyInfoDao;
import com.bravano.vvportal.database.dao.GrowthRecordDao;
import com.bravano.vvportal.logs.ErrorLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BabyInfoChangeFragment extends BaseFragment {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private BaseActivity activity;

    private EditText etName;
    private EditText etBirthday;
    private RadioGroup rgGender;
    private EditText etHeight;
    private EditText etWeight;
    private RecyclerView rvGrowth;

    private GrowthRecord babyInfo;
    private final List<GrowthItem> records = new ArrayList<>();
    private final GrowthAdapter adapter = new GrowthAdapter();
    private String requestTag;

    public static BabyInfoChangeFragment newInstance() {
        return new BabyInfoChangeFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestTag = BabyInfoChangeFragment.class.getSimpleName() + System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_baby_info_change, container, false);
        etName = v.findViewById(R.id.et_baby_name);
        etBirthday = v.findViewById(R.id.et_baby_birthday);
        rgGender = v.findViewById(R.id.rg_baby_gender);
        etHeight = v.findViewById(R.id.et_baby_height);
        etWeight = v.findViewById(R.id.et_baby_weight);
        rvGrowth = v.findViewById(R.id.rv_baby_growth);
        rvGrowth.setLayoutManager(new LinearLayoutManager(activity));
        rvGrowth.setAdapter(adapter);

        v.findViewById(R.id.btn_baby_save).setOnClickListener(v1 -> saveBabyInfo());
        v.findViewById(R.id.btn_baby_add_record).setOnClickListener(v1 -> addGrowthRecord());
        v.setOnTouchListener((v1, event) -> true);

        loadData();
        return v;
    }

    @Override
    public void onDestroy() {
        VVPApplication.instance.cancelRequests(requestTag);
        super.onDestroy();
    }

    private void loadData() {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                GrowthRecord info = BabyInfoDao.getInstance().getBabyInfo(accessor);
                List<GrowthItem> list = GrowthRecordDao.getInstance().getGrowthRecords(accessor);
                runOnUi(() -> showData(info, list));
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
        try {
            AccountRequests.loadBabyRecords(requestTag, new RecordsCallback(false));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void showData(GrowthRecord info, List<GrowthItem> list) {
        if (etName == null) return;
        babyInfo = info;
        if (info != null) {
            etName.setText(info.name);
            if (info.birthday > 0) {
                etBirthday.setText(dateFormat.format(new Date(info.birthday)));
            }
            if (info.isGenderMale()) {
                rgGender.check(R.id.rb_baby_boy);
            } else if (info.isGenderFemale()) {
                rgGender.check(R.id.rb_baby_girl);
            }
        }
        records.clear();
        if (list != null) {
            records.addAll(list);
            Collections.sort(records);
        }
        adapter.notifyDataSetChanged();
    }

    private void saveBabyInfo() {
        String name = etName.getText().toString().trim();
        String birthdayText = etBirthday.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(birthdayText)) {
            activity.showToast(R.string.baby_info_empty);
            return;
        }
        long birthday;
        try {
            birthday = dateFormat.parse(birthdayText).getTime();
        } catch (ParseException e) {
            activity.showToast(R.string.baby_info_bad_date);
            return;
        }
        int gender = rgGender.getCheckedRadioButtonId() == R.id.rb_baby_girl ? 2 : 1;
        GrowthRecord record = new GrowthRecord(VVPApplication.instance.member.id, 3, birthday,
                babyInfo == null ? -1 : babyInfo.gestationWeeks, gender, birthday, name,
                babyInfo == null ? "" : babyInfo.note, babyInfo == null ? null : babyInfo.flags,
                babyInfo == null ? null : babyInfo.info);

        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                BabyInfoDao.getInstance().saveBabyInfo(accessor, record);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
        babyInfo = record;
        VVPApplication.instance.growthRecord = record;
        try {
            AccountRequests.saveBabyInfo(record, requestTag, new ToastCallback(R.string.baby_info_saved));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void addGrowthRecord() {
        double height;
        double weight;
        try {
            height = Double.parseDouble(etHeight.getText().toString().trim());
            weight = Double.parseDouble(etWeight.getText().toString().trim());
        } catch (NumberFormatException e) {
            activity.showToast(R.string.baby_info_empty);
            return;
        }
        int userId = VVPApplication.instance.member.id;
        GrowthItem item = new GrowthItem(nextRecordId(), userId, weight, height, 0, System.currentTimeMillis());

        etHeight.setText("");
        etWeight.setText("");
        try {
            AccountRequests.saveGrowthRecord(item, false, requestTag, new RecordsCallback(true));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void deleteGrowthRecord(GrowthItem item) {
        VVPApplication.instance.executor.execute(() -> {
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                GrowthRecordDao.getInstance().deleteGrowthRecord(accessor, item);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
        records.remove(item);
        adapter.notifyDataSetChanged();
        try {
            AccountRequests.deleteGrowthRecord(item, requestTag, new ToastCallback(0));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private int nextRecordId() {
        int max = 0;
        for (GrowthItem item : records) {
            max = Math.max(max, item.recordId);
        }
        return max + 1;
    }

    private void runOnUi(Runnable r) {
        BaseActivity a = activity;
        if (a != null) a.runOnUiThread(r);
    }

    private class ToastCallback implements ResultCallback {
        private final int successText;

        ToastCallback(int successText) {
            this.successText = successText;
        }

        @Override
        public void onResult(String response, Map<String, String> params) {
            if (successText != 0 && activity != null) activity.showToast(successText);
        }

        @Override
        public void onError(Throwable e) {
            if (activity != null) activity.showNetworkError();
        }
    }

    private class RecordsCallback implements ResultCallback {
        private final boolean added;

        RecordsCallback(boolean added) {
            this.added = added;
        }

        @Override
        public void onResult(String response, Map<String, String> params) {
            VVPApplication.instance.executor.execute(() -> {
                BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
                try {
                    GrowthRecord info = babyInfo;
                    List<GrowthItem> list;
                    if (added) {
                        list = ApiResponseParser.saveAndLoad(accessor, response, params, false);
                    } else {
                        GrowthRecord synced = ApiResponseParser.syncBabyRecord(accessor, response, params);
                        if (synced != null) info = synced;
                        list = GrowthRecordDao.getInstance().getGrowthRecords(accessor);
                    }
                    GrowthRecord shown = info;
                    if (list != null) runOnUi(() -> {
                        showData(shown, list);
                        if (added && activity != null) activity.showToast(R.string.baby_info_saved);
                    });
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    BookshelfDbManager.getInstance().release();
                }
            });
        }

        @Override
        public void onError(Throwable e) {
            if (activity != null) activity.showNetworkError();
        }
    }

    private class GrowthAdapter extends RecyclerView.Adapter<GrowthHolder> {
        @Override
        public GrowthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GrowthHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_baby_growth, parent, false));
        }

        @Override
        public void onBindViewHolder(GrowthHolder holder, int position) {
            GrowthItem item = records.get(position);
            holder.tvDate.setText(item.dateText);
            holder.tvHeight.setText(getString(R.string.baby_info_cm, item.height));
            holder.tvWeight.setText(getString(R.string.baby_info_kg, item.weight));
            holder.btnDelete.setOnClickListener(v -> deleteGrowthRecord(item));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    static class GrowthHolder extends RecyclerView.ViewHolder {
        final TextView tvDate;
        final TextView tvHeight;
        final TextView tvWeight;
        final View btnDelete;

        GrowthHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_baby_growth_date);
            tvHeight = itemView.findViewById(R.id.tv_baby_growth_height);
            tvWeight = itemView.findViewById(R.id.tv_baby_growth_weight);
            btnDelete = itemView.findViewById(R.id.btn_baby_growth_delete);
        }
    }
}
