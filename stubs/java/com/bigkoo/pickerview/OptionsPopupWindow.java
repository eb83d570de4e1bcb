// Stand-in for the Android-PickerView library's OptionsPopupWindow, which no registry serves: a popup
// with three cascading option columns (built in code from NumberPickers) and a "确定" confirm button.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPopupWindow extends PopupWindow {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private static final int COLUMNS = 3;

    private final NumberPicker[] pickers = new NumberPicker[COLUMNS];
    private final TextView[] labels = new TextView[COLUMNS];
    private final LinearLayout[] columns = new LinearLayout[COLUMNS];
    private final Button confirmButton;

    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items;
    private ArrayList<ArrayList<ArrayList<String>>> options3Items;
    private boolean linkage;
    private boolean cyclic;
    private OnOptionsSelectListener listener;

    public OptionsPopupWindow(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.END);
        confirmButton = new Button(context);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm();
            }
        });
        bar.addView(confirmButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < COLUMNS; i++) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.HORIZONTAL);
            column.setGravity(Gravity.CENTER);
            // Each column is a platform NumberPicker here, whereas the library draws its columns
            // with its own WheelView.
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            TextView label = new TextView(context);
            label.setVisibility(View.GONE);
            column.addView(picker);
            column.addView(label);
            wheels.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            pickers[i] = picker;
            labels[i] = label;
            columns[i] = column;
            fill(picker, Collections.<String>emptyList());
        }
        pickers[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                if (linkage) {
                    refillCities(newValue, 0);
                    refillDistricts(newValue, 0, 0);
                }
            }
        });
        pickers[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                if (linkage) {
                    refillDistricts(pickers[0].getValue(), newValue, 0);
                }
            }
        });
        root.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Sets the three columns. With linkage, the second column shows the cities of the chosen first
     * option and the third the districts of the chosen city; without it, each column keeps the lists
     * at index 0. A null options2Items (or options3Items) hides the second and third (or third) column.
     */
    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
            ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean linkage) {
        this.options1Items = options1Items != null ? options1Items : new ArrayList<String>();
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        columns[1].setVisibility(options2Items != null ? View.VISIBLE : View.GONE);
        columns[2].setVisibility(options2Items != null && options3Items != null ? View.VISIBLE : View.GONE);
        setSelectOptions(0, 0, 0);
    }

    public void setLabels(String label1, String label2, String label3) {
        String[] texts = {label1, label2, label3};
        for (int i = 0; i < COLUMNS; i++) {
            labels[i].setText(texts[i]);
            labels[i].setVisibility(TextUtils.isEmpty(texts[i]) ? View.GONE : View.VISIBLE);
        }
    }

    /** Chooses the three options; out-of-range indexes are clamped to the column's range. */
    public void setSelectOptions(int option1, int option2, int option3) {
        fill(pickers[0], options1Items);
        int first = select(pickers[0], option1);
        int second = refillCities(linkage ? first : 0, option2);
        refillDistricts(linkage ? first : 0, linkage ? second : 0, option3);
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        setSelectOptions(option1, option2, option3);
    }

    /** The selected index of each column (0 for a hidden or empty column). */
    public int[] getCurrentItems() {
        return new int[] {pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue()};
    }

    /** Makes every column wrap around from its last option to its first and back. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        for (NumberPicker picker : pickers) {
            picker.setWrapSelectorWheel(cyclic);
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    private void confirm() {
        int[] items = getCurrentItems();
        if (listener != null) {
            listener.onOptionsSelect(items[0], items[1], items[2]);
        }
        dismiss();
    }

    private int refillCities(int first, int selected) {
        fill(pickers[1], itemAt(options2Items, first));
        return select(pickers[1], selected);
    }

    private int refillDistricts(int first, int second, int selected) {
        List<String> districts = Collections.emptyList();
        if (options3Items != null && first >= 0 && first < options3Items.size()
                && options3Items.get(first) != null) {
            districts = itemAt(options3Items.get(first), second);
        }
        fill(pickers[2], districts);
        return select(pickers[2], selected);
    }

    private static List<String> itemAt(List<ArrayList<String>> lists, int index) {
        if (lists == null || index < 0 || index >= lists.size() || lists.get(index) == null) {
            return Collections.emptyList();
        }
        return lists.get(index);
    }

    /** Shows the values in the column; an empty list shows one blank, disabled entry. */
    private void fill(NumberPicker picker, List<String> values) {
        String[] shown = values.isEmpty() ? new String[] {""} : values.toArray(new String[values.size()]);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(shown.length - 1);
        picker.setDisplayedValues(shown);
        picker.setValue(0);
        picker.setEnabled(!values.isEmpty());
        picker.setWrapSelectorWheel(cyclic);
    }

    private static int select(NumberPicker picker, int index) {
        int clamped = Math.max(picker.getMinValue(), Math.min(picker.getMaxValue(), index));
        picker.setValue(clamped);
        return clamped;
    }
}
