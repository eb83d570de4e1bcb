/*
 * Groups a patient list under alphabetical headers for an ExpandableListView and draws one group
 * row per header and one patient row per patient. The constructor builds the fixed 27-entry bucket
 * list of A to Z plus "其他", then sorts the patients into buckets and gives each patient a color
 * index; setData repeats the last two steps for a new list. groupList and childList are
 * index-aligned: entry i of groupList is the header for the patient list at childList index i, and
 * only buckets that receive at least one patient appear. Patient rows show either a circular photo
 * or a colored circle with the first character of the name.
 */
package com.brarilio.doctor.ui.activity.patient.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brarilio.doctor.R;
import com.brarilio.doctor.result.Patient;
import com.brarilio.doctor.util.Chinese2Pin;
import com.brarilio.doctor.util.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
    LayoutInflater inflater;
    Context context;
    /**
     * Read from the default shared preferences, with an empty string when the key is absent.
     */
    String personId;

    //存放全部A-Z字母及"其他"分组
    List<String> allLetterList = new ArrayList<>();

    //存放当前有内容的字母
    List<String> groupList = new ArrayList<>();

    //存放具体分组下的具体内容
    public List<List<Patient>> childList = new ArrayList<>();

    Random random=new Random();

    public ExpandableListViewAdapter(Context context, List<Patient> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        personId = sharedPreferences.getString("personId", "");
        //初始化allLetterList
        initAllLetterList();
        //初始化childList和groupList
        initChildList(list);
        initColor(list);
    }

    /**
     * Writes the color index into the Patient objects themselves; childList holds those same
     * objects, so the index is visible when rows are drawn.
     */
    private void initColor(List<Patient> list) {
        if (list!=null){
            for (int k=0;k<list.size();k++){
                String pName=list.get(k).getName();
                if (!TextUtils.isEmpty(pName)){
                    // The first character's code modulo 6 gives an index from 0 to 5, for example
                    // 'A' (65) gives 5; patients with an empty name keep whatever index they
                    // already had.
                    list.get(k).setColorIndex(pName.charAt(0) % 6);
                }
            }
        }
    }

    /**
     * A null list leaves the previous groups unchanged; otherwise both output lists are cleared
     * and rebuilt.
     */
    private void initChildList(List<Patient> list) {
        if (list != null) {
            childList.clear();
            groupList.clear();
            List<Patient> matchedList = new ArrayList<>();
            // Buckets are visited in A to Z order and then "其他", and every patient is checked
            // against each bucket, so the work grows as 27 times the number of patients, and
            // patients within a bucket keep their input order.
            for (int i = 0; i < allLetterList.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    String name = list.get(j).getName();
                    if (name != null && !name.equals("")) {
                        String firstChinese = name.substring(0, 1);
                        // Each name is reduced to the upper-cased first letter that Chinese2Pin
                        // gives for its first character, so a name whose first character maps to
                        // "w" lands under "W".
                        String firstEN = Chinese2Pin.getFirstLetter(firstChinese).toUpperCase();
                        if (allLetterList.get(i).equals(firstEN)) {
                            matchedList.add(list.get(j));
                        } else if (allLetterList.get(i).equals("其他") && !allLetterList.contains(firstEN)) {
                            matchedList.add(list.get(j));
                        }
                    } else {
                        // Null or empty names also go to "其他".
                        if (allLetterList.get(i).equals("其他")) {
                            matchedList.add(list.get(j));
                        }
                    }
                }
                // Empty buckets add nothing, which keeps groupList and childList the same length.
                if (matchedList.size() > 0) {
                    // Matches are copied into a new list because matchedList is reused for the
                    // next bucket and cleared below.
                    List<Patient> tempList = new ArrayList<>();
                    for (int k = 0; k < matchedList.size(); k++) {
                        tempList.add(matchedList.get(k));
                    }
                    //加入childList和groupList
                    childList.add(tempList);
                    groupList.add(allLetterList.get(i));

                    //一个循环结束后清空matchedList,以便下一循环开始使用
                    matchedList.clear();
                }
            }
        }
    }

    private void initAllLetterList() {
        allLetterList.add("A");
        allLetterList.add("B");
        allLetterList.add("C");
        allLetterList.add("D");
        allLetterList.add("E");
        allLetterList.add("F");
        allLetterList.add("G");
        allLetterList.add("H");
        allLetterList.add("I");
        allLetterList.add("J");
        allLetterList.add("K");
        allLetterList.add("L");
        allLetterList.add("M");
        allLetterList.add("N");
        allLetterList.add("O");
        allLetterList.add("P");
        allLetterList.add("Q");
        allLetterList.add("R");
        allLetterList.add("S");
        allLetterList.add("T");
        allLetterList.add("U");
        allLetterList.add("V");
        allLetterList.add("W");
        allLetterList.add("X");
        allLetterList.add("Y");
        allLetterList.add("Z");
        allLetterList.add("其他");
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override

    public int getChildrenCount(int groupPosition) {
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions and the groups are rebuilt by setData, so an id does not follow a
     * patient.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_letter, null);
            viewHolder.GroupName = (TextView) convertView.findViewById(R.id.GroupName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        viewHolder.GroupName.setText(groupList.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_patient, null);
            viewHolder.age = (TextView) convertView.findViewById(R.id.age);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.tel = (TextView) convertView.findViewById(R.id.tel);
            viewHolder.head = (ImageView) convertView.findViewById(R.id.head);
            viewHolder.sex = (ImageView) convertView.findViewById(R.id.sex);
            viewHolder.focus=(TextView)convertView.findViewById(R.id.addFocus);
            viewHolder.cancel=(TextView)convertView.findViewById(R.id.cancel);
            viewHolder.tip=(TextView)convertView.findViewById(R.id.TipInfo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Every field is written on every bind, including empty or cleared values, because
        // recycled rows still hold the previous patient's content.
        String age = childList.get(groupPosition).get(childPosition).getAge();
        if (!TextUtils.isEmpty(age)) {
            viewHolder.age.setText(age + context.getResources().getString(R.string.agee));
        } else {
            viewHolder.age.setText("");
        }
        String name = childList.get(groupPosition).get(childPosition).getName();
        viewHolder.name.setText(name);
        viewHolder.tel.setText(childList.get(groupPosition).get(childPosition).getMobile());
        // Sex is compared against the string resources; any other value clears the icon so a
        // recycled row doesn't show the wrong one.
        if (context.getResources().getString(R.string.man).equals(childList.get(groupPosition).get(childPosition).getSex())) {
            viewHolder.sex.setImageResource(R.drawable.ic_man);
        } else if (context.getResources().getString(R.string.women).equals(childList.get(groupPosition).get(childPosition).getSex())) {
            viewHolder.sex.setImageResource(R.drawable.ic_women);
        } else {
            viewHolder.sex.setImageDrawable(null);
        }
        // Looked up on every bind rather than stored in the holder.
        TextView nullHead=(TextView) convertView.findViewById(R.id.nullHead);
        String headUrl=childList.get(groupPosition).get(childPosition).getPerson_photo();
        // A non-empty photo path is loaded from Constant.img_path plus the path and cropped to a
        // circle; otherwise the initial circle is shown and the image view is hidden.
        if (headUrl!=null && !headUrl.equals("")) {
            nullHead.setVisibility(View.GONE);
            viewHolder.head.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(Constant.img_path + headUrl)
                    .placeholder(R.drawable.ic_user)
                    .bitmapTransform(new CropCircleTransformation(viewHolder.head.getContext()))
                    .into(viewHolder.head);

        }else {
            if (!TextUtils.isEmpty(name)) {
                nullHead.setText(name.substring(0,1));
            } else {
                nullHead.setText("");
            }
            viewHolder.head.setVisibility(View.GONE);
            nullHead.setVisibility(View.VISIBLE);
            // mutate gives this row its own drawable state, so recoloring it does not change the
            // circles of other rows that share the same background resource.
            GradientDrawable gradientDrawable = (GradientDrawable) nullHead.getBackground().mutate();
            // The color index from initColor, 0 to 5, is used directly, so Constant.random_colors
            // needs at least six entries.
            gradientDrawable.setColor(Color.parseColor(Constant.random_colors[childList.get(groupPosition).get(childPosition).getColorIndex()]));
        }
        // The verification note is shown with its label only when present, and hidden otherwise so
        // recycled rows don't keep an old note.
        String tipInfo=childList.get(groupPosition).get(childPosition).getFocus_info();
        if (TextUtils.isEmpty(tipInfo)){
            viewHolder.tip.setVisibility(View.GONE);
        }
        else {
            viewHolder.tip.setVisibility(View.VISIBLE);
            viewHolder.tip.setText("验证信息：" + tipInfo);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Rebuilds the groups and colors against the bucket list made in the constructor, in the same
     * order the constructor uses.
     */
    public void setData(List<Patient> patients) {
        initChildList(patients);
        initColor(patients);
    }

    private class GroupViewHolder {
        TextView GroupName;
    }

    private class ChildViewHolder {
        TextView age, name, tel,focus,cancel,tip;
        ImageView head, sex;
    }
}
