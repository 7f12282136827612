/*
 * Shows a bottom-anchored full-screen dialog for ordering one phone product. The user picks a spec
 * combination, optional gifts and whether to use a red-packet amount, and for buy type 1 reviews
 * the phones being appraised while a running price is shown. A PhoneDetailBean read from the
 * "data" argument is the shared state: selection handlers write the chosen price, red-packet flag,
 * gift positions and appraisal rows into it, and goNext hands that same bean to the order
 * confirmation screen. onViewCreated wires the listeners, then builds each section and
 * recalculates the red-packet cap before the price, because dealPrice subtracts the amount
 * dealRedInfo stores. The host drives the appraisal rows through the public update and cancel
 * methods, which need the adapter built in onViewCreated, and receives close and gift-detail taps
 * through OnDialogContentClick.
 */
package com.product.changephone.dialog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.product.changephone.R;
import com.product.changephone.activity.LoginChooseActivity;
import com.product.changephone.activity.OrderInfoConfirmActivity;
import com.product.changephone.adapter.DialogApprisePhoneAdapter;
import com.product.changephone.adapter.PhoneSpecsAdapter;
import com.product.changephone.adapter.ZpDetailAdapter;
import com.product.changephone.bean.ApprisePhoneListBean;
import com.product.changephone.bean.EvaluatePhonesBean;
import com.product.changephone.bean.PhoneDetailBean;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopTypeChooseDialog extends DialogFragment {

    private static final String TAG = "ShopTypeChooseDialog";
    private RecyclerView appriseList;
    private PhoneDetailBean phoneDetailBean;
    private ImageView phoneImg;
    private TextView phoneName;
    private ZpDetailAdapter zpAdapter;
    private RecyclerView ziPinList;
    private TextView changePhoneMoney;
    private RecyclerView phoneSpecsList;
    private PhoneSpecsAdapter phoneSpecsAdapter;
    private DialogApprisePhoneAdapter apprisePhoneAdapter;
    private View changePhonePriceLayout;
    private TextView next;
    private TextView redPackageMoney;
    private CheckBox userRedPackageCheck;
    boolean isHasThisSpecs = false;
    private View zengPinLayout;
    private View redLayout;
    /**
     * Red-packet amount usable on this order: the smaller of the balance and the buy type's cap,
     * then capped at the current original price. It starts at zero and only dealRedInfo assigns
     * it.
     */
    BigDecimal canUserRedAmount=BigDecimal.valueOf(0);
    /**
     * Set by dealPrice when an appraised amount exceeds the remaining price; false blocks the
     * order both in the Next click and in the red-packet confirmation. It starts true, so a bean
     * with no appraisal rows can proceed.
     */
    boolean isCanGoNextWithPrice=true;
    private View zengPinLine;

    /**
     * Passes the texts through setArguments, so the bundle is restored if the fragment is
     * re-created.
     */
    public static ShopTypeChooseDialog getSelf(Context context, String content, String leftBtnText, String rightBtnText) {
        ShopTypeChooseDialog shopTypeChooseDialog = new ShopTypeChooseDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", content);
        bundle.putString("leftBtn", leftBtnText);
        bundle.putString("rightBtn", rightBtnText);
        shopTypeChooseDialog.setArguments(bundle);

        return shopTypeChooseDialog;
    }

    /**
     * This listener reaches the appraisal adapter only if it is assigned before onViewCreated
     * runs, because dealPhoneIsSale attaches it once, when it builds the adapter.
     */
    DialogApprisePhoneAdapter.OnSecondAppriseClick onSecondAppriseClick;
    public void setOnSecondAppriseClick(DialogApprisePhoneAdapter.OnSecondAppriseClick onSecondAppriseClick) {
        this.onSecondAppriseClick = onSecondAppriseClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME together with the custom theme drops the platform dialog frame, so the
        // inflated layout supplies its own background.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.transDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉dialog默认的padding
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // setPadding takes raw pixels, so the content starts that many pixels below the top of the
        // MATCH_PARENT window whatever the screen density; bottom gravity alone would not offset a
        // window that fills the screen height.
        window.getDecorView().setPadding(0, 628, 0, 0);
        //设置dialog的宽高为屏幕的宽高
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        View inflate = inflater.inflate(R.layout.dialog_shop_type, container, false);
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ziPinList = view.findViewById(R.id.ziPinList);
        appriseList = view.findViewById(R.id.appriseList);
        zengPinLayout = view.findViewById(R.id.ziPinLayout);
        zengPinLine = view.findViewById(R.id.line3);
        changePhonePriceLayout = view.findViewById(R.id.changePhonePriceLayout);
        redLayout = view.findViewById(R.id.redLayout);
        phoneSpecsList = view.findViewById(R.id.phoneSpecsList);
        phoneSpecsList.setLayoutManager(new LinearLayoutManager(getContext()));
        next = view.findViewById(R.id.next);
        phoneName = view.findViewById(R.id.phoneName);
        changePhoneMoney = view.findViewById(R.id.changePhoneMoney);
        phoneImg = view.findViewById(R.id.phoneImg);
        redPackageMoney = view.findViewById(R.id.redPackageMoney);
        //关闭
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog does not dismiss itself here. Closing is left to the host through the
                // callback, so without one the button has no effect.
                if (onDialogContentClick != null) {
                    onDialogContentClick.onClose();
                }
            }
        });
        //赠品详情
        View zengPinDescribe = view.findViewById(R.id.zengPinDescribe);
        zengPinDescribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogContentClick != null) {
                    onDialogContentClick.onZpDetail();
                }
            }
        });

        //是否使用红包
        userRedPackageCheck = view.findViewById(R.id.userRedPackageCheck);
        view.findViewById(R.id.redLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row toggles the box, and the toggle then runs the change
                // listener below.
                userRedPackageCheck.setChecked(!userRedPackageCheck.isChecked());
            }
        });
        userRedPackageCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Guards against a missing bean. Otherwise the flag is stored on the bean and the
                // shown price is recomputed, subtracting the usable red-packet amount while the
                // box is checked.
                if (phoneDetailBean != null) {
                    if (isChecked) {
                        phoneDetailBean.setUserRedPackage(true);
                    } else {
                        phoneDetailBean.setUserRedPackage(false);
                    }
                    dealPrice();
                }
            }
        });

        //选完了，下一步
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: logged in, full spec chosen, red packet used or
                // nothing usable, stock above zero, price allowed, then location permission. A
                // usable amount that is null, zero or negative counts as nothing to use, so the
                // reminder dialog is skipped.
                if(SPUtil.getBoolean("isLogin")) {
                    if(phoneSpecsAdapter.getIsChoose()){
                        if(phoneDetailBean.isUserRedPackage()||phoneDetailBean.getCanUserRedAmount()==null|| phoneDetailBean.getCanUserRedAmount().compareTo(BigDecimal.valueOf(0))<=0) {
                            if(phoneDetailBean.getStock()>0) {
                                if(isCanGoNextWithPrice) {
                                    checkRxPermissions();
                                }else{
                                    ToastUtils.getInstance(getContext()).showToast("暂不支持交易");
                                }
                            }else{
                                ToastUtils.getInstance(getContext()).showToast("售完啦，等等再来喔！");
                            }
                            return;
                        }
                        // A positive usable amount left unchecked asks for confirmation first, and
                        // that dialog repeats the stock and price checks on its own.
                        showUnChooseRedPackageDialog();
                        return;
                    }
                    showUnChooseShopTypeDialog();
                }else{
                    // When not logged in, the login screen starts and this dialog stays open.
                    getContext().startActivity(new Intent(getContext(), LoginChooseActivity.class));
                }
            }
        });


        // The bean comes from the "data" argument, which getSelf does not set, so the caller must
        // add it. Without it, nothing below runs and later clicks will fail on null fields.
        if (getArguments() != null) {
            phoneDetailBean = (PhoneDetailBean) getArguments().getSerializable("data");
            if(phoneDetailBean==null) return;
            // Runs before the spec adapter is built, so options in the first spec group already
            // carry their enabled flags.
            checkTopData(phoneDetailBean);
            phoneSpecsAdapter = new PhoneSpecsAdapter(phoneDetailBean);
            phoneSpecsAdapter.setOnShopTypeChoose(new PhoneSpecsAdapter.OnShopTypeChoose() {
                @Override
                public void onAllChoose(String specsId) {
                    for (PhoneDetailBean.ProductSpecsBean productSpec : phoneDetailBean.getProductSpecs()) {
                        Log.i(TAG, "onAllChoose: "+productSpec.getSpecsId()+"  ==? "+specsId);
                        if(productSpec.getSpecsId().equals(specsId)){
                            Log.i(TAG, "onAllChoose: "+productSpec.getOriginalPrice());
                            Glide.with(getContext()).load(productSpec.getShowPic()).into(phoneImg);
                            phoneName.setText(productSpec.getName() + "   ￥" + productSpec.getOriginalPrice());
                            phoneDetailBean.setOriginalPrice(productSpec.getOriginalPrice());
                            dealRedInfo();
                            dealPrice();
                        }
                    }
                    // This is only a warning toast; the Next click checks stock again and blocks
                    // there.
                    if(phoneDetailBean.getStock()<=0){
                        ToastUtils.getInstance(getContext()).showToast("售完啦，等等再来喔！");
                    }
                }
            });
            phoneSpecsList.setAdapter(phoneSpecsAdapter);
            // Appraisal rows are built before any price is computed, and dealRedInfo stores the
            // usable amount before the final dealPrice reads it.
            dealPhoneIsSale(phoneDetailBean);
            dealZengpinContent(phoneDetailBean);
            dealPhoneInfo(phoneDetailBean);
            dealRedInfo();
            dealPrice();
        }
    }

    private void checkTopData(PhoneDetailBean phoneDetailBean){
        // An option in the first spec group is enabled only when some product spec id contains its
        // id as a substring; for example, option "a" is enabled by spec id "a,b". The inner loop
        // disables the option on each miss and breaks on the first hit, so the final flag shows
        // whether any spec matched. With no product specs the flag is left untouched. getSpecs()
        // must hold at least one group.
        for (PhoneDetailBean.SpecsBean.ListBean listBean : phoneDetailBean.getSpecs().get(0).getList()) {
            for (PhoneDetailBean.ProductSpecsBean spec : phoneDetailBean.getProductSpecs()) {
                if(spec.getSpecsId().contains(listBean.getSpecsId())){
                    listBean.setEnable(true);
                    break;
                }else{
                    listBean.setEnable(false);
                }
            }
        }
    }

    private void checkRxPermissions() {
        // Only coarse location is checked.
        if(isHasLocationPermission()){
            goNext();
        }else{
            showPermissionDialog();
        }
    }
    private boolean isHasLocationPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
    private void requestLocationPermission(){
        // Opens the system location settings screen. Nothing here waits for a result, so the
        // permission is checked again only on the next Next tap.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
    private void showPermissionDialog(){
        // The listener is stored on the dialog object, so setting it after show() still covers
        // later taps. With no fragment manager the tip is not shown at all.
        final CommonImgTipsDialog tipsDialog = CommonImgTipsDialog.getSelf(getContext(), 0);
        if(getFragmentManager()!=null) {
            tipsDialog.show(getFragmentManager(), "locationTips");
        }
        tipsDialog.setOnClick(new CommonImgTipsDialog.ImgClick() {
            @Override
            public void onImgClick() {
                tipsDialog.dismiss();
                requestLocationPermission();
            }

            @Override
            public void onClose() {
                // Closing the tip still continues to the order screen without the permission; only
                // the image tap leads to settings instead.
                goNext();
            }
        });
    }
    private void goNext() {
        Intent intent = new Intent(getContext(), OrderInfoConfirmActivity.class);
        // Buy type 1 needs a finished first appraisal row. The whole row list, including any add
        // placeholder, is then copied onto the bean for the next screen.
        if (phoneDetailBean.getBuyType() == 1) {
            if (apprisePhoneAdapter.getData().isEmpty() || !apprisePhoneAdapter.getData().get(0).isFinishOneApprise) {
                Toast.makeText(getContext(), "请完善手机估价", Toast.LENGTH_SHORT).show();
                return;
            }
            phoneDetailBean.setLocalAppriseBeans(apprisePhoneAdapter.getData());
        }
        // The bean now carries the spec price, red-packet choice, gift positions and appraisals.
        // It is sent as a Serializable extra, and this dialog closes.
        intent.putExtra("data", phoneDetailBean);
        startActivity(intent);
        dismiss();
    }

    private void dealRedInfo() {
        // The usable amount is the smaller of the red-packet balance and the type's cap: the
        // change cap for type 1, the buy cap for type 2. Example: balance 50 with cap 30 gives 30;
        // balance 20 with cap 30 gives 20.
        if (phoneDetailBean.getBuyType() == 1 && phoneDetailBean.getRedEnvelopeAmount().compareTo(BigDecimal.valueOf(0)) > 0) {
            Log.i(TAG, "dealRedInfo: "+phoneDetailBean.getMaxChangeRed());
            if (phoneDetailBean.getMaxChangeRed().compareTo(phoneDetailBean.getRedEnvelopeAmount()) > 0) {
                canUserRedAmount=phoneDetailBean.getRedEnvelopeAmount();
            } else {
                canUserRedAmount=phoneDetailBean.getMaxChangeRed();
            }
        } else if (phoneDetailBean.getBuyType() == 2 && phoneDetailBean.getRedEnvelopeAmount().compareTo(BigDecimal.valueOf(0)) > 0) {
            if (phoneDetailBean.getMaxBuyRed().compareTo(phoneDetailBean.getRedEnvelopeAmount()) > 0) {
                canUserRedAmount=phoneDetailBean.getRedEnvelopeAmount();
            } else {
                canUserRedAmount= phoneDetailBean.getMaxBuyRed();
            }
        }
        // This cap keeps the discount from exceeding the current original price, so 30 against a
        // price of 25 becomes 25. A positive result shows the row and is stored on the bean for
        // dealPrice to read; otherwise the row is hidden.
        if (canUserRedAmount.compareTo(BigDecimal.valueOf(0))>0) {
            if(canUserRedAmount.compareTo(phoneDetailBean.getOriginalPrice())>0){
                canUserRedAmount=phoneDetailBean.getOriginalPrice();
            }
            redLayout.setVisibility(View.VISIBLE);
            redPackageMoney.setText("￥" + canUserRedAmount);
            phoneDetailBean.setCanUserRedAmount(canUserRedAmount);
        } else {
            Log.i(TAG, "dealRedInfo: 不可见");
            redLayout.setVisibility(View.GONE);
        }
    }

    private void dealPhoneInfo(PhoneDetailBean phoneDetailBean) {
        // Shows the base product picture and name line; a later full spec choice replaces both
        // with the chosen spec's values.
        Glide.with(getContext()).load(phoneDetailBean.getImg()).into(phoneImg);
        phoneName.setText(phoneDetailBean.getProductName() + "   ￥" + phoneDetailBean.getOriginalPrice());
        if (phoneDetailBean.getBuyType()==1) {
            changePhonePriceLayout.setVisibility(View.VISIBLE);
        } else {
            changePhonePriceLayout.setVisibility(View.GONE);
        }
        // Restores the saved red-packet choice. setChecked fires the change listener only when the
        // state really changes, and that listener recomputes the price.
        if(phoneDetailBean.isUserRedPackage()){
            userRedPackageCheck.setChecked(true);
        }else{
            userRedPackageCheck.setChecked(false);
        }
    }

    private void dealZengpinContent(final PhoneDetailBean phoneDetailBean) {
        // The gifts section appears only when there is at least one present. getOptional() is
        // passed as the maximum number of choices, and selections already saved on the bean are
        // restored into the new adapter.
        if (phoneDetailBean.getPresent() != null && phoneDetailBean.getPresent().size() > 0) {
            zengPinLayout.setVisibility(View.VISIBLE);
            zpAdapter = new ZpDetailAdapter(phoneDetailBean.getPresent(),false);
            zpAdapter.setMaxChooseSize(phoneDetailBean.getOptional());
            if(phoneDetailBean.getPresentSelectPosition().size()>0) {
                zpAdapter.getSelectPosition().addAll(phoneDetailBean.getPresentSelectPosition());
            }
            zpAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Each tap hands the position to the adapter as a string, then the adapter's
                    // whole selection list is written back to the bean, so goNext and
                    // setOnZpRefresh see it.
                    zpAdapter.setSelectPosition(String.valueOf(position));
                    phoneDetailBean.setPresentSelectPosition(zpAdapter.getSelectPosition());
                }
            });
            // Uses a wrapping row layout with vertical scrolling turned off, so gift items flow
            // onto new lines and the list never scrolls by itself.
            FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            ziPinList.setLayoutManager(manager);
            ziPinList.setAdapter(zpAdapter);
        } else {
            // With no presents, the divider is hidden as well.
            zengPinLayout.setVisibility(View.GONE);
            zengPinLine.setVisibility(View.GONE);
        }
    }
    /**
     * Lets the host push back a bean whose gift selection has changed. When no gift adapter exists
     * (before onViewCreated, or when there were no presents), nothing happens and the bean is not
     * replaced either.
     */
    public void setOnZpRefresh(PhoneDetailBean phoneDetailBean){
        if(zpAdapter!=null){
            this.phoneDetailBean=phoneDetailBean;
            zpAdapter.setSelectPosition(this.phoneDetailBean.getPresentSelectPosition());
            zpAdapter.notifyDataSetChanged();
        }
    }
    private void dealPhoneIsSale(PhoneDetailBean phoneDetailBean) {
        // The appraisal list is built only for type 1 and hidden for type 2. For any other type
        // neither happens and apprisePhoneAdapter stays null, a case dealPrice tolerates.
        if (phoneDetailBean.getBuyType() == 1) {//可回收
            appriseList.setVisibility(View.VISIBLE);
            appriseList.setLayoutManager(new LinearLayoutManager(getContext()));
            ArrayList<EvaluatePhonesBean> apprisePhone = new ArrayList<>();
            apprisePhoneAdapter = new DialogApprisePhoneAdapter(apprisePhone);
            if(onSecondAppriseClick!=null) {
                apprisePhoneAdapter.setOnSecondAppriseClick(onSecondAppriseClick);
            }
            dealApprisePhoneList(phoneDetailBean, apprisePhone);
            appriseList.setAdapter(apprisePhoneAdapter);
        } else if (phoneDetailBean.getBuyType() == 2) {
            appriseList.setVisibility(View.GONE);
        }
    }

    //处理估价机型list
    private void dealApprisePhoneList(PhoneDetailBean phoneDetailBean, ArrayList<EvaluatePhonesBean> apprisePhone) {
        // Without server appraisal data the list stays empty, with no add placeholder, and goNext
        // refuses buy type 1.
        ApprisePhoneListBean apprisePhoneListBean = phoneDetailBean.getServerApprisePhoneListBean();
        if(apprisePhoneListBean==null) return;
        List<EvaluatePhonesBean> evaluatePhones = apprisePhoneListBean.getEvaluatePhones();
        ApprisePhoneListBean.RecyclePhoneBean recyclePhone = apprisePhoneListBean.getRecyclePhone();
        // Row 0 comes from the first server appraisal, marked finished. Failing that, it comes
        // from the recycle phone at its default price, marked unfinished, so goNext asks for a
        // completed appraisal.
        if (evaluatePhones != null && evaluatePhones.size() > 0) {
            EvaluatePhonesBean evaluatePhonesBean = evaluatePhones.get(0);
            EvaluatePhonesBean apprisePhoneInfo = new EvaluatePhonesBean();
            apprisePhoneInfo.isFinishOneApprise = true;
            apprisePhoneInfo.itemType = EvaluatePhonesBean.ApprisePhoneInfo;//估价机型详情
            apprisePhoneInfo.setAmount(evaluatePhonesBean.getAmount());
            apprisePhoneInfo.setId(evaluatePhonesBean.getId());
            apprisePhoneInfo.setEvaluates(evaluatePhonesBean.getEvaluates());
            apprisePhoneInfo.setShowPic(evaluatePhonesBean.getShowPic());
            apprisePhoneInfo.setModel(evaluatePhonesBean.getModel());
            apprisePhone.add(apprisePhoneInfo);
        } else {
            if(recyclePhone!=null) {
                EvaluatePhonesBean apprisePhoneInfo = new EvaluatePhonesBean();
                apprisePhoneInfo.isFinishOneApprise = false;
                apprisePhoneInfo.itemType = EvaluatePhonesBean.ApprisePhoneInfo;//估价机型详情
                apprisePhoneInfo.setAmount(recyclePhone.getDefaultPrice());
                apprisePhoneInfo.setId(recyclePhone.getId());
                apprisePhoneInfo.setShowPic(recyclePhone.getShowPic());
                apprisePhoneInfo.setModel(recyclePhone.getModel());
                apprisePhone.add(apprisePhoneInfo);
            }
        }

        //初始不显示第二台估价机，显示加号
        if (phoneDetailBean.getIsSale()==1) {
            EvaluatePhonesBean evaluatePhonesBean = new EvaluatePhonesBean();
            evaluatePhonesBean.itemType = EvaluatePhonesBean.AddApprisePhoneInfo;//加号类型
            apprisePhone.add(evaluatePhonesBean);
        }
    }

    //修改一条估价信息
    public void updateOneApprisePhone(EvaluatePhonesBean evaluatePhonesBean) {
        // Replaces row 0 with the given appraisal, marked finished, then recomputes the total. Row
        // 0 must exist.
        apprisePhoneAdapter.getData().remove(0);
        evaluatePhonesBean.itemType = EvaluatePhonesBean.ApprisePhoneInfo;
        evaluatePhonesBean.isFinishOneApprise = true;
        apprisePhoneAdapter.getData().add(0, evaluatePhonesBean);
        apprisePhoneAdapter.notifyDataSetChanged();
        dealPrice();
    }

    //添加第二台估价机
    public void updateSecondApprisePhone(EvaluatePhonesBean evaluatePhonesBean) {
        // Removes the placeholder at index 1 and appends the second phone as an info row. It is
        // not marked finished, and goNext checks only row 0. The list must hold at least two rows.
        apprisePhoneAdapter.getData().remove(1);
        evaluatePhonesBean.itemType = EvaluatePhonesBean.ApprisePhoneInfo;
        apprisePhoneAdapter.getData().add(evaluatePhonesBean);
        apprisePhoneAdapter.notifyDataSetChanged();
        dealPrice();
    }
    //取消添加第二台估价机
    public void cancelSecondApprisePhone( ) {
        // Restores the row-plus-placeholder shape. dealPrice skips placeholders, so the second
        // amount stops counting toward the price.
        apprisePhoneAdapter.getData().remove(1);
        EvaluatePhonesBean evaluatePhonesBean = new EvaluatePhonesBean();
        evaluatePhonesBean.itemType = EvaluatePhonesBean.AddApprisePhoneInfo;
        apprisePhoneAdapter.getData().add(evaluatePhonesBean);
        apprisePhoneAdapter.notifyDataSetChanged();
        dealPrice();
    }

    //处理价格
    private void dealPrice() {
       // Starts from the current original price, minus the bean's usable red-packet amount while
       // the box is checked.
       BigDecimal price= phoneDetailBean.getOriginalPrice();
        if (phoneDetailBean.isUserRedPackage()) {//使用红包，减钱
            price=price.subtract(phoneDetailBean.getCanUserRedAmount());
        }
        // For type 1, each info row with an amount is subtracted in list order. When an amount
        // exceeds what is left, the price drops to zero and the transaction mode decides: 1 allows
        // the order, 2 blocks it, and any other value leaves both price and flag unchanged.
        // Example: 3000 minus red packet 100 is 2900; minus a 1000 appraisal it is 1900; a second
        // appraisal of 2500 then gives 0, allowed under mode 1 and blocked under mode 2. The last
        // row that sets the flag decides it.
        if (phoneDetailBean.getBuyType() == 1) {//可回收，减钱
               if(apprisePhoneAdapter!=null) {
                   if(apprisePhoneAdapter.getData().size()>0) {
                       for (EvaluatePhonesBean datum : apprisePhoneAdapter.getData()) {
                           if (datum.getItemType() == EvaluatePhonesBean.ApprisePhoneInfo) {
                               if(datum.getAmount()!=null) {
                                  if(price.compareTo(datum.getAmount())<0) {
                                      if (phoneDetailBean.getTransaction() == 1) {
                                          price=new BigDecimal(0);
                                          isCanGoNextWithPrice=true;
                                      } else if (phoneDetailBean.getTransaction() == 2) {
                                           price=new BigDecimal(0);
                                          isCanGoNextWithPrice=false;
                                      }
                                  }else{
                                      isCanGoNextWithPrice=true;
                                      price = price.subtract(datum.getAmount());
                                  }
                               }
                           }
                       }
                   }
               }
        }

        // BigDecimal's toString keeps the operands' scale, so the text shows as many decimals as
        // the prices carry.
        changePhoneMoney.setText("￥" + price);
    }

    //未选择规格信息提醒
    private void showUnChooseShopTypeDialog() {
        // Shown when no complete spec combination is chosen; OK just closes it.
        final CommonSingleOkDialog okDialog = CommonSingleOkDialog.getSelf(getContext(), "请选择商品规格！", "知道了");
        okDialog.setOnOkBtnClickListener(new CommonSingleOkDialog.OnOkBtnClickListener() {
            @Override
            public void onClick() {
                okDialog.dismiss();
            }
        });
        if (getFragmentManager() != null) {
            okDialog.show(getFragmentManager(), "singleOkDialog");
        }
    }

    //提醒使用红包的dialog
    private void showUnChooseRedPackageDialog() {
        // Appears only when a positive usable amount exists and the box is unchecked. Confirming
        // leaves the box unchecked, so the price stays without the discount.
        final CommonSingleOkDialog okDialog = CommonSingleOkDialog.getSelf(getContext(), "确定不使用红包吗？", "确定");
        okDialog.setOnOkBtnClickListener(new CommonSingleOkDialog.OnOkBtnClickListener() {
            @Override
            public void onClick() {
                // Confirming "don't use red packet" goes on with the stock and price checks of the
                // next-click flow.
                if (phoneDetailBean.getStock() <= 0) {
                    ToastUtils.getInstance(getContext()).showToast("售完啦，等等再来喔！");
                } else if (!isCanGoNextWithPrice) {
                    ToastUtils.getInstance(getContext()).showToast("暂不支持交易");
                } else {
                    checkRxPermissions();
                }
                okDialog.dismiss();
            }
        });
        if (getFragmentManager() != null) {
            okDialog.show(getFragmentManager(), "singleOkDialog");
        }
    }


    /**
     * Host callbacks for taps this dialog does not handle itself: the close button and the gift
     * detail link.
     */
    public interface OnDialogContentClick {
        void onClose();

        void onZpDetail();
    }

    public void setOnDialogContentClick(OnDialogContentClick onDialogContentClick) {
        this.onDialogContentClick = onDialogContentClick;
    }

    /**
     * Public and possibly null; each click handler checks it before calling.
     */
    public OnDialogContentClick onDialogContentClick;
}
