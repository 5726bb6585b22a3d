/*
 * Shows the mobiles from a ValvirioID login result as a single-choice list, lets the user bind one
 * more number, and returns the chosen number to the caller. initData reads the result, and an item
 * click or a bind result enables confirm. The confirm click packs the result, the mobile and a
 * flag into the returned Intent.
 */
package com.valvirio.vdk.module.login.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.base.adapter.HolderTypeAdapter;
import com.valvirio.vdk.base.viewmodel.EmptyViewModel;
import com.valvirio.vdk.base.viewmodel.SupportViewModel;
import com.valvirio.vdk.module.login.base.MarginSingleActionBarActivity;
import com.valvirio.vdk.module.login.entity.AppLoginResult;
import com.valvirio.vdk.module.login.entity.ValvirioIDLoginResult;
import com.valvirio.vdk.module.login.holder.MobileItemHolder;
import com.valvirio.vdk.support.annotation.RecyclerItemClick;
import com.valvirio.vdk.support.widget.listrecycler.ListRecycler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SelectMobileActivity extends
        MarginSingleActionBarActivity<EmptyViewModel> {

    /**
     * Result extra that is true when the chosen number was added through the bind flow on this
     * screen.
     */
    public static final String NEED_SETUP_INFO_KEY = "NEED_SETUP_INFO_KEY";
    public static final String MOBILE_KEY = "MOBILE_KEY";
    public static final String EXTRA_KEY = "EXTRA_KEY";
    /**
     * start passes this code to startActivityForResult, so the caller receives the returned Intent
     * under it.
     */
    public static final int REQUEST_CODE = 1709;

    @BindView(R.id.mobile_list_lr)
    ListRecycler mMobileListLr;

    @BindView(R.id.confirm_btn)
    Button mConfirmBtn;

    private HolderTypeAdapter<String> mobileAdapter;
    private AppLoginResult appLoginResult;
    /**
     * Numbers returned by the bind flow during this screen; they are read only to set
     * NEED_SETUP_INFO_KEY.
     */
    private List<String> boundMobiles = new LinkedList<>();

    public static void start(BaseActivity activity, AppLoginResult result) {
        Intent intent = new Intent(activity, SelectMobileActivity.class);
        intent.putExtra(EXTRA_KEY, result);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.login_activity_select_mobile;
    }

    @Override
    protected Class<? extends SupportViewModel> getViewModelClass() {
        return EmptyViewModel.class;
    }

    @Override
    protected void setupView() {
        super.setupView();

        mobileAdapter = new HolderTypeAdapter<>();

        mobileAdapter.registerHolder(MobileItemHolder.class);

        mobileAdapter.bindActivity(this);

        mMobileListLr.setAdapter(mobileAdapter);

        // The confirm click reads the first choice position and relies on this single choice mode.
        mMobileListLr.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mMobileListLr.clearDecoration();

        mMobileListLr.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void initData() {
        super.initData();

        appLoginResult = getIntent().getParcelableExtra(EXTRA_KEY);

        // A missing EXTRA_KEY leaves appLoginResult null, and this line then throws. The cast in
        // getValvirioIdResult also needs a ValvirioIDLoginResult.
        mobileAdapter.setItems(getValvirioIdResult().getMobiles());
    }

    /**
     * Casts the inner login result; any other type throws ClassCastException.
     */
    protected ValvirioIDLoginResult getValvirioIdResult() {
        return (ValvirioIDLoginResult) appLoginResult.getValvirioLoginResult();
    }

    @OnClick(R.id.bind_mobile_tv)
    public void onBindMobileTvClicked() {
        BindMobileActivity.start(this, appLoginResult);
    }

    /**
     * Any item click enables confirm; the arguments are ignored because confirm reads the choice
     * from the list itself.
     */
    @RecyclerItemClick
    public void onItemClick(int position, int viewType, Object mobile) {
        mConfirmBtn.setEnabled(true);
    }

    @OnClick(R.id.confirm_btn)
    public void onConfirmBtnClicked() {
        // get(0) throws if nothing is chosen; in this file confirm is enabled only by an item
        // click or a bind result.
        int position = mMobileListLr.getChoicePositions().get(0);

        String selectedMobile = mobileAdapter.getItem(position);

        List<String> mobiles = getValvirioIdResult().getMobiles();

        // The result's list is cut down to just the chosen number; when that list is null, a new
        // local list gets the number instead.
        if (mobiles == null) {
            mobiles = new ArrayList<>(1);
        }

        mobiles.clear();

        mobiles.add(selectedMobile);

        Intent data = new Intent();

        data.putExtra(EXTRA_KEY, appLoginResult);
        data.putExtra(MOBILE_KEY, selectedMobile);
        // If the user binds a number and then picks it, contains returns true; picking one of the
        // original numbers gives false.
        data.putExtra(NEED_SETUP_INFO_KEY, boundMobiles.contains(selectedMobile));

        // finish right after setResult delivers RESULT_OK and these extras to the starter.
        setResult(RESULT_OK, data);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of BindMobileActivity
        if (requestCode == 1611) {
            if (resultCode == RESULT_OK && data != null) {
                String mobile = data.getStringExtra(EXTRA_KEY);

                if (!TextUtils.isEmpty(mobile)) {
                    boundMobiles.add(mobile);
                    mMobileListLr.updateEmptyState();
                    // selectPositions gets the current count before addItems, which is the index
                    // the new number will take: with three items shown it selects position 3, and
                    // the append then fills it.
                    mMobileListLr.selectPositions(mobileAdapter.getItemCount());
                    mobileAdapter.addItems(mobile);
                    mConfirmBtn.setEnabled(true);
                }
            }
        }
    }
}
