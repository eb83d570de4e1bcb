/*
 * Does the work behind ChangeBasicDataActivity's annotations: it creates the preferences and the
 * bus, finds each view by id, routes the listed clicks to Click, and calls init only after all of
 * that is done. onCreate injects the fields while this instance's notifier is current, then sets
 * the layout. setContentView fires the notifier, and its onViewChanged callback binds the views
 * and runs init. IntentBuilder_ starts this screen from a context or a support fragment.
 */
package com.brarilio.doctor.ui.activity.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brarilio.doctor.R;
import com.brarilio.doctor.otto.OttoBus_;
import com.brarilio.doctor.otto.UpdateAreaClinicInfo;
import com.brarilio.doctor.util.UserShare_;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeBasicDataActivity_
    extends ChangeBasicDataActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance. Listeners registered while it is the current notifier are
     * told each time the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current while init_ registers the listener and the
        // superclass onCreate runs, and the previous notifier is restored afterwards. The layout
        // is set last, so the preferences and the bus are already in place when init uses them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_change_basic_data);
    }

    private void init_(Bundle savedInstanceState) {
        // Injects the preferences and the shared bus instance, and registers this activity to be
        // told when its views exist.
        userShare = new UserShare_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        bus = OttoBus_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies only after the layout is in place, so the lookups
        // in onViewChanged find the new views. Setting the content again rebinds the views and
        // runs init again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builds an intent to this screen from a context; the overload below does the same from a
     * support fragment.
     */
    public static ChangeBasicDataActivity_.IntentBuilder_ intent(Context context) {
        return new ChangeBasicDataActivity_.IntentBuilder_(context);
    }

    public static ChangeBasicDataActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new ChangeBasicDataActivity_.IntentBuilder_(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform level 5 the back key is turned into onBackPressed by hand; on newer
        // levels only the superclass handling runs.
        if (SdkVersionHelper.getSdkInt()< 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        work_year = ((EditText) hasViews.findViewById(R.id.work_year));
        clinic_ios = ((SwitchButton) hasViews.findViewById(R.id.clinic_ios));
        phone_ios = ((SwitchButton) hasViews.findViewById(R.id.phone_ios));
        text_area = ((TextView) hasViews.findViewById(R.id.text_area));
        title = ((EditText) hasViews.findViewById(R.id.title));
        good_classs = ((EditText) hasViews.findViewById(R.id.good_classs));
        phone = ((TextView) hasViews.findViewById(R.id.phone));
        man = ((RadioButton) hasViews.findViewById(R.id.man));
        contact_information = ((EditText) hasViews.findViewById(R.id.contact_information));
        date = ((TextView) hasViews.findViewById(R.id.date));
        age = ((TextView) hasViews.findViewById(R.id.age));
        name = ((EditText) hasViews.findViewById(R.id.name));
        women = ((RadioButton) hasViews.findViewById(R.id.women));
        text_clinic = ((TextView) hasViews.findViewById(R.id.text_clinic));
        View view_on_area = hasViews.findViewById(R.id.on_area);
        if (view_on_area!= null) {
            view_on_area.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeBasicDataActivity_.this.Click(view);
                }

            }
            );
        }
        View view_on_clinic = hasViews.findViewById(R.id.on_clinic);
        if (view_on_clinic!= null) {
            view_on_clinic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeBasicDataActivity_.this.Click(view);
                }

            }
            );
        }
        if (date!= null) {
            date.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeBasicDataActivity_.this.Click(view);
                }

            }
            );
        }
        if (man!= null) {
            man.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeBasicDataActivity_.this.Click(view);
                }

            }
            );
        }
        if (women!= null) {
            women.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeBasicDataActivity_.this.Click(view);
                }

            }
            );
        }
        if (phone_ios!= null) {
            phone_ios.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeBasicDataActivity_.this.Click(view);
                }

            }
            );
        }
        if (clinic_ios!= null) {
            clinic_ios.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangeBasicDataActivity_.this.Click(view);
                }

            }
            );
        }
        init();
    }

    @Override
    @Subscribe
    public void onUpdateAreaClinicInfo(UpdateAreaClinicInfo info) {
        super.onUpdateAreaClinicInfo(info);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChangeBasicDataActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChangeBasicDataActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ChangeBasicDataActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // With a fragment, the fragment starts the activity and so receives the result. With
            // an Activity context, the result goes to that activity along with any options set on
            // the builder. Any other context can only start the activity, and the request code is
            // dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

    }

}
