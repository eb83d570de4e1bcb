/*
 * Keeps a local store of chat users' names and photos, filled from the back end. Each received
 * message starts a lookup of its sender. The answer is written to the user table and pushed into
 * the IM kit's cache. getUserInfo answers from that table; for an id not yet stored it returns
 * null and starts the same lookup. setOtherListener must run once to hook the shared instance into
 * the IM kit.
 */
package com.brarilio.doctor.application;

import android.net.Uri;

import com.brarilio.doctor.library.utils.BrarilioCallback;
import com.brarilio.doctor.message.database.DBManager;
import com.brarilio.doctor.message.database.UserInfos;
import com.brarilio.doctor.result.PersonMsgInfo;
import com.brarilio.doctor.util.Constant;
import com.koushikdutta.ion.Ion;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Joins the IM service to the app: a message's sender is looked up on the back end and stored as
 * a chat user, and the IM kit asks here for the names and photos it shows.
 */
public class RongCloudEvent implements RongIM.UserInfoProvider, RongIMClient.OnReceiveMessageListener {
    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static RongCloudEvent instance;

    public static RongCloudEvent getInstance() {
        if (instance == null) {
            instance = new RongCloudEvent();
        }
        return instance;
    }

    public void setOtherListener() {
        RongIM.setUserInfoProvider(this, true);
        RongIM.setOnReceiveMessageListener(this);
    }

    @Override
    public boolean onReceived(Message message, int left) {
        // The sender is looked up on every message, so a changed name or photo is stored again
        // when the next message arrives.
        fetchUserInfo(message.getSenderUserId());
        return false;
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        // Loads every stored row and compares userid as text, one linear scan per call.
        for (UserInfos userInfos : DBManager.getInstance(App.getAppContext()).getDaoSession().getUserInfosDao().loadAll()) {
            if (userInfos.getUserid().equals(userId)) {
                return new UserInfo(userId, userInfos.getUsername(), Uri.parse(userInfos.getPortrait()));
            }
        }
        // The kit gets null now; when the lookup returns, refreshUserInfoCache hands it the user.
        fetchUserInfo(userId);
        return null;
    }

    private void fetchUserInfo(final String userId) {
        Ion.with(App.getAppContext()).load(Constant.AppService.getPersonMsgInfo).addQuery("personId", userId)
                .as(PersonMsgInfo.class).setCallback(new BrarilioCallback<PersonMsgInfo>() {
            @Override
            protected void onSuccess(PersonMsgInfo result) {
                PersonMsgInfo.DataEntity data = result.getData();
                // The back end's photo_url is joined to img_path, e.g. img_path +
                // "/upload/a1b2.jpg", and the full address is what gets stored and shown.
                String portrait = Constant.img_path + data.getPhoto_url();
                DBManager.getInstance(App.getAppContext()).getDaoSession().getUserInfosDao()
                        .insertOrReplace(new UserInfos(Long.parseLong(data.getPerson_id()), data.getPerson_id(), data.getPname(), portrait));
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(data.getPerson_id(), data.getPname(), Uri.parse(portrait)));
                }
            }

            @Override
            protected void onError(Exception e, PersonMsgInfo result) {
            }
        });
    }
}
