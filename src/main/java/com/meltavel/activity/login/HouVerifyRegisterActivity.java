/*
 * Sends the area confirmation together with the registering user's data to addAppUserSDO, and lets
 * a MenuHandler that holds the progress dialog process the reply.
 */
package com.meltavel.activity.login;

import android.annotation.SuppressLint;

import com.meltavel.common.thread.NetWorkPost;
import com.meltavel.common.thread.TaskExecutor;
import com.meltavel.function.role.MenuHandler;
import com.meltavel.util.ObjectUtil;

import java.util.Map;

@SuppressLint("HandlerLeak")
public class HouVerifyRegisterActivity extends HouVerifyActivity {

    @Override
    protected void taskExecute(Map<String, String> map) {
        // The user's fields are merged after the house fields already in the map.
        map = ObjectUtil.ObjToMap(map, mUser);      //房屋信息，用户信息注入

        TaskExecutor.Execute(new NetWorkPost(this, "/login/addAppUserSDO.do", new MenuHandler(this, mDialog),
                151).setMapOfData(map));
    }

}
