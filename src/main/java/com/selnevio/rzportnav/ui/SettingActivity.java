/*
 * Settings screen. Two radio groups choose offline or online maps and the big or small truck road,
 * and both are stored through MapSp. onCreate sets each group from MapSp before it attaches the
 * listener. onCheckedChanged writes each change back, but refuses offline mode until MapSp has an
 * unzipped map folder name. The back image and the back key open MainTabActivity. The other rows
 * open the password, plate and about screens or run a manual update check. Logout sends the stored
 * user's phone number to the server and, on success, replaces the task with LoginActivity.
 */
package com.selnevio.rzportnav.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.selnevio.rzportnav.R;
import com.selnevio.rzportnav.app.BaseActivity;
import com.selnevio.rzportnav.bean.request.RequestLogout;
import com.selnevio.rzportnav.bean.user.User;
import com.selnevio.rzportnav.connection.network.HttpCallback;
import com.selnevio.rzportnav.connection.network.callback.http.HttpError;
import com.selnevio.rzportnav.connection.network.service.UserServiceModel;
import com.selnevio.rzportnav.map.model.MapSp;
import com.selnevio.rzportnav.map.navigation.MainTabActivity;
import com.selnevio.rzportnav.sharedpreference.Sp;
import com.selnevio.rzportnav.user.ChangeChepaiAcitivity;
import com.selnevio.rzportnav.user.ChangeMimaAcitivity;
import com.selnevio.rzportnav.user.LoginActivity;
import com.selnevio.rzportnav.user.UpdateAdapter;
import com.selnevio.rzportnav.utils.DialogUtil;
import com.selnevio.rzportnav.utils.Logger;
import com.selnevio.rzportnav.utils.StringUtil;
import com.selnevio.rzportnav.utils.ViewUtil;

public class SettingActivity extends BaseActivity
implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    private ImageView vImageSettingBack;

    private RadioGroup vRadioGroupLocalMap;
    private RadioGroup vRadioGroupTruckRoad;

    private static final Logger L = new Logger(false);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        // 返回
        vImageSettingBack = (ImageView) findViewById(R.id.vImageSettingBack);
        vRadioGroupLocalMap = (RadioGroup) findViewById(R.id.vRadioGroupLocalMap);
        vRadioGroupTruckRoad = (RadioGroup) findViewById(R.id.vRadioGroupTruckRoad);

        findViewById(R.id.vLayoutAboutUs).setOnClickListener(this); // 关于我们
        findViewById(R.id.vTextLogout).setOnClickListener(this); // 退出登录
        findViewById(R.id.vLayoutModifyPassword).setOnClickListener(this); // 密码
        findViewById(R.id.vLayoutModifyCar).setOnClickListener(this); // 修改车牌
        findViewById(R.id.vLayoutCheckUpdate).setOnClickListener(this); // 版本更新
        vImageSettingBack.setOnClickListener(this);

        // The groups are checked before the listeners are attached, so setting these stored values
        // does not fire onCheckedChanged and write them back to MapSp.
        vRadioGroupLocalMap.check(MapSp.isLocalMapUsed() ? R.id.vRadioGroupLocalMapOffline : R.id.vRadioGroupLocalMapOnline);
        vRadioGroupTruckRoad.check(MapSp.isTruckRoadUsed() ? R.id.vRadioGroupTruckRoadBig : R.id.vRadioGroupTruckRoadSmall);

        vRadioGroupLocalMap.setOnCheckedChangeListener(this);
        vRadioGroupTruckRoad.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        L.i("onCheckedChanged() ");

        // One listener serves both radio groups, and the group is told apart by object identity.
        if (group == vRadioGroupLocalMap)
        {
            boolean isOffline = (checkedId == R.id.vRadioGroupLocalMapOffline);

            // Example: the user taps Offline while MapSp.getUnzipFolderName() is empty. The group
            // is set back to Online through ViewUtil.setChecked, which is given this listener, and
            // an alert asks for the map download first. MapSp keeps its old value.
            if (isOffline && StringUtil.isEmpty(MapSp.getUnzipFolderName()))
            {
                ViewUtil.setChecked(vRadioGroupLocalMap, R.id.vRadioGroupLocalMapOnline, this);
                DialogUtil.showAlert(this, "请先下载地图数据！");
            }
            else
            {
                L.i("isOffline = " + isOffline);
                MapSp.setLocalMapUsed(isOffline);
            }
        }
        else if (group == vRadioGroupTruckRoad)
        {
            // Any checked id other than the Big button is stored as false, meaning the small truck
            // road.
            boolean isTruckRoad = (checkedId == R.id.vRadioGroupTruckRoadBig);

            L.i("isTruckRoad = " + isTruckRoad);
            MapSp.setTruckRoadUsed(isTruckRoad);
        }
    }

    private void gotoMainTabActivity()
    {
        L.i("is local map used = " + MapSp.isLocalMapUsed());

        Intent intent = new Intent(this, MainTabActivity.class);
        // A new MainTabActivity is started and finish() is not called, so this screen stays in the
        // back stack.
        startActivity(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Only the back key goes to the main tab. The method returns false for every key and does
        // not call super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            gotoMainTabActivity();
        }

        return false;
    }

    @Override
    public void onClick(View view)
    {
        // This one Intent variable is reused by the cases that start an activity.
        Intent intent = null;

        switch (view.getId())
        {
            case R.id.vImageSettingBack:
                gotoMainTabActivity();
                break;

            case R.id.vLayoutModifyPassword:   // 修改密码
                intent = new Intent(this, ChangeMimaAcitivity.class);
                startActivity(intent);
                break;

            case R.id.vLayoutModifyCar:   // 修改车牌
                intent = new Intent(this, ChangeChepaiAcitivity.class);
                startActivity(intent);
                break;

            case R.id.vLayoutCheckUpdate:   // 版本更新
                UpdateAdapter.checkForUpdate(this, UpdateAdapter.CheckMode.BY_USER);
                break;

            case R.id.vLayoutAboutUs:   // 关于我们
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;

            case R.id.vTextLogout:   // 退出登录
                final RequestLogout requestLogout = new RequestLogout();
                // The phone number for logout comes from the account saved with Sp.setUserAccount.
                final User user = Sp.defaultInstance().getUserAccount();

                requestLogout.setPhonenumber(user.getPhonenumber());

                UserServiceModel.logout(requestLogout, new HttpCallback() {
                    @Override
                    public void onSucceed(String response) {
                        // This Intent inside the callback hides the outer intent variable.
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);

                        // NEW_TASK together with CLEAR_TASK removes the current task's activities,
                        // so LoginActivity becomes the only screen and back cannot return to
                        // settings.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailed(HttpError networError) {
                        // On failure the user stays signed in on this screen and sees a
                        // network-error alert.
                        DialogUtil.showAlert(SettingActivity.this, R.string.http_network_error);
                    }
                });
                break;
        }
    }
}
