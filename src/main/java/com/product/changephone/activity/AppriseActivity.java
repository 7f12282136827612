/*
 * Guides the user through a phone's valuation parameters, one expandable group each, and submits
 * the chosen option ids with the time spent. initView starts the timer and wires the list and
 * buttons, then getParams fetches the parameters for the intent's "id" and fills the adapter. Each
 * child click in the adapter calls finishChoose, which advances the open group and the progress
 * bar. The commit button checks the login flag and calls submitAppriseInfo. The progress bar's
 * value, allParamsCounts and mustChooseCounts are the shared state that decides when submitting is
 * allowed.
 */
package com.product.changephone.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.adapter.AppriseContentAdapter;
import com.product.changephone.bean.AppriseItemParams;
import com.product.changephone.bean.EvaluatePhonesBean;
import com.product.changephone.dialog.CommonDialog;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.utils.ToastUtils;
import com.product.changephone.weight.TopBarView;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.List;

public class AppriseActivity extends BaseActivity {
    private static final String TAG = "AppriseActivity";
    /**
     * Total number of groups. It stays 0 until the parameter list arrives.
     */
    int allParamsCounts = 0;
    /**
     * Number of parameters whose getMultiSelect() is 1. Submitting needs progress at least this
     * high. getParams adds to it instead of assigning it, so onNewIntent resets it first.
     */
    int mustChooseCounts = 0;
    private ProgressBar progressBar;
    private TextView progressTv;
    private TextView commit;
    private ExpandableListView gujiaList;
    private AppriseContentAdapter adapter;
    private String fromWhere;
    private int isDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apprise);
        initView();
        // Read after initView. It is only used when submitting, after the asynchronous list has
        // loaded. The default is 1.
        isDisplay = getIntent().getIntExtra("isDisplay", 1);
        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    /**
     * 计时器初始计时
     */
    private long startTime;

    @Override
    protected void initView() {
        // The timer restarts every time initView runs, including from onNewIntent, so the time
        // sent counts from the latest load.
        startTime = System.currentTimeMillis();
        TopBarView backBar = findViewById(R.id.backBar);
        // The top bar back arrow asks for confirmation instead of finishing at once.
        backBar.setOnBackClickListener(new TopBarView.OnBackClickListener() {
            @Override
            public void onBackImgClick() {
                showFinishDialog();
            }
        });
        progressBar = findViewById(R.id.progress);
        TextView phoneName = findViewById(R.id.phoneName);
        phoneName.setText(getIntent().getStringExtra("phoneName"));
        progressTv = findViewById(R.id.progressTv);
        gujiaList = findViewById(R.id.gujiaList);
        adapter = new AppriseContentAdapter(this);
        gujiaList.setGroupIndicator(null);
        gujiaList.setAdapter(adapter);
        gujiaList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            /**
             * 记录当前处于展开状态的itemPosition
             */
            @Override
            public void onGroupExpand(int groupPosition) {
                // The adapter tracks which group is open, and -1 on collapse means none is open.
                adapter.setExpandPosition(groupPosition);
            }
        });
        gujiaList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            /**
             * 折叠状态为-1
             */
            @Override
            public void onGroupCollapse(int groupPosition) {
                adapter.setExpandPosition(-1);
            }
        });
        adapter.setOnContentClick(new AppriseContentAdapter.OnContentClick() {
            /**
             * 子项点击事件回调
             */
            @Override
            public void OnClick(int position) {
                finishChoose(position);
            }
        });

        commit = findViewById(R.id.commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the stored "isLogin" flag is false, the login chooser opens instead. Nothing
                // is submitted, and the selections stay in the adapter.
                if (SPUtil.getBoolean("isLogin")) {
                    submitAppriseInfo();
                } else {
                    startActivity(LoginChooseActivity.class, true);
                }
            }
        });
        // The list loads asynchronously. Until it arrives, the progress max and both counts keep
        // their old values.
        getParams(getIntent().getStringExtra("id"));
    }

    /**
     * 提交已选的估价选项及用时，成功后跳转到估价确认页
     */
    private void submitAppriseInfo() {
        // Progress 0 means no group has been finished yet, which is also the state before the list
        // has loaded.
        if (progressBar.getProgress() == 0) {
            showInfoToast("请完成估价选项");
            return;
        }
        // Elapsed milliseconds, later sent as whole seconds by integer division. For example,
        // 75,400 ms is sent as "75".
        long usetime = System.currentTimeMillis() - startTime;
        Log.i(TAG, "submitAppriseInfo: " + usetime);
        // If no parameter has getMultiSelect() equal to 1, mustChooseCounts is 0 and any non-zero
        // progress passes.
        if (progressBar.getProgress() >= mustChooseCounts) {
            // Flattens every group's selected ids, in group order, into one JSON array sent as a
            // string, for example ["3","7","12"].
            JsonArray params = new JsonArray();
            for (AppriseItemParams appriseItemParams : adapter.getData()) {
                for (String id : appriseItemParams.getSelectIds()) {
                    params.add(id);
                }
            }
            RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().submitAppriseInfo(String.valueOf((usetime / 1000)), params.toString(), isDisplay))
                    .subscribe(new Consumer<EvaluatePhonesBean>() {
                        @Override
                        public void accept(EvaluatePhonesBean evaluatePhonesBean) {
                            Intent intent = new Intent(AppriseActivity.this, AppriseComfirmActivity.class);
                            // The confirm screen receives the selection list and the server
                            // result. fromWhere and isDisplay are also passed on, because they
                            // decide where the confirm screen's commit goes.
                            intent.putExtra("data", (Serializable) adapter.getData());
                            intent.putExtra("result", evaluatePhonesBean);
                            intent.putExtra("fromWhere",fromWhere);
                            intent.putExtra("isDisplay", isDisplay);
                            startActivity(intent);
                            Log.i(TAG, "submitAppriseInfo: " + evaluatePhonesBean.getAmount());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            showErrorToast(throwable);
                        }
                    });
        } else {
            showInfoToast("未完成");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("id")) setIntent(intent);
        // This is reset before reloading, because getParams increments the count and would
        // otherwise add the new list on top of the old total.
        mustChooseCounts = 0;
        // Rebuilds the adapter and listeners, restarts the timer and refetches the list using the
        // "id" of the last intent that named a phone. Re-valuing sends an intent with no "id", so
        // the running phone stays.
        initView();
        progressBar.setProgress(0);
        progressTv.setText("0" + "/" + allParamsCounts);
        // Progress was just set to 0, so the checked background is chosen only while
        // allParamsCounts is 0.
        if (progressBar.getProgress() == allParamsCounts) {
            commit.setBackgroundResource(R.drawable.corner_button_select_checked);
        } else {
            commit.setBackgroundResource(R.drawable.corner_button_select_uncheck);
        }
    }

    /**
     * nowPositon is the group whose child was clicked. Example with 5 groups, where the adapter
     * holds groups 0 and 1: a click in group 1 gives 2, which equals the data size, so group 2 is
     * added and opened, group 1 closes and progress reads "2/5". A second click in group 0 gives
     * 1, which is below the size, so group 0 only collapses and progress stays the same.
     */
    public void finishChoose(int nowPositon) {
        /**
         * 如果当前不是最后一组，那就递增加1并且设置为当前进度且展开下一个面板
         */
        nowPositon++;
        if (nowPositon < allParamsCounts) {
            /**
             * 如果这个页面已经填写过则直接将当前子项折叠
             */
            if (nowPositon < adapter.getData().size()) {
                adapter.setExpandPosition(-1);
                gujiaList.collapseGroup(nowPositon - 1);
            } else {
                adapter.addData(nowPositon);
                gujiaList.collapseGroup(nowPositon - 1);
                gujiaList.expandGroup(nowPositon, true);
                // The animated setProgress(int, boolean) exists only from API 24 (N). Older
                // versions set the value without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(nowPositon, true);
                } else {
                    progressBar.setProgress(nowPositon);
                }
                progressTv.setText(String.valueOf(nowPositon) + "/" + allParamsCounts);
            }
        }

        // Reached when the click was in the last group. For example, with 5 groups a click in
        // group 4 gives 5. The group collapses only when its getMultiSelect() is 1, and progress
        // is then set to full.
        if (nowPositon == allParamsCounts) {
            /**
             * 如果当前是最后一组并且是必选项，那就折叠当前面板
             */
            if (adapter.getData().get(nowPositon - 1).getMultiSelect() == 1) {
                adapter.setExpandPosition(-1);
                gujiaList.collapseGroup(nowPositon - 1);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(allParamsCounts, true);
            } else {
                progressBar.setProgress(allParamsCounts);
            }
            progressTv.setText(String.valueOf(allParamsCounts) + "/" + allParamsCounts);
        }
        /**判断进度满足后才能提交*/
        if (progressBar.getProgress() >= mustChooseCounts) {
            commit.setBackgroundResource(R.drawable.corner_button_select_checked);
        } else {
            commit.setBackgroundResource(R.drawable.corner_button_select_uncheck);
        }
    }

    /**
     * 预估退出提示框
     */
    private void showFinishDialog() {
        // The left button only closes the dialog. The right button closes it and also finishes the
        // activity, which throws away the selections.
        final CommonDialog commonDialog = CommonDialog.getSelf(this, "确定要退出估价吗？", "取消", "确定");
        commonDialog.setOnLeftBtnClickListener(new CommonDialog.OnLeftBtnClickListener() {
            @Override
            public void onClick() {
                commonDialog.dismiss();
            }
        });
        commonDialog.setOnRightBtnClickListener(new CommonDialog.OnRightBtnClickListener() {
            @Override
            public void onClick() {
                commonDialog.dismiss();
                finish();
            }
        });
        commonDialog.show(getSupportFragmentManager(), "apprise");
    }

    /**
     * 根据手机型号ID获取手机参数列表
     */
    private void getParams(String phoneId) {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().recyclephoneParams(phoneId))
                .subscribe(new Consumer<List<AppriseItemParams>>() {
            @Override
            public void accept(List<AppriseItemParams> appriseItemParams) throws Exception {
                /**计算必选项*/
                for (AppriseItemParams appriseItemParams1 : appriseItemParams) {
                    // Counts the parameters whose getMultiSelect() is 1, for the submit check.
                    if (appriseItemParams1.getMultiSelect() == 1) {
                        mustChooseCounts++;
                    }
                }
                allParamsCounts = appriseItemParams.size();
                adapter.setData(appriseItemParams);
                // Only the first group opens at the start. The progress max is set to the number
                // of groups, so progress reads as groups done out of the total.
                gujiaList.expandGroup(0);

                progressBar.setMax(appriseItemParams.size());
                progressTv.setText("0" + "/" + appriseItemParams.size());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Load failures show the throwable's message through ToastUtils rather than
                // through showErrorToast.
                ToastUtils.getInstance(AppriseActivity.this).showToast(throwable.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same exit confirmation as the top bar arrow.
        showFinishDialog();
    }
}
