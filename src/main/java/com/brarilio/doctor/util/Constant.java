/*
 * Holds static configuration: the image base address, a colour palette, the service endpoint
 * addresses in AppService, and getImgPath, which turns a stored image name into a full address.
 * The fragments pass these endpoints to Ion and put img_path in front of photo names.
 */
package com.brarilio.doctor.util;

import org.apache.commons.lang3.StringUtils;

public class Constant {
    /**
     * This field is not final, so it can change at run time. MyFragment concatenates it directly
     * with the photo name, so the value must end with a slash.
     */
    public static String img_path = "http://files.example/";

    /**
     * Seven colours, each written as # followed by six hex digits, a form that Android's
     * Color.parseColor accepts.
     */
    public static String[] random_colors = {
            "#ff7602",
            "#0086e5",
            "#ff2529",
            "#ff9696",
            "#cc1cff",
            "#00e979",
            "#929292"};

    public static String getImgPath(String imgUrl) {
        if (StringUtils.isNotBlank(imgUrl)) {
            if (!imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
                imgUrl = Constant.img_path + imgUrl;
            }
        } else {
            imgUrl = "";
        }
        return imgUrl;
    }

    /**
     * Full endpoint addresses used as Ion load targets. In MyFragment, getInformation takes a
     * personId query; in PatientFragment, GetPatientList takes personId and status.
     */
    public static class AppService {
        public static final String GetPatientList = "http://api.example/AppService/Service/patientList";
        public static final String GetConsultPatientList = "http://api.example/AppService/Service/consultPatientList";
        /**
         * getTopData and GetCaseInfoText hold the same address, but each is its own constant, so
         * changing one does not change the other.
         */
        public static final String getTopData = "http://api.example/AppService/Service/getPersonInfo";
        public static final String getBottomData = "http://api.example/AppService/Service/CaseHistory";
        public static final String getCaseHistory = "http://api.example/AppService/Service/getCaseHistory";
        public static final String GetCaseInfoText = "http://api.example/AppService/Service/getPersonInfo";
        public static final String GetCaseDetails = "http://api.example//AppService/Service/CaseDetails";
        public static final String focus = "http://api.example/AppService/Service/agreeFocus";
        public static final String register = "https://api.example/StewardService/Service/register.html";
        public static final String login = "https://api.example/StewardService/Service/login.html";
        public static final String sendSms = "https://api.example/StewardService/Service/sendSms.html";
        public static final String findPwd = "https://api.example/StewardService/Service/findPwd.html";
        public static final String validateMobile = "http://api.example/StewardService/Service/validateMobile.html";
        public static final String upLoadFile = "http://api.example/StewardService/Service/uploadFile.html";
        public static final String getPersonId = "http://api.example/AppService/Service/getPersonId";
        public static final String getPersonMsgInfo = "http://api.example//AppService/Service/getPersonMsgInfo.html";
        public static final String rondCloudChat = "http://api.example/AppService/Service/rondCloudChat.html";
        public static final String newCreateCase = "http://api.example/AppService/Service/setCaseHistory";
        public static final String addFocus = "http://api.example/AppService/Service/addFocus";
        public static final String cancelFocus = "http://api.example/AppService/Service/cancelFocus";

        public static final String getInformation = "http://api.example//AppService/Service/getMyinfo";  //获取个人信息
        public static final String getWorkExperience = "http://api.example//AppService/Service/getWorkExp";    //获取工作经历
        public static final String getClinic = "http://api.example//AppService/Service/getClinicList";  //获取诊所列表
        public static final String getClinicTime = "http://api.example//AppService/Service/getServiceDate";   //获取诊所时间
        public static final String getAuthenticationinfo = "http://api.example//AppService/Service/getCertificat"; //获取认证信息
        public static final String changeBasicData = "http://api.example//AppService/Service/editMyinfo";  //修改基本资料
        public static final String setWorkExperience = "http://api.example//AppService/Service/workExperience";    //设置工作经历
        public static final String setClinicTime = "http://api.example//AppService/Service/serviceDate";   //设置诊所时间
        public static final String upLoadAuthenticationinfo = "http://api.example//AppService/Service/certificatUpload";   //上传认证信息
        public static final String setFeedBack = "http://api.example//AppService/Service/userSuggestion"; //提交反馈
        public static final String sethead = "http://api.example//AppService/Service/EditMyPhoto";


    }
}
