/*
 * A custom top bar that inflates a fixed layout into this FrameLayout and styles it from XML
 * attributes: title, title colour, back icon, divider visibility and background colour. It also
 * sizes a status-bar strip to the device's status bar height. Back taps go to an optional listener
 * that callers set after construction, and the title can be changed later.
 */
package com.product.changephone.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.product.changephone.R;
import com.product.changephone.utils.QMUIStatusBarHelper;

public class TopBarView extends FrameLayout {

    private int backImg,topStatusColor,color;

    private boolean isShowLine;

    private Context mContext;

    private String title;

    private View view;

    private LayoutInflater layoutInflater;

    OnBackClickListener onBackClickListener;

    public TopBarView(@NonNull Context context) {
        this(context,null);
    }

    public TopBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Both shorter constructors lead here, so inflation and setup run exactly once per
        // instance.
        this(context, attrs,-1);
    }

    public TopBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
        // Inflated with a null root, so the layout root's own layout_ attributes are ignored and
        // addView applies FrameLayout's default params.
        view = layoutInflater.inflate(R.layout.view_top_bar,null,false);
        addView(view);
        initView(attrs, defStyleAttr);
    }

    private void initView(@Nullable AttributeSet attrs, int defStyleAttr) {
        // A bar built in code has no attrs, so the layout keeps its own defaults and these fields
        // stay at 0 or null.
        if (attrs != null) {
            // indices into R.styleable.viewTopBar
            TypedArray typedArray =mContext.obtainStyledAttributes(attrs, R.styleable.viewTopBar, defStyleAttr, 0);
            title = typedArray.getString(3);
            // The divider is shown unless the attribute says otherwise.
            isShowLine = typedArray.getBoolean(1,true);
            color = typedArray.getColor(4, ContextCompat.getColor(mContext,R.color.colorBlack_17));
            backImg = typedArray.getResourceId(0,R.mipmap.ic_back_gray);
            topStatusColor  = typedArray.getColor(2,ContextCompat.getColor(mContext,R.color.colorWhite));
            if (isShowLine)
                view.findViewById(R.id.topBarBottomLine).setVisibility(VISIBLE);
            else
                view.findViewById(R.id.topBarBottomLine).setVisibility(GONE);
            ((TextView)view.findViewById(R.id.topBarTitleTxt)).setText(title);
            ((TextView)view.findViewById(R.id.topBarTitleTxt)).setTextColor(color);
            ((ImageView)view.findViewById(R.id.backImg)).setImageResource(backImg);
            view.findViewById(R.id.statusView).setBackgroundColor(topStatusColor);
            // The bar under the strip takes the same colour (white unless a screen gives one).
            view.setBackgroundColor(topStatusColor);
            // Recycled only after every value has been read, because the array cannot be used
            // afterwards.
            typedArray.recycle();
        }

        // Registered outside the attrs block so back taps work on bars built in code too; until a
        // listener is set, a tap does nothing.
        view.findViewById(R.id.backLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBackClickListener!=null)
                    onBackClickListener.onBackImgClick();
            }
        });

        View statusView = view.findViewById(R.id.statusView);
        ViewGroup.LayoutParams params = statusView.getLayoutParams();
        // Runs whether or not attrs exist, so the strip always matches the device status bar
        // height in pixels.
        params.height = QMUIStatusBarHelper.getStatusbarHeight(mContext);
        statusView.setLayoutParams(params);
    }

    /**
     * Changes only the shown text; the title field keeps its value from construction.
     */
    public void setTitle(String text){
        ((TextView)view.findViewById(R.id.topBarTitleTxt)).setText(text);
    }

    public void setOnBackClickListener (OnBackClickListener listener){
        // Replaces any earlier listener; passing null turns back taps off again.
        onBackClickListener = listener;
    }
   public interface  OnBackClickListener{
        void onBackImgClick();
   }
}
