/*
 * Edits the doctor's work-experience text. The field first shows the copy cached in preferences.
 * When the fetch succeeds, the server's value overwrites the field and refreshes the cache; a
 * failed fetch keeps the cached text. Saving starts from the options menu: the text is posted, and
 * only on success is it cached and the screen closed.
 */
package com.brarilio.doctor.ui.activity.my;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.brarilio.doctor.R;
import com.brarilio.doctor.library.activity.BaseActivity;
import com.brarilio.doctor.library.result.Result;
import com.brarilio.doctor.library.utils.BrarilioCallback;
import com.brarilio.doctor.result.WorkExperienceResult;
import com.brarilio.doctor.ui.activity.cases.WaitDialog;
import com.brarilio.doctor.util.Constant;
import com.brarilio.doctor.util.UserShare_;
import com.koushikdutta.ion.Ion;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;


@EActivity(R.layout.activity_work_experience)
public class WorkExperienceActivity extends BaseActivity {
    @Pref
    UserShare_ userShare;

    @ViewById
    EditText edit_work_experience;

    WaitDialog waitDialog;

    @AfterViews
    void init() {
        setActionBarTitle("工作经历");
        // Showing the cached text at once keeps the field filled while the request runs and after
        // it fails.
        edit_work_experience.setText(userShare.work_experience().get());
        Ion.with(this)
                .load(Constant.AppService.getWorkExperience)
                .addQuery("personId", userShare.personId().get())
                .as(WorkExperienceResult.class)
                .setCallback(new BrarilioCallback<WorkExperienceResult>() {
                    @Override
                    protected void onSuccess(WorkExperienceResult result) {
                        // Text typed before the fetch answers is replaced by the server's value.
                        String text = result.getData().getWork_experience();
                        userShare.work_experience().put(text);
                        edit_work_experience.setText(text);
                    }

                    @Override
                    protected void onError(Exception e, WorkExperienceResult result) {

                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_workexperience, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.work_experience:
                setWorkExperience();
                break;
        }
        // Every item, the save item included, is passed on to the base class afterwards.
        return super.onOptionsItemSelected(item);
    }

    private void setWorkExperience() {
        // The text is read and captured before the request, so the cache gets exactly what was
        // sent even if the field changes meanwhile.
        final String text = edit_work_experience.getText().toString();
        waitDialog = new WaitDialog(this, R.style.waitDialog);
        waitDialog.show();
        Ion.with(this)
                .load(Constant.AppService.setWorkExperience)
                .setBodyParameter("personId", userShare.personId().get())
                .setBodyParameter("work_experience", text)
                .as(Result.class)
                .setCallback(new BrarilioCallback<Result>() {
                    @Override
                    protected void onSuccess(Result result) {
                        waitDialog.dismiss();
                        userShare.work_experience().put(text);
                        finish();
                    }

                    @Override
                    protected void onError(Exception e, Result result) {
                        waitDialog.dismiss();
                    }
                });
    }
}
