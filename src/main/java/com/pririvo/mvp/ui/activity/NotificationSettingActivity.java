/*
 * Shows a settings screen of notification switches, each a NotificationItem whose checked state is
 * read from PrefsHelper and listed in a RecyclerView. onCreate calls initView first, which loads
 * the layout and sets the two device flags, and then buildItems, which relies on both. When a
 * switch is toggled, the item's state is updated and handleItemSwitch saves the matching
 * preference. For some switches it also sends a show or hide command to NotificationUiService,
 * rebuilds the list when a master switch changes, and for compliant-version users sets a Firebase
 * user property. On destroy it logs a snapshot of six switch states.
 */
package com.pririvo.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amber.lib.statistical.firebase.FirebaseEvent;
import com.pririvo.R;
import com.pririvo.analytics.Analytics;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.prefs.PrefsHelper;
import com.pririvo.mvp.ui.activity.setting.NotificationSettingAdapter;
import com.pririvo.mvp.ui.activity.setting.NotificationItem;
import com.pririvo.mvp.ui.notification.NotificationUiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationSettingActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Id 1 master switch; when its preference "notification_all_switch" is off, the grouped layout
     * shows only this row.
     */
    private NotificationItem allItem;
    private NotificationItem boostItem;
    private NotificationItem junkItem;
    private NotificationItem cpuItem;
    private NotificationItem batteryItem;
    private NotificationItem chargingItem;
    private NotificationItem analysisItem;
    private NotificationItem uninstallItem;
    private NotificationItem securityItem;

    /**
     * Ids 15 to 18 are group master switches; toggling any of them rebuilds the list so that the
     * group's child rows appear or disappear.
     */
    private NotificationItem funcAllItem;//功能通知总开关
    private NotificationItem analysisAllItem;//办公分析总开关
    private NotificationItem toolbarAllItem;//工具栏总的通知开关
    private NotificationItem transferAllItem;//传输分组总的通知开关
    /**
     * The four group header rows all use id 10 and never get setChecked; handleItemSwitch sends id
     * 10 to its default branch, so they store nothing.
     */
    private NotificationItem optimizationItem;//独立分组
    private NotificationItem appAnalysisItem;//独立分组
    private NotificationItem toolbarItem;//工具栏
    private NotificationItem groupToolbarItem;//工具栏的独立分组
    private NotificationItem transferTitleItem;//传输的独立分组
    private NotificationItem receiveItem;//接收文件
    private NotificationItem transferItem;//传输文件
    private NotificationItem ongoingItem;//正在传送
    private NotificationSettingAdapter adapter;
    /**
     * Set from DeviceStateUtils.isCpuCoolerAvailable; when true, the grouped layout leaves out the
     * cpu, battery and charging rows.
     */
    private boolean isInstallFromSetting;
    /**
     * Chooses between the grouped layout with master switches and the flat seven-row list, and
     * gates reportNotifyProperty.
     */
    private boolean installVerCompliance;

    /**
     * Builds every item from stored preferences, fills visibleItems for the current layout and
     * wires the adapter; recyclerView and both flags must already be set by initView.
     */
    private void buildItems() {

        // Like most switches here it defaults to on when never saved, so a first visit shows
        // everything enabled.
        boolean isAllNotificationOn = PrefsHelper.getBoolean(this, "notification_all_switch", true);//总开关
        NotificationItem.ItemBuilder itemBuilder = new NotificationItem.ItemBuilder()//全部通知
                .setInstallVerCompliance(installVerCompliance)
                .setId(1)
                .setTitle(getString(R.string.notification_setting_all))
                .setDescription(getString(R.string.notification_setting_all_des))
                .setChecked(isAllNotificationOn);
        allItem = itemBuilder.build();

        //功能通知总开关
        itemBuilder = new NotificationItem.ItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setId(15)
                .setTitle(getString(R.string.notification_setting_all))
                .setChecked(PrefsHelper.getBoolean(this, "notification_func_all_switch", true));//功能通知总开关
        funcAllItem = itemBuilder.build();

        //办公分析总的开关
        itemBuilder = new NotificationItem.ItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setId(16)
                .setTitle(getString(R.string.notification_setting_all))
                .setChecked(PrefsHelper.getBoolean(this, "notification_Analysis_all_switch", true));//办公分析总的开关
        analysisAllItem = itemBuilder.build();

        //工具栏总的开关
        itemBuilder = new NotificationItem.ItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setId(17)
                .setTitle(getString(R.string.notification_setting_all))
                .setChecked(PrefsHelper.getBoolean(this, "notification_toolbar_all_switch", true));//工具栏总的开关
        toolbarAllItem = itemBuilder.build();

        //传输总的开关
        itemBuilder = new NotificationItem.ItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setId(18)
                .setTitle(getString(R.string.notification_setting_all))
                .setDescription(getString(R.string.notification_transfer_des))
                .setChecked(PrefsHelper.getBoolean(this, "notification_transfer_all_switch", true));//传输总的开关
        transferAllItem = itemBuilder.build();

        //单独分组 优化加速
        itemBuilder = new NotificationItem.ItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setId(10)
                .setTitle(getString(R.string.notification_optimization));
        // Header rows carry only a title, with no description or checked state.
        optimizationItem = itemBuilder.build();

        //单独分组 应用分析
        itemBuilder = new NotificationItem.ItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setId(10)
                .setTitle(getString(R.string.app_analysis));
        appAnalysisItem = itemBuilder.build();


        //单独分组 工具栏
        itemBuilder = new NotificationItem.ItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setId(10)
                .setTitle(getString(R.string.notification_group_toolbar));
        groupToolbarItem = itemBuilder.build();

        //单独分组 传输
        itemBuilder = new NotificationItem.ItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setId(10)
                .setTitle(getString(R.string.notification_transfer_title));
        transferTitleItem = itemBuilder.build();

        itemBuilder = new NotificationItem.ItemBuilder()//增强通知
                .setInstallVerCompliance(installVerCompliance)
                .setId(2)
                .setTitle(getString(R.string.notification_setting_boost))
                .setDescription(getString(R.string.notification_setting_boost_des))
                .setChecked(PrefsHelper.isBoostSwitchOn(this));
        boostItem = itemBuilder.build();

        itemBuilder = new NotificationItem.ItemBuilder()//垃圾通知
                .setInstallVerCompliance(installVerCompliance)
                .setId(3)
                .setTitle(getString(R.string.notification_setting_junk))
                .setDescription(getString(R.string.notification_setting_junk_des))
                .setChecked(PrefsHelper.isCleanSwitchOn(this));
        junkItem = itemBuilder.build();

        // Setter order does not matter here; the id is set after the title, unlike the other
        // builders.
        itemBuilder = new NotificationItem.ItemBuilder()//CPU降温通知
                .setInstallVerCompliance(installVerCompliance)
                .setTitle(getString(R.string.notification_setting_cpu))
                .setDescription(getString(R.string.notification_setting_cpu_des))
                .setId(4)
                .setChecked(PrefsHelper.isCpuSwitchOn(this));
        cpuItem = itemBuilder.build();

        itemBuilder = new NotificationItem.ItemBuilder()//省电通知
                .setInstallVerCompliance(installVerCompliance)
                .setId(5)
                .setTitle(getString(R.string.notification_setting_battery))
                .setDescription(getString(R.string.notification_setting_battery_des))
                .setChecked(PrefsHelper.isBatterySwitchOn(this));
        batteryItem = itemBuilder.build();

        itemBuilder = new NotificationItem.ItemBuilder()//充电急速提升
                .setInstallVerCompliance(installVerCompliance)
                .setId(8)
                .setTitle(getString(R.string.setting_charging_improver_des))
                .setDescription(getString(R.string.charging_reminder_des))
                .setChecked(PrefsHelper.isChargingImproverSwitchOn(this));
        chargingItem = itemBuilder.build();

        // The security row is added only in the non-compliant flat list, but case 6 in
        // handleItemSwitch still saves it.
        itemBuilder = new NotificationItem.ItemBuilder()//安全防护通知
                .setInstallVerCompliance(installVerCompliance)
                .setId(6)
                .setTitle(getString(R.string.notification_setting_Security))
                .setDescription(getString(R.string.notification_setting_Security_des))
                .setChecked(PrefsHelper.isSecuritySwitchOn(this));
        securityItem = itemBuilder.build();

        itemBuilder = new NotificationItem.ItemBuilder()//手机状态检测通知
                .setInstallVerCompliance(installVerCompliance)
                .setId(7)
                .setTitle(getString(R.string.notification_setting_analysis_title))
                .setDescription(getString(R.string.notification_setting_analysis_desc))
                .setChecked(PrefsHelper.isAnalysisSwitch(this));
        analysisItem = itemBuilder.build();

        itemBuilder = new NotificationItem.ItemBuilder()//应用安装提示通知
                .setInstallVerCompliance(installVerCompliance)
                .setId(9)
                .setTitle(getString(R.string.notification_setting_uninstall))
                .setDescription(getString(R.string.notification_setting_uninstall_des))
                .setChecked(PrefsHelper.getBoolean(this, "uninstall_switch", true));//卸载开关
        uninstallItem = itemBuilder.build();

        itemBuilder = new NotificationItem.ItemBuilder() //接收文件
                .setInstallVerCompliance(installVerCompliance)
                .setId(12)
                .setTitle(getString(R.string.notificatoin_receive))
                .setChecked(PrefsHelper.getBoolean(this, "notification_receive_switch", true));
        receiveItem = itemBuilder.build();

        itemBuilder = new NotificationItem.ItemBuilder() //发送文件
                .setInstallVerCompliance(installVerCompliance)
                .setId(13)
                .setTitle(getString(R.string.notification_transfer))
                .setChecked(PrefsHelper.getBoolean(this, "notification_transfer_switch", true));
        transferItem = itemBuilder.build();

        itemBuilder = new NotificationItem.ItemBuilder() //正在传输
                .setInstallVerCompliance(installVerCompliance)
                .setId(14)
                .setTitle(getString(R.string.notification_ongoing))
                .setChecked(PrefsHelper.getBoolean(this, "notification_ongoing_switch", true));
        ongoingItem = itemBuilder.build();

        // Id 11, titled like the toolbar group header; toggling it also shows or hides the
        // notification UI.
        itemBuilder = new NotificationItem.ItemBuilder()
                .setInstallVerCompliance(installVerCompliance)
                .setId(11)
                .setTitle(getString(R.string.notification_group_toolbar))
                .setChecked(PrefsHelper.getBoolean(this, "notification_toolbar", true));
        toolbarItem = itemBuilder.build();

        securityAndUninstallItems.add(uninstallItem);
        securityAndUninstallItems.add(analysisItem);

        toolbarItems.add(toolbarItem);

        // Worked example for the grouped layout with every preference on: if isInstallFromSetting
        // is true there are 17 rows (4 headers, 5 master switches, 8 switches), and if it is false
        // the cpu, battery and charging rows make 20. With the all switch off there is 1 row.
        if (installVerCompliance) {
            visibleItems.add(allItem);
            // 如果总开关是开着的，添加其他
            if (isAllNotificationOn) {

                visibleItems.add(optimizationItem);
                visibleItems.add(funcAllItem);

                // Reads the preference again rather than funcAllItem; both hold the same value at
                // build time.
                if (PrefsHelper.getBoolean(this, "notification_func_all_switch", true)) {
                    visibleItems.add(boostItem);
                    visibleItems.add(junkItem);

                    if (!isInstallFromSetting) {
                        visibleItems.add(cpuItem);
                        visibleItems.add(batteryItem);
                        visibleItems.add(chargingItem);
                    }
                }

                visibleItems.add(appAnalysisItem);
                visibleItems.add(analysisAllItem);

                if (PrefsHelper.getBoolean(this, "notification_Analysis_all_switch", true)) {
                    visibleItems.add(uninstallItem);
                    visibleItems.add(analysisItem);
                }

                visibleItems.add(groupToolbarItem);
                visibleItems.add(toolbarAllItem);

                if (PrefsHelper.getBoolean(this, "notification_toolbar_all_switch", true)) {
                    visibleItems.add(toolbarItem);
                }

                visibleItems.add(transferTitleItem);
                visibleItems.add(transferAllItem);

                if (PrefsHelper.getBoolean(this, "notification_transfer_all_switch", true)) {
                    visibleItems.add(receiveItem);
                    visibleItems.add(transferItem);
                    visibleItems.add(ongoingItem);
                }
            }
        } else {
            // The flat list has no master switches or headers and ignores isInstallFromSetting, so
            // it never triggers refreshItems.
            visibleItems.add(boostItem);
            visibleItems.add(junkItem);
            visibleItems.add(cpuItem);
            visibleItems.add(batteryItem);
            visibleItems.add(chargingItem);
            visibleItems.add(securityItem);
            visibleItems.add(analysisItem);
        }

        adapter = new NotificationSettingAdapter(this);//初始化适配器
        // The click listener indexes visibleItems by adapter position, so the adapter rows must
        // stay in the same order as visibleItems; refreshItems keeps this by handing the same list
        // to setList.
        adapter.addData(visibleItems);
        // Child clicks are raised only for the switch view with this id, so tapping elsewhere on a
        // row changes nothing.
        adapter.addChildClickViewIds(R.id.switchcompat_setting_notificaiton_boost);

        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            if (view instanceof SwitchCompat) {
                NotificationItem item = visibleItems.get(position);
                // Copies the switch's new state into the item before handleItemSwitch reads it
                // back through mConfigItem.
                item.mConfigItem.setChecked(((SwitchCompat) view).isChecked());
                handleItemSwitch(item);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(adapter);//设置适配器
    }

    /**
     * Must run before buildItems, which uses recyclerView, isInstallFromSetting and
     * installVerCompliance.
     */
    private void initView() {
        setContentView(R.layout.activity_setting_notification);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.notification_setting_title);
        Analytics.logEvent(this, "setting_notification_pv");
        recyclerView = findViewById(R.id.notify_setting_list);

        isInstallFromSetting = DeviceStateUtils.isCpuCoolerAvailable(this);//是否为功能列表安装

        installVerCompliance = DeviceStateUtils.isNewVersionUser(this);//是否为兼容版本用户
        Log.e("dev---", "installVerCompliance" + installVerCompliance);

        // The "from" extra is set to "notice" when NotifySplashActivity opens this screen for type
        // 7.
        String from = getIntent().getStringExtra("from");

        // The install_setting_pv event is logged only when a non-empty "from" is present and
        // isInstallFromSetting is false.
        if (!TextUtils.isEmpty(from) && !isInstallFromSetting) {
            final HashMap<String, String> map = new HashMap<>();
            map.put("from", from);
            Analytics.logEvent(NotificationSettingActivity.this, "install_setting_pv", map);
        }

    }

    /**
     * The single backing list for the adapter; buildItems fills it once and refreshItems clears
     * and refills it.
     */
    private List<NotificationItem> visibleItems = new ArrayList<>();
    private List<NotificationItem> securityAndUninstallItems = new ArrayList<>();//应用安装检测栏
    private List<NotificationItem> toolbarItems = new ArrayList<>();//工具栏


    //点击即时刷新
    private void refreshItems() { //刷新布局
        // Rebuilds the grouped layout from the current preferences, in the same order as the
        // compliant branch of buildItems. It is reached only through master switches, which exist
        // only in that layout.
        visibleItems.clear();
        visibleItems.add(allItem);

        // handleItemSwitch writes the preference before calling this method, so these reads
        // already see the toggle that caused the refresh.
        boolean isAllNotificationOn = PrefsHelper.getBoolean(this, "notification_all_switch", true);
        boolean isFuncAllOn = PrefsHelper.getBoolean(this, "notification_func_all_switch", true);
        boolean isAnalysisAllOn = PrefsHelper.getBoolean(this, "notification_Analysis_all_switch", true);
        boolean toolbarAllOn = PrefsHelper.getBoolean(this, "notification_toolbar_all_switch", true);
        boolean transferAllOn = PrefsHelper.getBoolean(this, "notification_transfer_all_switch", true);

        // 如果总开关是开着的，添加其他
        if (isAllNotificationOn) {

            visibleItems.add(optimizationItem);
            visibleItems.add(funcAllItem);

            if (isFuncAllOn) {
                visibleItems.add(boostItem);
                visibleItems.add(junkItem);
                if (!isInstallFromSetting) {
                    visibleItems.add(cpuItem);
                    visibleItems.add(batteryItem);
                    visibleItems.add(chargingItem);
                }
            }

            visibleItems.add(appAnalysisItem);
            visibleItems.add(analysisAllItem);

            if (isAnalysisAllOn) {
                visibleItems.add(uninstallItem);
                visibleItems.add(analysisItem);
            }

            visibleItems.add(groupToolbarItem);
            visibleItems.add(toolbarAllItem);

            if (toolbarAllOn) {
                visibleItems.add(toolbarItem);
            }

            visibleItems.add(transferTitleItem);
            visibleItems.add(transferAllItem);

            if (transferAllOn) {
                visibleItems.add(receiveItem);
                visibleItems.add(transferItem);
                visibleItems.add(ongoingItem);
            }
        }

        // Replaces the adapter's rows so positions match the rebuilt visibleItems again.
        adapter.setList(visibleItems);
    }


    private void reportNotifyProperty() {
        // Builds a 16-digit string of 1s and 0s in a fixed order, taken from each item's in-memory
        // state rather than from preferences. Hidden rows keep the state they had at build time or
        // at their last toggle. The security item and the headers are not included. Example:
        // everything on except cpu gives "1111011111111111".
        StringBuffer buffer = new StringBuffer();
        int allAISwitch = allItem.mConfigItem.isChecked() ? 1 : 0;
        int funAllSwitch = funcAllItem.mConfigItem.isChecked() ? 1 : 0;
        int boostSwitch = boostItem.mConfigItem.isChecked() ? 1 : 0;
        int junkSwitch = junkItem.mConfigItem.isChecked() ? 1 : 0;
        int cpuSwitch = cpuItem.mConfigItem.isChecked() ? 1 : 0;
        int batterySwitch = batteryItem.mConfigItem.isChecked() ? 1 : 0;
        int accelerateSwitch = chargingItem.mConfigItem.isChecked() ? 1 : 0;
        int analysisAllSwitch = analysisAllItem.mConfigItem.isChecked() ? 1 : 0;
        int uninstallSwitch = uninstallItem.mConfigItem.isChecked() ? 1 : 0;
        int analysisSwitch = analysisItem.mConfigItem.isChecked() ? 1 : 0;
        int toolAllSwitch = toolbarAllItem.mConfigItem.isChecked() ? 1 : 0;
        int toolbarSwitch = toolbarItem.mConfigItem.isChecked() ? 1 : 0;
        int transferAllSwitch = transferAllItem.mConfigItem.isChecked() ? 1 : 0;
        int receiveSwitch = receiveItem.mConfigItem.isChecked() ? 1 : 0;
        int sendSwitch = transferItem.mConfigItem.isChecked() ? 1 : 0;
        int ongoingSwitch = ongoingItem.mConfigItem.isChecked() ? 1 : 0;

        String compliance = buffer.append(allAISwitch)
                .append(funAllSwitch)
                .append(boostSwitch)
                .append(junkSwitch)
                .append(cpuSwitch)
                .append(batterySwitch)
                .append(accelerateSwitch)
                .append(analysisAllSwitch)
                .append(uninstallSwitch)
                .append(analysisSwitch)
                .append(toolAllSwitch)
                .append(toolbarSwitch)
                .append(transferAllSwitch)
                .append(receiveSwitch)
                .append(sendSwitch)
                .append(ongoingSwitch)
                .toString();
        Log.e("NotifyCompliance", "updateNotifyProperty: " + compliance);
        // Stored as the Firebase user property "notification_setting", overwriting the previous
        // value on each toggle.
        FirebaseEvent.getInstance().setUserProperty("notification_setting", compliance);
    }


    /**
     * 根据开关配置更新通知栏
     *
     * @param item
     */
    private void handleItemSwitch(NotificationItem item) {
        // Maps the item id to its preference key and saves the new state. Ids 1, 11 and 17 first
        // send a show or hide command for the notification UI. Ids 10 and any unknown id store
        // nothing.
        int itemTag = item.mConfigItem.getId();
        boolean isChecked = item.mConfigItem.isChecked();

        switch (itemTag) {
            case 1:
                // Sends the show or hide command at once so the notification UI changes before the
                // preference is saved.
                switchNotificationUi(isChecked);//开关即时生效
                PrefsHelper.setBoolean(this, "notification_all_switch", isChecked);
                break;

            case 2:
                PrefsHelper.setBoostSwitch(this, isChecked);
                break;

            case 3:
                PrefsHelper.setCleanSwitch(this, isChecked);
                break;

            case 4:
                PrefsHelper.setCpuSwitch(this, isChecked);
                break;

            case 5:
                PrefsHelper.setBatterySwitch(this, isChecked);
                break;

            case 6:
                PrefsHelper.setSecuritySwitch(this, isChecked);
                break;

            case 7:
                PrefsHelper.setAnalysisSwitch(this, isChecked);
                break;

            case 9:
                PrefsHelper.setBoolean(this, "uninstall_switch", isChecked);
                break;

            case 8:
                PrefsHelper.setChargingImproverSwitch(this, isChecked);
                break;

            case 11:
                switchNotificationUi(isChecked);
                PrefsHelper.setBoolean(this, "notification_toolbar", isChecked);
                break;

            case 12:
                PrefsHelper.setBoolean(this, "notification_receive_switch", isChecked);
                break;

            case 13:
                PrefsHelper.setBoolean(this, "notification_transfer_switch", isChecked);
                break;
            case 14:
                PrefsHelper.setBoolean(this, "notification_ongoing_switch", isChecked);
                break;

            case 15:
                PrefsHelper.setBoolean(this, "notification_func_all_switch", isChecked);
                break;
            case 16:
                PrefsHelper.setBoolean(this, "notification_Analysis_all_switch", isChecked);
                break;
            case 17:
                switchNotificationUi(isChecked);
                PrefsHelper.setBoolean(this, "notification_toolbar_all_switch", isChecked);
                break;
            case 18:
                PrefsHelper.setBoolean(this, "notification_transfer_all_switch", isChecked);
                break;
            default:
                break;
        }

        // 总开关变化时刷新列表
        if (itemTag == 1 || itemTag == 15 || itemTag == 17
                || itemTag == 16 || itemTag == 18) {
            // The ids tested are exactly the five master switches; the rebuild runs after the
            // preference write above so it reads the new value.
            refreshItems();
        }

        // Only compliant-version users get the property; flat-list toggles update preferences
        // alone.
        if (installVerCompliance) {
            reportNotifyProperty();
        }
    }

    /**
     * Sends "show" to NotificationUiService when on and "hide_notify" when off.
     */
    private void switchNotificationUi(boolean show) {
        if (show) {
            NotificationUiService.sendCommand(this, "show");
        } else {
            NotificationUiService.sendCommand(this, "hide_notify");
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first because buildItems reads recyclerView and the flags it sets.
        initView();
        buildItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs six switch states as "true" or "false" strings read from preferences, so toggles
        // made on this screen are included.
        HashMap<String, String> properties = new HashMap<>();
        properties.put("boost", String.valueOf(PrefsHelper.isBoostSwitchOn(NotificationSettingActivity.this)));//增强
        properties.put("battery", String.valueOf(PrefsHelper.isBatterySwitchOn(NotificationSettingActivity.this)));//省电
        properties.put("junk", String.valueOf(PrefsHelper.isCleanSwitchOn(NotificationSettingActivity.this)));
        properties.put("cpu", String.valueOf(PrefsHelper.isCpuSwitchOn(NotificationSettingActivity.this)));
        properties.put("security", String.valueOf(PrefsHelper.isSecuritySwitchOn(NotificationSettingActivity.this)));//防护通知
        properties.put("install", String.valueOf(PrefsHelper.getBoolean(NotificationSettingActivity.this, "uninstall_switch", true)));
        Analytics.logEvent(NotificationSettingActivity.this, "setting_notification_ondestroy", properties);
    }

}
