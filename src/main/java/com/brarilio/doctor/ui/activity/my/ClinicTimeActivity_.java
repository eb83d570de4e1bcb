/*
 * Shows the clinic-time screen: it wires the views of the activity_clinic_time layout into the
 * fields of ClinicTimeActivity and routes their taps to its handlers. onCreate installs this
 * activity's own OnViewChangedNotifier while init_ runs, so the listener registered there is
 * attached to this instance. The later setContentView call fires that notifier, which runs
 * onViewChanged to bind the fields, attach click listeners and finally call init(), so init() only
 * runs once the views are bound. IntentBuilder_ builds the Intent that opens this screen from a
 * Context or a support Fragment.
 */
package com.brarilio.doctor.ui.activity.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilio.doctor.util.UserShare_;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public final class ClinicTimeActivity_
    extends ClinicTimeActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Per-instance notifier holding the view-change listeners; each setContentView overload fires
     * it after the content view is set.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static replaceNotifier swap makes registerOnViewChangedListener in init_ add this
        // activity to onViewChangedNotifier_ rather than to whichever notifier was current; the
        // previous one is restored right after super.onCreate so other components are not
        // affected.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so userShare is already set if the superclass's
        // onCreate reads it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after the notifier is restored, triggers notifyViewChanged and
        // so onViewChanged; with no content view, no fields would be bound and init() would never
        // be called.
        setContentView(com.brarilio.doctor.R.layout.activity_clinic_time);
    }

    private void init_(Bundle savedInstanceState) {
        // Preference wrapper that the superclass reads through the userShare field; a new instance
        // is made for each activity instance.
        userShare = new UserShare_(this);
        // Registers this activity with the notifier installed in onCreate, so onViewChanged runs
        // each time a content view is set.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each of the three setContentView overloads notifies after calling super, so replacing the
     * content view binds the fields again and calls init() again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for opening this screen, for example intent(context).start() or
     * intent(context).startForResult(code).
     */
    public static ClinicTimeActivity_.IntentBuilder_ intent(Context context) {
        return new ClinicTimeActivity_.IntentBuilder_(context);
    }

    /**
     * Variant for a support Fragment; results from startForResult are then delivered to that
     * fragment.
     */
    public static ClinicTimeActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ClinicTimeActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK levels below 5 does the back key get routed by hand to onBackPressed, since
        // the framework does not do it there; on newer SDKs this block is skipped.
        if (org.androidannotations.api.SdkVersionHelper.getSdkInt() <5) {
            if (keyCode == 4) {
                // Repeat count 0 limits the call to the first key-down event, so holding the key
                // calls onBackPressed only once; super.onKeyDown still runs afterwards in every
                // case.
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Each lookup searches the current content view; a missing id leaves the field null, and a
        // view of another type than the cast fails with ClassCastException.
        s4 = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.s4));
        tp_friday_am = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.tp_friday_am));
        f5 = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.f5));
        w4 = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.w4));
        m3 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.m3));
        f6 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.f6));
        f4 = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.f4));
        tp_friday_pm = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.tp_friday_pm));
        w2 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.w2));
        m4 = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.m4));
        tp_wednesday_am = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.tp_wednesday_am));
        t5 = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.t5));
        tp_sunday_am = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.tp_sunday_am));
        tp_thursday_am = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.tp_thursday_am));
        tp_thursday_pm = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.tp_thursday_pm));
        th4 = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.th4));
        tp_monday_pm = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.tp_monday_pm));
        m6 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.m6));
        s1 = ((ImageView) hasViews.findViewById(com.brarilio.doctor.R.id.s1));
        t2 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.t2));
        w5 = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.w5));
        t3 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.t3));
        su5 = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.su5));
        th1 = ((ImageView) hasViews.findViewById(com.brarilio.doctor.R.id.th1));
        su2 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.su2));
        t1 = ((ImageView) hasViews.findViewById(com.brarilio.doctor.R.id.t1));
        f2 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.f2));
        th2 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.th2));
        m2 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.m2));
        t4 = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.t4));
        f1 = ((ImageView) hasViews.findViewById(com.brarilio.doctor.R.id.f1));
        tp_tuesday_pm = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.tp_tuesday_pm));
        tp_saturday_am = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.tp_saturday_am));
        tp_wednesday_pm = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.tp_wednesday_pm));
        th3 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.th3));
        th6 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.th6));
        w3 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.w3));
        w1 = ((ImageView) hasViews.findViewById(com.brarilio.doctor.R.id.w1));
        s6 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.s6));
        tp_monday_am = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.tp_monday_am));
        tp_tuesday_am = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.tp_tuesday_am));
        su6 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.su6));
        su3 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.su3));
        su1 = ((ImageView) hasViews.findViewById(com.brarilio.doctor.R.id.su1));
        th5 = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.th5));
        s3 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.s3));
        s5 = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.s5));
        m5 = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.m5));
        tp_saturday_pm = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.tp_saturday_pm));
        s2 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.s2));
        su4 = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.su4));
        m1 = ((ImageView) hasViews.findViewById(com.brarilio.doctor.R.id.m1));
        f3 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.f3));
        w6 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.w6));
        t6 = ((LinearLayout) hasViews.findViewById(com.brarilio.doctor.R.id.t6));
        tp_sunday_pm = ((TextView) hasViews.findViewById(com.brarilio.doctor.R.id.tp_sunday_pm));
        {
            // The fourteen tp_* views, a morning and afternoon view for each day from Monday to
            // Sunday, each get a listener that passes the tapped view to Click, so one handler
            // serves all of them and must tell them apart by the view it receives.
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.tp_monday_am));
            // The null check skips wiring when the layout has no view with this id, rather than
            // throwing; the field assigned above would then be null too.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.tp_monday_pm));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.tp_tuesday_am));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.tp_tuesday_pm));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.tp_wednesday_am));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.tp_wednesday_pm));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.tp_thursday_am));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.tp_thursday_pm));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.tp_friday_am));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.tp_friday_pm));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.tp_saturday_am));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.tp_saturday_pm));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.tp_sunday_am));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.tp_sunday_pm));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click(view);
                    }

                }
                );
            }
        }
        {
            // The seven views m1, t1, w1, th1, f1, s1 and su1 are wired the same way but go to
            // Click_k, again passing the tapped view.
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.m1));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click_k(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.t1));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click_k(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.w1));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click_k(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.th1));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click_k(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.f1));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click_k(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.s1));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click_k(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(com.brarilio.doctor.R.id.su1));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ClinicTimeActivity_.this.Click_k(view);
                    }

                }
                );
            }
        }
        // Called last so init() can use every field bound and listener attached above; because
        // onViewChanged runs on each setContentView, init() runs once per content view set.
        init();
    }

    /**
     * Builder for the Intent that targets ClinicTimeActivity_; it holds the Fragment only when
     * built from one, so startForResult can tell which route to take.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClinicTimeActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClinicTimeActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The Intent's context comes from fragment.getActivity(), so the fragment must be
            // attached to an activity when the builder is made.
            super(fragment.getActivity(), ClinicTimeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Route choice: a fragment sends the request through itself so its own
            // onActivityResult gets the reply; otherwise an Activity context uses ActivityCompat
            // with the options in lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so the screen is
                    // opened with plain startActivity and requestCode is not used.
                    context.startActivity(intent);
                }
            }
        }

    }

}
