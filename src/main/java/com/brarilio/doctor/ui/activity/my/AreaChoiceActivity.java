/*
 * Lets the user pick an area in three steps on one list: province, then city, then area, all read
 * from a bundled JSON asset. The same ListView is refilled at each step, and the fields province
 * and city record how far the choice has gone. Picking the area stores the joined name and the
 * area in user preferences, posts UpdateAreaClinicInfo on the bus, and closes the screen.
 */
package com.brarilio.doctor.ui.activity.my;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.brarilio.doctor.otto.OttoBus;
import com.brarilio.doctor.otto.UpdateAreaClinicInfo;
import com.brarilio.doctor.result.Location;
import com.brarilio.doctor.util.UserShare_;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;


@EActivity(R.layout.activity_area_choice)
public class AreaChoiceActivity extends BaseActivity {
    @Bean
    OttoBus bus;

    @ViewById
    ListView listView_area;

    @Pref
    UserShare_ userShare;

    private List<Location.ChinaEntity> china = new ArrayList<>();
    //已选的省、市
    private Location.ChinaEntity province;
    private Location.ChinaEntity.CityEntity city;

    @AfterViews
    void init() {
        setActionBarTitle("地区选择");
        // The asset is read on the main thread by blocking on get(). If the read fails, china
        // stays the empty list and the screen shows nothing.
        try {
            china = Ion.with(this)
                    .load("file:///android_asset/loca.json")
                    .as(Location.class)
                    .get().getChina();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        List<String> names = new ArrayList<>();
        for (Location.ChinaEntity chinaEntity : china) {
            names.add(chinaEntity.getName());
        }
        show(names);
    }

    private void show(List<String> names) {
        listView_area.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @ItemClick(R.id.listView_area)
    void itemClick(int position) {
        // Which level a tap belongs to follows from which of province and city are still null;
        // position indexes the list shown at that moment.
        if (province == null) {
            province = china.get(position);
            List<String> names = new ArrayList<>();
            for (Location.ChinaEntity.CityEntity cityEntity : province.getCity()) {
                names.add(cityEntity.getName());
            }
            show(names);
        } else if (city == null) {
            city = province.getCity().get(position);
            show(city.getArea());
        } else {
            String area = city.getArea().get(position);
            // For province A, city B and area C the stored name is "ABC", with no separator.
            userShare.on_area().put(province.getName() + city.getName() + area);
            //地区没有编号，诊所以区名作为area_id
            userShare.area_id().put(area);
            bus.post(new UpdateAreaClinicInfo());
            finish();
        }
    }
}
