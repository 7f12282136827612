/*
 * Binds order rows of two layouts, a trade-in order and a plain shop order, to their views:
 * product image and specs, order number, amounts, a status label and two action buttons. Binding
 * runs in a fixed order. First come the spec summary and order number for every row. Next, a block
 * per layout fills the money fields and the statuses only that layout handles. Last, a switch on
 * order status runs for both layouts. Button taps go to one registered OnOrderListClick listener,
 * which receives the row's position; with no listener set, taps do nothing.
 */
package com.product.changephone.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.product.changephone.R;
import com.product.changephone.bean.OrderBean;
import com.product.changephone.weight.ItemOrderPhoneInfo;

import java.math.BigDecimal;
import java.util.List;

/**
 * Two view types are registered in the constructor, and the base adapter picks each row's layout
 * from the bean's item type.
 */
public class ShopOrderAdapter extends BaseMultiItemQuickAdapter<OrderBean, BaseViewHolder> {


    /**
     * Receives every button tap. It stays null until setOnOrderListClick is called, and each click
     * handler checks for null before calling it, so taps before registration are dropped.
     */
    OnOrderListClick onOrderListClick;

    public ShopOrderAdapter(@Nullable List<OrderBean> data) {
        super(data);
        // The view type numbers must match what OrderBean reports as its item type. Convert
        // compares against the same constants.
        addItemType(OrderBean.chang_phone_item, R.layout.item_change_phone_order);
        addItemType(OrderBean.shop_item, R.layout.item_shop_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean item) {
        // Logs the raw status code of each row as it is bound.
        Log.i(TAG, "convert: "+item.getOrderStatus());

        // These lookups run for every row before the type check, so both layouts must contain
        // views with these ids, including phoneInfoLayout.
        TextView barBtn= helper.getView(R.id.btnTop);
        TextView btnDown=helper.getView(R.id.btnDown);
        TextView orderStateTv=helper.getView(R.id.orderState);
        ItemOrderPhoneInfo itemOrderPhoneInfo=helper.getView(R.id.phoneInfoLayout);
        // Up to three specs are shown; a null list throws.
        List<OrderBean.ProductSpecifcationBean> productSpecifcation = item.getProductSpecifcation();
        // Each spec is rendered as its parent name, then " : ", then its value, so a parent
        // "Color" with spec "Black" gives "Color : Black".
        switch (productSpecifcation.size()){
            case 0:
                itemOrderPhoneInfo.setViewArgus(item.getImg(),item.getProductName(), "");
                break;
            case 1:
                itemOrderPhoneInfo.setViewArgus(item.getImg(),item.getProductName(), productSpecifcation.get(0).getParentSpecs()+" : "+productSpecifcation.get(0).getSpecs());
                break;
            case 2:
                itemOrderPhoneInfo.setViewArgus(item.getImg(),item.getProductName(), productSpecifcation.get(0).getParentSpecs()+" : "+productSpecifcation.get(0).getSpecs(),
                        productSpecifcation.get(1).getParentSpecs()+" : "+productSpecifcation.get(1).getSpecs());
                break;
            // Case 3 shares the default branch, which reads only indexes 0 to 2.
            case 3:
            default:
                itemOrderPhoneInfo.setViewArgus(item.getImg(),item.getProductName(), productSpecifcation.get(0).getParentSpecs()+" : "+productSpecifcation.get(0).getSpecs(),
                        productSpecifcation.get(1).getParentSpecs()+" : "+productSpecifcation.get(1).getSpecs(),
                        productSpecifcation.get(2).getParentSpecs()+" : "+productSpecifcation.get(2).getSpecs());
                break;
        }
        helper.setText(R.id.orderNum,"订单号： "+item.getId());
        // Trade-in rows fill the discount, red packet and paid amounts, then set the label and
        // buttons for statuses only this layout has. These checks run before the shared switch
        // below, so a status also listed there ends with the switch's settings.
        if (helper.getItemViewType()==OrderBean.chang_phone_item){

            //老机抵价折扣金额
            TextView zhekouMoney = helper.getView(R.id.zhekouMoney);
            TextView realMoney = helper.getView(R.id.realMoney);

            TextView redUserMoney = helper.getView(R.id.redUserMoney);
            // compareTo is used rather than equals, so a zero of any scale, such as 0.00, counts
            // as zero and hides the line; equals would treat 0.00 and 0 as different. The amount
            // must not be null here.
            if (item.getRedPacketAmount().compareTo(BigDecimal.ZERO)==0){
                redUserMoney.setVisibility(View.GONE);
            }else {
                redUserMoney.setVisibility(View.VISIBLE);
                redUserMoney.setText("红包使用：￥"+item.getRedPacketAmount().toString());
            }
            // Amounts are appended in their own string form, with no rounding or formatting in
            // this adapter.
            zhekouMoney.setText("折扣金额：￥"+item.getEstimateAmount());

            realMoney.setText("￥"+item.getRealAmount());

            // Set before the status checks so the lower button opens details for every trade-in
            // row. Branches below that show this button either set the same action again or
            // replace it.
            btnDown.setOnClickListener(view -> {
                if (onOrderListClick!=null){
                    // The position is read when the tap happens, not when the row is bound, so a
                    // row that has moved since binding reports its current place.
                    onOrderListClick.onLookDetail(helper.getLayoutPosition());
                }
            });
            // This status relies on the detail listener set just above rather than setting its
            // own.
            if (item.getOrderStatus()==OrderBean.unPackageOrderNum){
                orderStateTv.setText("待发货");
                orderStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.colorBlack_17));
                barBtn.setVisibility(View.GONE);
                btnDown.setVisibility(View.VISIBLE);
                btnDown.setText("查看订单详情");
                btnDown.setBackgroundResource(R.drawable.corner_button_select_checked);

            }

            //请快递
            if (item.getOrderStatus()==OrderBean.packageOldOrderNum ||item.getOrderStatus()==OrderBean.packageArrivedNum){
                // Two statuses share this display: both ask the user to send the old phone, and
                // the upper button opens waybill entry through onPackageOldPhone.
                barBtn.setVisibility(View.VISIBLE);
                btnDown.setVisibility(View.VISIBLE);
                orderStateTv.setText("请寄旧机");
                orderStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.colorRed_412));
                barBtn.setText("请填写运单号");
                barBtn.setBackgroundResource(R.drawable.corner_button_select_red_checked);
                barBtn.setOnClickListener(view -> {
                    if (onOrderListClick!=null){
                        onOrderListClick.onPackageOldPhone(helper.getLayoutPosition());
                    }
                });
                btnDown.setText("查看订单详情");
                btnDown.setBackgroundResource(R.drawable.corner_button_select_checked);
                btnDown.setOnClickListener(view -> {
                    if (onOrderListClick!=null){
                        onOrderListClick.onLookDetail(helper.getLayoutPosition());
                    }
                });

            }
            // Waiting for inspection: the upper button is hidden, so no waybill or payment action
            // is offered, only details.
            if (item.getOrderStatus()==OrderBean.packageOldCheckOrderNum){
                orderStateTv.setText("待验收");
                orderStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.colorBlack_17));
                barBtn.setVisibility(View.GONE);
                btnDown.setVisibility(View.VISIBLE);
                btnDown.setText("查看订单详情");
                btnDown.setBackgroundResource(R.drawable.corner_button_select_checked);
                btnDown.setOnClickListener(view -> {
                    if (onOrderListClick!=null){
                        onOrderListClick.onLookDetail(helper.getLayoutPosition());
                    }
                });
            }


            //补差价
            if (item.getOrderStatus()==OrderBean.packageOldPayChaJiaOrderNum){
                orderStateTv.setText("补差价");
                orderStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.colorRed_412));
                barBtn.setVisibility(View.VISIBLE);
                btnDown.setVisibility(View.VISIBLE);
                barBtn.setText("补差价");
                barBtn.setBackgroundResource(R.drawable.corner_button_select_red_checked);

                btnDown.setText("查看订单详情");
                btnDown.setBackgroundResource(R.drawable.corner_button_select_checked);
                // onPay is also used for unpaid orders in the switch below. Both pass only the
                // position, so the order at that position is what tells the two cases apart.
                barBtn.setOnClickListener(v -> {
                    if (onOrderListClick!=null){
                        onOrderListClick.onPay(helper.getLayoutPosition());
                    }
                });
                btnDown.setOnClickListener(v -> {
                    if (onOrderListClick!=null){
                        onOrderListClick.onLookDetail(helper.getLayoutPosition());
                    }
                });

            }
        }


        // Shop rows have no discount field. They show only the red packet line and the paid
        // amount, and handle one status of their own.
        if (helper.getItemViewType()==OrderBean.shop_item){

            TextView realMoney = helper.getView(R.id.realMoney);
            TextView redUserMoney = helper.getView(R.id.redUserMoney);
            if (item.getRedPacketAmount().compareTo(BigDecimal.ZERO)==0){
                redUserMoney.setVisibility(View.GONE);
            }else {
                redUserMoney.setVisibility(View.VISIBLE);
                redUserMoney.setText("红包使用：￥"+item.getRedPacketAmount().toString());
            }

            realMoney.setText("￥"+item.getRealAmount());

            // Unlike the trade-in layout, a shop order awaiting shipment puts the detail action on
            // the upper button and hides the lower one.
            if (item.getOrderStatus()==OrderBean.unPackageOrderNum){
                orderStateTv.setText("待发货");
                orderStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.colorBlack_17));

                barBtn.setVisibility(View.VISIBLE);
                barBtn.setText("查看订单详情");
                barBtn.setBackgroundResource(R.drawable.corner_button_select_checked);

                btnDown.setVisibility(View.GONE);
                barBtn.setOnClickListener(view -> {
                    if (onOrderListClick!=null){
                        onOrderListClick.onLookDetail(helper.getLayoutPosition());
                    }
                });

            }

        }
        // Statuses common to both layouts. Because this switch runs last, any case here overwrites
        // what the blocks above set on the label and buttons.
        switch (item.getOrderStatus()){
            case OrderBean.unCheck:
                orderStateTv.setText("待审核");
                orderStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.colorBlack_17));
                barBtn.setVisibility(View.GONE);
                btnDown.setVisibility(View.VISIBLE);
                btnDown.setText("取消");
                btnDown.setBackgroundResource(R.drawable.corner_button_select_red_checked);
                btnDown.setOnClickListener(view -> {
                    if (onOrderListClick!=null){
                        onOrderListClick.onCancel(helper.getLayoutPosition());
                    }
                });
                break;

            // Rejected orders hide both buttons, so no action is offered.
            case OrderBean.checkNotPass:
                barBtn.setVisibility(View.GONE);
                btnDown.setVisibility(View.GONE);
                orderStateTv.setText("审核不通过 ");
                break;
            // Unpaid orders show both buttons: the upper one cancels and the lower one pays.
            case OrderBean.unPayOrderNumber:
                orderStateTv.setText("待支付");
                orderStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.colorRed_412));

                barBtn.setVisibility(View.VISIBLE);
                btnDown.setVisibility(View.VISIBLE);

                barBtn.setText("取消");
                barBtn.setBackgroundResource(R.drawable.corner_button_select_red_checked);
                barBtn.setOnClickListener(view -> {
                    if (onOrderListClick!=null){
                        onOrderListClick.onCancel(helper.getLayoutPosition());
                    }
                });

                orderStateTv.setText("请支付");
                orderStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.colorRed_412));
                btnDown.setText("支付");
                btnDown.setBackgroundResource(R.drawable.corner_button_select_checked);
                btnDown.setOnClickListener(v -> {
                    if (onOrderListClick!=null){
                        onOrderListClick.onPay(helper.getLayoutPosition());
                    }
                });
                break;
            case OrderBean.packageOrderNum:
                orderStateTv.setText("已发货");
                orderStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.colorBlack_17));
                // The type is read from the bean rather than the holder. The two agree because
                // this adapter takes its view type from the bean.
                if (item.getItemType()==OrderBean.chang_phone_item){
                    barBtn.setVisibility(View.VISIBLE);
                    btnDown.setVisibility(View.VISIBLE);
                    barBtn.setText("寄旧机运单号");
                    barBtn.setOnClickListener(view -> {
                        if (onOrderListClick!=null){
                            onOrderListClick.onPackageOldPhone(helper.getLayoutPosition());
                        }
                    });
                }else {
                    // A shop order's first button confirms receipt.
                    barBtn.setVisibility(View.VISIBLE);
                    btnDown.setVisibility(View.VISIBLE);
                    barBtn.setText("确认收货");
                    barBtn.setOnClickListener(view -> {
                        if (onOrderListClick!=null){
                            onOrderListClick.onConfirmOrder(helper.getLayoutPosition());
                        }
                    });
                }
                btnDown.setText("查看订单详情");

                // Both buttons share the checked background.
                barBtn.setBackgroundResource(R.drawable.corner_button_select_checked);
                btnDown.setBackgroundResource(R.drawable.corner_button_select_checked);
                btnDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onOrderListClick!=null){
                            onOrderListClick.onLookDetail(helper.getLayoutPosition());
                        }
                    }
                });
                break;


            // Completed: the upper button opens the user's own review through onMySuggestClick.
            case OrderBean.orderOverNum:
                orderStateTv.setText("已完成");
                orderStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.colorBlack_17));
                barBtn.setVisibility(View.VISIBLE);
                btnDown.setVisibility(View.VISIBLE);
                barBtn.setText("我的评论");
                barBtn.setBackgroundResource(R.drawable.corner_button_select_yellow_checked);
                btnDown.setText("查看订单详情");
                btnDown.setBackgroundResource(R.drawable.corner_button_select_checked);

                barBtn.setOnClickListener(view -> {
                    if (onOrderListClick!=null){
                        onOrderListClick.onMySuggestClick(helper.getLayoutPosition());
                    }
                });
                btnDown.setOnClickListener(view -> {
                    if (onOrderListClick!=null){
                        onOrderListClick.onLookDetail(helper.getLayoutPosition());
                    }
                });
                break;
            // Overdue: only details remain available.
            case OrderBean.packageOldPassTimeOrderNum:
                orderStateTv.setText("已逾期");
                orderStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.colorRed_412));
                barBtn.setVisibility(View.GONE);
                btnDown.setVisibility(View.VISIBLE);
                btnDown.setText("查看订单详情");
                btnDown.setBackgroundResource(R.drawable.corner_button_select_checked);
                btnDown.setOnClickListener(view -> {
                    if (onOrderListClick!=null){
                        onOrderListClick.onLookDetail(helper.getLayoutPosition());
                    }
                });
                break;
            case OrderBean.unSuggestNum:
                // The label depends on the layout: one wording for shop orders and another for
                // trade-ins.
                if (item.getItemType()==OrderBean.shop_item){
                    orderStateTv.setText("已签收");
                }else {
                    orderStateTv.setText("已完结");
                }
                barBtn.setVisibility(View.VISIBLE);
                btnDown.setVisibility(View.VISIBLE);
                orderStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.colorRed_412));
                // Awaiting review: the upper button calls onSuggest to write one. The completed
                // case instead calls onMySuggestClick to view one.
                barBtn.setText("请评价");
                barBtn.setBackgroundResource(R.drawable.corner_button_select_yellow_checked);
                barBtn.setOnClickListener(view -> {
                    if (onOrderListClick!=null){
                        onOrderListClick.onSuggest(helper.getLayoutPosition());
                    }
                });
                btnDown.setText("查看订单详情");
                btnDown.setBackgroundResource(R.drawable.corner_button_select_checked);
                btnDown.setOnClickListener(view -> {
                    if (onOrderListClick!=null){
                        onOrderListClick.onLookDetail(helper.getLayoutPosition());
                    }
                });
                break;

            // Cancelled orders hide both buttons; only the label shows the state.
            case OrderBean.cancleOrder:
                orderStateTv.setText("已取消");
                orderStateTv.setTextColor(ContextCompat.getColor(mContext,R.color.colorRed_412));
                barBtn.setVisibility(View.GONE);
                btnDown.setVisibility(View.GONE);
                break;
        }


    }

    /**
     * Replaces any previous listener. Pass null to stop callbacks.
     */
    public void setOnOrderListClick(OnOrderListClick onOrderListClick) {
        this.onOrderListClick = onOrderListClick;
    }

    /**
     * Callbacks for the row buttons. Each receives the holder's layout position at the moment of
     * the tap, as an index into the adapter's rows.
     */
    public interface OnOrderListClick {
        void onPackageOldPhone(int position);

        void onSuggest(int position);


        void onCancel(int position);

        void onPay(int position);

        void onLookDetail(int position);

        void onConfirmOrder(int position);

        void onMySuggestClick(int position);


    }
}
