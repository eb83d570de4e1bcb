/*
 * Declares the string preference keys that AndroidAnnotations maps onto the application's default
 * SharedPreferences through UserShare_. Each method name here is the key, and every key there
 * defaults to an empty string.
 */
package com.brarilio.doctor.util;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.APPLICATION_DEFAULT)
public interface UserShare {
    //用户ID
    String personId();

    //token口令
    String token();

    String stewardId();

    String account();

    //手机号码
    String mobile();

    //登录密码
    String pwd();

    //医生姓名
    String name();

    //性别
    String gender();

    //年龄
    String age();

    //出生日期
    String date();

    //医生职称
    String title();

    //医生从业经验
    String work_age();

    //手机号码
    String phone();

    //就职诊所
    String clinic();

    //擅长领域
    String good_class();

    //被访问数量
    String access_quantity();

    //粉丝数量
    String fans();

    //处理患者的病历总数
    String medical_record_number();

    //头像地址
    String image_doctor_url();

    //二维码地址
    String two_code_url();

    String work_experience();

    /**
     * MyFragment writes the profile area name here and shows it directly before the clinic name as
     * the address.
     */
    String on_area();

    String switch_mobile();

    String switch_org_name();

    String monday_pm();

    String tuesday_pm();

    String wednesday_pm();

    String thursday_pm();

    String friday_pm();

    String saturday_pm();

    String sunday_pm();

    String area_id();

    String unit_id();
}
