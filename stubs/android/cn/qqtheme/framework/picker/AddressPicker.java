/*
 * Stand-in (stubs/) for the address picker library, which is not served: a dialog of three
 * wheels (province, city, county) over the data the app hands it; "确定" reports the picked three.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import java.util.ArrayList;
import java.util.List;

public class AddressPicker {

    private final Activity activity;
    private final ArrayList<Province> provinces;
    private int selectedProvince;
    private int selectedCity;
    private int submitTextColor = 0xFF000000;
    private int cancelTextColor = 0xFF000000;
    private int animationStyle;
    private String titleText = "";
    private OnAddressPickListener onAddressPickListener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    /**
     * The platform wheel shows its own number of rows around the selected one.
     */
    public void setOffset(int offset) {
    }

    public void setSelectedIndex(int provinceIndex, int cityIndex) {
        this.selectedProvince = provinceIndex;
        this.selectedCity = cityIndex;
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
    }

    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * Wheel text colours; the platform wheel takes one colour (API 29+), the selected one.
     */
    public void setTextColor(int selectedColor, int unselectedColor) {
        this.textColor = selectedColor;
    }

    private int textColor = 0xFF000000;

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.onAddressPickListener = listener;
    }

    public void show() {
        // The library draws its own wheel views; this stub uses three platform NumberPicker wheels
        // inside a plain Dialog instead.
        final Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button("取消", cancelTextColor);
        TextView title = new TextView(activity);
        title.setText(titleText);
        title.setGravity(Gravity.CENTER);
        TextView submit = button("确定", submitTextColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(activity);
        final NumberPicker provinceWheel = wheel(wheels);
        final NumberPicker cityWheel = wheel(wheels);
        final NumberPicker countyWheel = wheel(wheels);
        root.addView(wheels);

        fill(provinceWheel, names(provinces), selectedProvince);
        fillCities(provinceWheel.getValue(), cityWheel, countyWheel, selectedCity);
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities(newVal, cityWheel, countyWheel, 0);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCounties(countyWheel, city(provinceWheel.getValue(), newVal));
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onAddressPickListener == null || provinces.isEmpty()) return;
                Province province = provinces.get(provinceWheel.getValue());
                City city = city(provinceWheel.getValue(), cityWheel.getValue());
                County county = city == null || city.getCounties().isEmpty() ? null : city.getCounties().get(countyWheel.getValue());
                onAddressPickListener.onAddressPicked(province, city, county);
            }
        });
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (animationStyle != 0) dialog.getWindow().setWindowAnimations(animationStyle);
        }
        dialog.show();
    }

    private City city(int provinceIndex, int cityIndex) {
        List<City> cities = provinces.isEmpty() ? new ArrayList<City>() : provinces.get(provinceIndex).getCities();
        return cities.isEmpty() ? null : cities.get(cityIndex);
    }

    private void fillCities(int provinceIndex, NumberPicker cityWheel, NumberPicker countyWheel, int cityIndex) {
        List<City> cities = provinces.isEmpty() ? new ArrayList<City>() : provinces.get(provinceIndex).getCities();
        List<String> names = new ArrayList<>();
        for (City city : cities) names.add(city.getName());
        fill(cityWheel, names, cityIndex);
        fillCounties(countyWheel, city(provinceIndex, cityWheel.getValue()));
    }

    private void fillCounties(NumberPicker countyWheel, City city) {
        List<String> names = new ArrayList<>();
        if (city != null) {
            for (County county : city.getCounties()) names.add(county.getName());
        }
        fill(countyWheel, names, 0);
    }

    private List<String> names(List<Province> list) {
        List<String> names = new ArrayList<>();
        for (Province province : list) names.add(province.getName());
        return names;
    }

    /**
     * Sets a wheel's rows; an index past the end selects the last row.
     */
    private void fill(NumberPicker wheel, List<String> names, int index) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(names.size() - 1, 0));
        if (!names.isEmpty()) wheel.setDisplayedValues(names.toArray(new String[0]));
        wheel.setValue(Math.min(Math.max(index, 0), Math.max(names.size() - 1, 0)));
        wheel.setVisibility(names.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    private NumberPicker wheel(LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The wheel text colour is applied only on API 29 and later, where NumberPicker has
        // setTextColor. On older hosts the stub's wheels keep the platform colour, while the
        // library colours its wheels on any version.
        if (android.os.Build.VERSION.SDK_INT >= 29) wheel.setTextColor(textColor);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private TextView button(String text, int color) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }
}
