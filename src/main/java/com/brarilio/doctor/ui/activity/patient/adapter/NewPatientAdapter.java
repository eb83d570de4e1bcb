/*
 * Groups a list of Patient records into lettered sections for an expandable list. Each patient
 * goes under the upper-cased letter that Chinese2Pin.getFirstLetter returns for the first
 * character of its name. It goes under a trailing "其他" section instead when the name is null or
 * empty, or when that letter is not one of A–Z. The constructor and setData both rebuild the
 * parallel groupList and childList, then give each patient a colour index derived from its name.
 * getGroupView renders section headers and getChildView renders patient rows, showing either a
 * circle-cropped photo loaded by Glide or a coloured initial. Button taps in a row are passed to
 * the MyClickListener given through setListener.
 */
package com.brarilio.doctor.ui.activity.patient.adapter;

import android.content.Context;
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

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class NewPatientAdapter extends BaseExpandableListAdapter {

    /**
     * Candidate section titles in display order, A to Z and then "其他"; sections appear in this
     * order and no other titles can occur.
     */
    List<String> allLetterList = new ArrayList<String>();
    /**
     * groupList[i] is the title of the section whose patients are childList[i]; only non-empty
     * sections are added, so both lists always have the same length and indexes line up.
     */
    List<String> groupList = new ArrayList<String>();
    public List<List<Patient>> childList = new ArrayList<List<Patient>>();

    Context context;
    String personId;
    LayoutInflater inflater;

    public NewPatientAdapter(Context context, List<Patient> result) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Read once at construction; an absent key yields an empty string.
        personId = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("personId", "");
        // The letter list must be filled before initChildList runs, because that method iterates
        // it; with an empty list no section would be built.
        initAllLetterList();
        initChildList(result);
        initColor(result);
    }

    /**
     * Must be called before any row button is tapped, because the click handlers call
     * myClickListener directly.
     */
    public void setListener(MyClickListener listener) {
        this.myClickListener = listener;
    }

    MyClickListener myClickListener;

    /**
     * Receives the tapped row's section and row positions, and id 1 for the focus button or id 2
     * for the cancel button.
     */
    public interface MyClickListener {
        public void myClick(int groupPosition, int childPosition, int id);
    }

    /**
     * The colour index is the first character's code modulo 6, so it is always 0–5 and can index
     * Constant.random_colors. For example "Bob" gives 66 % 6 = 0 and "Amy" gives 65 % 6 = 5.
     * Patients with null or empty names keep whatever index they had.
     */
    private void initColor(List<Patient> result) {
        if (result != null) {
            for (int k = 0; k < result.size(); k++) {
                String pName = result.get(k).getName();
                if (!TextUtils.isEmpty(pName)) {
                    result.get(k).setColorIndex(pName.charAt(0) % 6);
                }
            }
        }
    }

    /**
     * For each candidate title, this scans every patient, so the cost is 27 × n. Each patient
     * lands in exactly one section, because the letter titles are distinct and "其他" only takes
     * letters absent from the list. A null result leaves the previous sections untouched.
     */
    private void initChildList(List<Patient> result) {
        if (result != null) {
            childList.clear();
            groupList.clear();

            // Reusable buffer that collects one section's patients; it is cleared after each
            // non-empty section is stored.
            List<Patient> patients = new ArrayList<Patient>();
            for (int i = 0; i < allLetterList.size(); i++) {
                for (int j = 0; j < result.size(); j++) {
                    String name = result.get(j).getName();
                    if (name != null && !name.equals("")) {
                        String substring = name.substring(0, 1);
                        String firstEN = Chinese2Pin.getFirstLetter(substring)
                                .toUpperCase();
                        if (allLetterList.get(i).equals(firstEN)) {
                            patients.add(result.get(j));
                        } else if (allLetterList.get(i).equals("其他")
                                && !allLetterList.contains(firstEN)) {
                            patients.add(result.get(j));
                        }
                    } else {
                        // Patients with null or empty names always fall into the "其他" section.
                        if (allLetterList.get(i).equals("其他")) {
                            patients.add(result.get(j));
                        }
                    }

                }
                if (patients.size() > 0) {
                    // The section is copied because the buffer is cleared and reused; storing the
                    // buffer itself would leave every stored section pointing at the same, finally
                    // empty, list.
                    List<Patient> list = new ArrayList<Patient>();
                    for (int k = 0; k < patients.size(); k++) {
                        list.add(patients.get(k));
                    }
                    childList.add(list);
                    groupList.add(allLetterList.get(i));
                    patients.clear();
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
        // groupPosition is valid for childList because it is valid for groupList and both lists
        // have the same length.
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
        // Ids are just positions; since hasStableIds returns false, the list does not treat them
        // as stable across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder gholder;
        // Holder pattern: the layout is inflated and its views looked up only once, and recycled
        // convertViews reuse the cached holder.
        if (convertView == null) {
            gholder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_letter, null);
            gholder.GroupName = (TextView) convertView
                    .findViewById(R.id.GroupName);
            convertView.setTag(gholder);
        } else {
            gholder = (GroupViewHolder) convertView.getTag();
        }
        gholder.GroupName.setText(groupList.get(groupPosition));
        return convertView;
    }

    private class GroupViewHolder {
        TextView GroupName;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder cholder;
        if (convertView == null) {
            cholder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_new_patient, null);
            cholder.name = (TextView) convertView.findViewById(R.id.name);
            cholder.head = (ImageView) convertView.findViewById(R.id.head);
            cholder.focus = (TextView) convertView.findViewById(R.id.addFocus);
            cholder.cancel = (TextView) convertView.findViewById(R.id.cancel);
            cholder.tip = (TextView) convertView.findViewById(R.id.TipInfo);
            convertView.setTag(cholder);
        } else {
            cholder = (ChildViewHolder) convertView.getTag();
        }

        String name = childList.get(groupPosition).get(childPosition).getName();
        cholder.name.setText(name);

        // Unlike the other row views, nullHead is looked up on every bind rather than cached in
        // the holder.
        TextView nullHead = (TextView) convertView.findViewById(R.id.nullHead);

        String headUrl = childList.get(groupPosition).get(childPosition)
                .getPerson_photo();
        // With a photo path, the initial is hidden and the image is loaded from Constant.img_path
        // plus that path, cropped to a circle, with ic_user shown while loading.
        if (headUrl != null && !headUrl.equals("")) {
            nullHead.setVisibility(View.GONE);
            cholder.head.setVisibility(View.VISIBLE);
            Glide
                    .with(context)
                    .load(Constant.img_path + headUrl)
                    .placeholder(R.drawable.ic_user)
                    .bitmapTransform(
                            new CropCircleTransformation(cholder.head.getContext())).into(cholder.head);
        } else {
            if (name != null && name.length() > 0) {
                nullHead.setText(name.substring(0, 1));
            } else {
                nullHead.setText("");
            }
            cholder.head.setVisibility(View.GONE);
            nullHead.setVisibility(View.VISIBLE);
            // mutate() gives this view its own drawable state, so setting the colour does not
            // recolour other views sharing the same background resource.
            GradientDrawable gradientDrawable = (GradientDrawable) nullHead
                    .getBackground().mutate();
            gradientDrawable.setColor(Color
                    .parseColor(Constant.random_colors[childList.get(
                            groupPosition).get(childPosition).getColorIndex()]));
        }

        String tipInfo = childList.get(groupPosition).get(childPosition)
                .getFocus_info();

        // Visibility is set in both branches because a recycled row keeps the state from its
        // previous patient.
        if (TextUtils.isEmpty(tipInfo)) {
            cholder.tip.setVisibility(View.GONE);
        } else {
            cholder.tip.setVisibility(View.VISIBLE);
            cholder.tip.setText(tipInfo);
        }

        // Listeners are replaced on every bind so a recycled row reports its current positions
        // rather than those of the patient it showed before.
        cholder.focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myClickListener.myClick(groupPosition, childPosition, 1);
            }
        });
        // 取消关注
        cholder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myClickListener.myClick(groupPosition, childPosition, 2);
            }
        });

        return convertView;
    }

    private class ChildViewHolder {
        TextView name;
        ImageView head;
        TextView focus;
        TextView cancel;
        TextView tip;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Rebuilds the sections from a new list the same way the constructor does; the letter list is
     * already filled and is not added to again.
     */
    public void setData(List<Patient> result) {
        initChildList(result);
        initColor(result);
    }

}
