/*
 * Lets the user edit an address made of a picked region and a typed detail, and hands it back to
 * the caller. On start, any incoming address extra is split into the two fields. A bundled JSON
 * asset is then read, blocking, into three index-aligned lists of province, city and area names.
 * Tapping the region row opens a three-level picker built from those lists. Tapping save checks
 * both fields and finishes with result code 3 and the joined string.
 */
package com.brarilio.doctor.ui.activity.cases;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.brarilio.doctor.library.utils.ToastUtil;
import com.brarilio.doctor.result.Location;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_address_change)
public class AddressChangeActivity extends BaseActivity {

    @ViewById
    EditText edt_address;

    @ViewById
    TextView txt_address;

    /**
     * Index i here matches index i in options2Items and options3Items, which onOptionsSelect
     * relies on when it reads all three lists with the same indices.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    /**
     * Entry i holds the city names of province i, in the same order as the inner lists of
     * options3Items.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Entry [i][j] holds the area names of city j in province i.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Expected in the region-dash-detail form that save produces; an empty or dash-less value
     * leaves both fields blank.
     */
    @Extra
    String address = "";

    OptionsPopupWindow pwOptions;


    @AfterViews
    void init() {
        setActionBarTitle("地址修改");
        setAddress();
        try {
            // get() waits on the calling thread until the asset is parsed; if it is interrupted or
            // fails, the catch blocks only print the trace and all three lists stay empty.
            Location location = Ion.with(this)
                    .load("file:///android_asset/loca.json")
                    .as(Location.class)
                    .get();
            List<Location.ChinaEntity> china = location.getChina();
            for (Location.ChinaEntity chinaEntity : china) {
                List<Location.ChinaEntity.CityEntity> cityEntities = chinaEntity.getCity();
                ArrayList<String> cityArray = new ArrayList<>();
                ArrayList<ArrayList<String>> areaArray = new ArrayList<>();
                for (Location.ChinaEntity.CityEntity cityEntity : cityEntities) {
                    cityArray.add(cityEntity.getName());
                    List<String> areaEntities = cityEntity.getArea();
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (String area : areaEntities) {
                        arrayList.add(area);
                    }
                    areaArray.add(arrayList);
                }

                options1Items.add(chinaEntity.getName());
                options2Items.add(cityArray);
                options3Items.add(areaArray);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    private void setAddress() {
        if (!TextUtils.isEmpty(address) && address.contains("-")) {
            // Limit 2 splits at the first dash only, so "A-B-C" gives region "A" and detail "B-C",
            // and dashes inside the detail stay in the detail field.
            txt_address.setText(address.split("-", 2)[0]);
            edt_address.setText(address.split("-", 2)[1]);
        }
    }

    @Click({R.id.area, R.id.but_address})
    void click(View view) {
        switch (view.getId()) {
            case R.id.area://区域
                // A new popup is built on every tap and reset to the first entry of each level, so
                // an earlier choice is not preselected.
                pwOptions = new OptionsPopupWindow(this);
                pwOptions.setPicker(options1Items, options2Items, options3Items, true);
                pwOptions.setLabels("", "", "");
                pwOptions.setSelectOptions(0, 0, 0);
                pwOptions.setCyclic(true);
                pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // The three names are joined with no separator, so the region text
                        // contains a dash only if one of the names does.
                        String area = options1Items.get(options1)
                                + options2Items.get(options1).get(option2)
                                + options3Items.get(options1).get(option2).get(options3);
                        txt_address.setText(area);
                    }
                });
                pwOptions.showAtLocation(txt_address, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.but_address://保存
                String area_address = txt_address.getText().toString();
                String detail = edt_address.getText().toString();
                if (TextUtils.isEmpty(area_address)) {
                    ToastUtil.show("请选择城市");
                    return;
                }
                if (TextUtils.isEmpty(detail)) {
                    ToastUtil.show("请填写详细地址");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("address", area_address + "-" + detail);
                // Result code 3 carries an "address" extra in the region-dash-detail form that
                // setAddress parses.
                setResult(3, intent);
                finish();
                break;
        }
    }

}
