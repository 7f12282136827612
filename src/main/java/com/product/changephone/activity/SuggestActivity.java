/*
 * Collects text and up to four uploaded images and sends them either as general feedback or, when
 * the intent carries an order "id", as a review of that order. Each entry of data is one image
 * slot whose portrait field holds the server URL of its picture. The list starts with a single
 * empty slot. Tapping a slot opens CameraActivity for request 100, onActivityResult passes the
 * returned path to uploadPic, and the upload fills that slot and may append a new empty one. On
 * submit the filled URLs are sent as a JSON array. A review then also sets the order status, and
 * only after that does the screen close with RESULT_OK.
 */
package com.product.changephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.adapter.SuggestImgAdapter;
import com.product.changephone.bean.SuggestBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.weight.TopBarView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 意见反馈
 */

public class SuggestActivity extends BaseActivity {

    private static final String TAG = "UserInfoSettingActivity";
    private RecyclerView recyclerView;
    private SuggestImgAdapter adapter;
    /**
     * Shared with the adapter, which draws these slots; a slot with an empty portrait has no
     * uploaded image yet.
     */
    ArrayList<SuggestBean.OrderRemarksBean>data=new ArrayList<>();
    String avaImgUrl="";
    /**
     * Index of the slot tapped most recently; onActivityResult uploads into it.
     */
    private int localPosition=0;
    private TextView commit;
    private EditText suggestContent;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        // initView has to run first, because the review branch below changes the hint on
        // suggestContent, which initView looks up.
        initView();
        if (getIntent()!=null)
        orderId = getIntent().getStringExtra("id");
        // A non-null order id switches the screen to review mode, with its own hint and title, and
        // decides which endpoint submitSuggest calls.
        if (orderId!=null){
            suggestContent.setHint("换机邦致力于服务用户以最简单、便捷、优惠的方式进行手机数码以旧换新。您的好评会鼓励我们喔~");
            TopBarView backBar = findViewById(R.id.backBar);
            backBar.setTitle("我的评价");
        }
    }

    @Override
    protected void initView() {
        TopBarView backBar = findViewById(R.id.backBar);
        backBar.setOnBackClickListener(this);
        recyclerView = findViewById(R.id.feedBackImg);
        commit = findViewById(R.id.commit);
        suggestContent = findViewById(R.id.suggestContent);
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        // The starting empty slot; uploadPic grows the list from here.
        data.add(new SuggestBean.OrderRemarksBean());
        adapter = new SuggestImgAdapter(data);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                localPosition = position;
                showTakePhotoDialog();

            }
        });
        recyclerView.setAdapter(adapter);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second slot only exists after the first one got a URL. So last tapped slot 0,
                // an empty first slot and no text together mean nothing has been entered.
                if (localPosition==0&&TextUtils.isEmpty(data.get(0).getPortrait())&&suggestContent.getText().toString().length()==0){
                    showInfoToast("反馈信息不能为空");
                }else {
                    submitSuggest();
                }
            }
        });
    }

    private void submitSuggest(){
        // Only filled slots are sent. For example, two uploads plus the trailing empty slot give
        // ["url1","url2"], which is then sent as a string.
        JsonArray jsonArray = new JsonArray();
        for (SuggestBean.OrderRemarksBean bean : data) {
            if (!TextUtils.isEmpty(bean.getPortrait()))
                jsonArray.add(bean.getPortrait());
        }
        if (orderId!=null){
            // The intent's "productId" extra goes in as the first argument of the review call.
            String streetId = getIntent().getStringExtra("productId");
            RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().orderremark(streetId,orderId,suggestContent.getText().toString(),jsonArray.toString()))
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            showInfoToast("评价成功");
                            // Status 8 is sent for the reviewed order. The screen stays open until
                            // that second call succeeds; if it fails, the review is already saved
                            // and only an error toast shows.
                            changeOrderStatus(orderId,8);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            showErrorToast(throwable);
                        }
                    });
        }else {
            // General feedback is tied to the user through the token kept in SPUtil.
            String token = SPUtil.getString("token");
            RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().feedBack(token, suggestContent.getText().toString(), jsonArray.toString())).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    showInfoToast("反馈成功");
                    finish();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    showErrorToast(throwable);
                }
            });
        }
    }

    private void changeOrderStatus(String orderId,int orderStatus){
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("id",orderId);//订单ID
        maps.put("orderStatus",orderStatus);//订单状态
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().updateOrderInfo(maps)).subscribe(new Consumer<String>() {
            @Override
            public void accept(String object) throws Exception {
                // Tells the activity that started this one for a result that the review went
                // through.
                setResult(RESULT_OK);
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showErrorToast(throwable);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }


    //隐藏软件盘
    private void hideKeyboard() {
        InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Any view's window token identifies this window. HIDE_NOT_ALWAYS leaves a keyboard open
        // if it was shown with SHOW_FORCED.
        mInputMethodManager.hideSoftInputFromWindow(recyclerView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showTakePhotoDialog() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("isCrop",false);
        intent.putExtra("maxSize",1);
        intent.putExtra("isFromAva",true);
        // Request code 100 is the only one onActivityResult handles.
        startActivityForResult(intent,100);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request, uploads nothing.
        if (requestCode== 100&&resultCode==RESULT_OK){
            String picData = null;
            if (data!=null)
                picData = data.getStringExtra("data");
            Log.i(TAG, "onActivityResult: "+picData);
            uploadPic(picData,localPosition);
        }
    }

    /**
     * Uploads one image, stores its URL in the chosen slot, and adds a new empty slot when the
     * last (empty) slot was filled, unless position is 3.
     */
    public void uploadPic(String picPath,int position){
        // The image goes as a multipart part named "file" with its own file name. A second part,
        // holding the literal text "file", is passed as the userId argument.
        File file = new File(picPath);
        RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part fileData = MultipartBody.Part.createFormData("file", file.getName(), photoRequestBody);
        RequestBody userId = RequestBody.create(MediaType.parse("multipart/form-data"), "file");
        // The lambda captures position when the upload starts. If another slot is tapped before
        // the answer, the URL still lands in the slot that was picked.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().imageUpload(userId, fileData)).subscribe(avaImgUrl -> {
            Log.i(TAG, "accept: "+avaImgUrl);
            this.avaImgUrl = avaImgUrl;
            data.get(position).setPortrait(avaImgUrl);
            // Filling the last slot appends a new empty one, except at index 3. Starting from one
            // slot, fills at 0, 1 and 2 give four slots, and filling index 3 adds none, so there
            // are at most four images. Refilling an earlier slot only replaces its URL.
            if (position!=3 && position == data.size() - 1)
                data.add(new SuggestBean.OrderRemarksBean());

            // Redraws every slot, since a URL changed and a slot may have been added.
            adapter.notifyDataSetChanged();
        }, e -> {
            Log.i(TAG, "accept: "+e.getMessage());
            showErrorToast(e);
        });
    }

}
