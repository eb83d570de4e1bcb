/*
 * Gives typed access to the user preferences in the application's default SharedPreferences. Each
 * reader method returns a StringPrefField bound to one key with an empty-string default, and its
 * get and put read and write that single key. edit returns a UserShareEditor_, whose methods
 * return StringPrefEditorField objects that chain several writes and apply them together when
 * apply is called. The key strings in the reader, the editor and UserShare's method names must
 * stay identical, or reads and writes reach different entries.
 */
package com.brarilio.doctor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class UserShare_ extends SharedPreferencesHelper {
    /**
     * Uses the context's default preferences file, so these keys share a namespace with anything
     * else that uses PreferenceManager's defaults.
     */
    public UserShare_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Each call makes a new editor; chain the writes and finish with apply. For example,
     * edit().name().put(a).age().put(b).apply() stores both values in one batch.
     */
    public UserShareEditor_ edit() {
        return new UserShareEditor_(getSharedPreferences());
    }

    /**
     * MyFragment and PatientFragment send this value as the personId query; when nothing has been
     * stored, they send the empty default.
     */
    public final StringPrefField personId() {
        return stringField("personId", "");
    }

    public final StringPrefField token() {
        return stringField("token", "");
    }

    public final StringPrefField stewardId() {
        return stringField("stewardId", "");
    }

    public final StringPrefField account() {
        return stringField("account", "");
    }

    public final StringPrefField mobile() {
        return stringField("mobile", "");
    }

    public final StringPrefField pwd() {
        return stringField("pwd", "");
    }

    /**
     * MyFragment fills this from the profile's real name and shows it when an UpdateUserInfo event
     * arrives.
     */
    public final StringPrefField name() {
        return stringField("name", "");
    }

    public final StringPrefField gender() {
        return stringField("gender", "");
    }

    /**
     * MyFragment treats the empty default as no age and leaves its age text unchanged.
     */
    public final StringPrefField age() {
        return stringField("age", "");
    }

    /**
     * Holds the birthday from the profile, stored as an empty string when the response has none.
     */
    public final StringPrefField date() {
        return stringField("date", "");
    }

    public final StringPrefField title() {
        return stringField("title", "");
    }

    public final StringPrefField work_age() {
        return stringField("work_age", "");
    }

    public final StringPrefField phone() {
        return stringField("phone", "");
    }

    /**
     * Holds the organisation name from the profile; MyFragment appends it to on_area for the
     * address line.
     */
    public final StringPrefField clinic() {
        return stringField("clinic", "");
    }

    public final StringPrefField good_class() {
        return stringField("good_class", "");
    }

    public final StringPrefField access_quantity() {
        return stringField("access_quantity", "");
    }

    public final StringPrefField fans() {
        return stringField("fans", "");
    }

    public final StringPrefField medical_record_number() {
        return stringField("medical_record_number", "");
    }

    /**
     * Stores the photo name exactly as the profile returns it, without Constant.img_path, so
     * readers must add the prefix themselves, as Constant.getImgPath does.
     */
    public final StringPrefField image_doctor_url() {
        return stringField("image_doctor_url", "");
    }

    public final StringPrefField two_code_url() {
        return stringField("two_code_url", "");
    }

    public final StringPrefField work_experience() {
        return stringField("work_experience", "");
    }

    /**
     * Holds the profile area name, kept apart from clinic so the address can be rebuilt from both.
     */
    public final StringPrefField on_area() {
        return stringField("on_area", "");
    }

    public final StringPrefField switch_mobile() {
        return stringField("switch_mobile", "");
    }

    public final StringPrefField switch_org_name() {
        return stringField("switch_org_name", "");
    }

    /**
     * Seven keys, one per weekday from monday_pm to sunday_pm, each a separate entry with the
     * empty default.
     */
    public final StringPrefField monday_pm() {
        return stringField("monday_pm", "");
    }

    public final StringPrefField tuesday_pm() {
        return stringField("tuesday_pm", "");
    }

    public final StringPrefField wednesday_pm() {
        return stringField("wednesday_pm", "");
    }

    public final StringPrefField thursday_pm() {
        return stringField("thursday_pm", "");
    }

    public final StringPrefField friday_pm() {
        return stringField("friday_pm", "");
    }

    public final StringPrefField saturday_pm() {
        return stringField("saturday_pm", "");
    }

    public final StringPrefField sunday_pm() {
        return stringField("sunday_pm", "");
    }

    /**
     * MyFragment stores the profile area id here after each successful fetch.
     */
    public final StringPrefField area_id() {
        return stringField("area_id", "");
    }

    public final StringPrefField unit_id() {
        return stringField("unit_id", "");
    }

    /**
     * Collects writes against the same SharedPreferences. Because the constructor is
     * package-private, code outside this package can get an editor only through edit.
     */
    public static final class UserShareEditor_ extends EditorHelper<UserShareEditor_> {
        UserShareEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Each editor key string must equal the reader's key for the same preference; otherwise a
         * value written here would not be seen by the matching reader method.
         */
        public final StringPrefEditorField<UserShareEditor_> personId() {
            return stringField("personId");
        }

        public final StringPrefEditorField<UserShareEditor_> token() {
            return stringField("token");
        }

        public final StringPrefEditorField<UserShareEditor_> stewardId() {
            return stringField("stewardId");
        }

        public final StringPrefEditorField<UserShareEditor_> account() {
            return stringField("account");
        }

        public final StringPrefEditorField<UserShareEditor_> mobile() {
            return stringField("mobile");
        }

        public final StringPrefEditorField<UserShareEditor_> pwd() {
            return stringField("pwd");
        }

        public final StringPrefEditorField<UserShareEditor_> name() {
            return stringField("name");
        }

        public final StringPrefEditorField<UserShareEditor_> gender() {
            return stringField("gender");
        }

        public final StringPrefEditorField<UserShareEditor_> age() {
            return stringField("age");
        }

        public final StringPrefEditorField<UserShareEditor_> date() {
            return stringField("date");
        }

        public final StringPrefEditorField<UserShareEditor_> title() {
            return stringField("title");
        }

        public final StringPrefEditorField<UserShareEditor_> work_age() {
            return stringField("work_age");
        }

        public final StringPrefEditorField<UserShareEditor_> phone() {
            return stringField("phone");
        }

        public final StringPrefEditorField<UserShareEditor_> clinic() {
            return stringField("clinic");
        }

        public final StringPrefEditorField<UserShareEditor_> good_class() {
            return stringField("good_class");
        }

        public final StringPrefEditorField<UserShareEditor_> access_quantity() {
            return stringField("access_quantity");
        }

        public final StringPrefEditorField<UserShareEditor_> fans() {
            return stringField("fans");
        }

        public final StringPrefEditorField<UserShareEditor_> medical_record_number() {
            return stringField("medical_record_number");
        }

        public final StringPrefEditorField<UserShareEditor_> image_doctor_url() {
            return stringField("image_doctor_url");
        }

        public final StringPrefEditorField<UserShareEditor_> two_code_url() {
            return stringField("two_code_url");
        }

        public final StringPrefEditorField<UserShareEditor_> work_experience() {
            return stringField("work_experience");
        }

        public final StringPrefEditorField<UserShareEditor_> on_area() {
            return stringField("on_area");
        }

        public final StringPrefEditorField<UserShareEditor_> switch_mobile() {
            return stringField("switch_mobile");
        }

        public final StringPrefEditorField<UserShareEditor_> switch_org_name() {
            return stringField("switch_org_name");
        }

        public final StringPrefEditorField<UserShareEditor_> monday_pm() {
            return stringField("monday_pm");
        }

        public final StringPrefEditorField<UserShareEditor_> tuesday_pm() {
            return stringField("tuesday_pm");
        }

        public final StringPrefEditorField<UserShareEditor_> wednesday_pm() {
            return stringField("wednesday_pm");
        }

        public final StringPrefEditorField<UserShareEditor_> thursday_pm() {
            return stringField("thursday_pm");
        }

        public final StringPrefEditorField<UserShareEditor_> friday_pm() {
            return stringField("friday_pm");
        }

        public final StringPrefEditorField<UserShareEditor_> saturday_pm() {
            return stringField("saturday_pm");
        }

        public final StringPrefEditorField<UserShareEditor_> sunday_pm() {
            return stringField("sunday_pm");
        }

        public final StringPrefEditorField<UserShareEditor_> area_id() {
            return stringField("area_id");
        }

        /**
         * A new preference needs a method in UserShare, a reader above and an editor method here,
         * all using the same key string.
         */
        public final StringPrefEditorField<UserShareEditor_> unit_id() {
            return stringField("unit_id");
        }
    }
}
