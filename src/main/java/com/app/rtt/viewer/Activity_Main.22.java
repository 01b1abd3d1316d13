package com.app.rtt.viewer;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.settings.DeviceActivity;
import com.app.rtt.settings.TarifParams;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lib.customtools.CustomTools;
import com.lib.customtools.HttpTools;
import com.lib.customtools.WebApi;
import com.lib.downloadfile.DownloadParam;
import com.lib.logger.Logger;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;

public class Activity_Main extends AppCompatActivity
        implements
        ThreadComplete,
        IRegisterReceiver,
        CheckLoginTaskComplete
{

    private ArrayList<Commons.DeviceInfo> devices;
    private GeoPoint current_device = null;
    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;
    private boolean isStart;
    private TarifParams tarifParams;
    private ProgressBar progress;
    private MapController mMapController;

    private int login_approved = 0;

    private TaskGetMultipleDevicesPosition devicesPosition;
    private MarkerFactory markerInfo;
    private String oldUsername;

    private ActivityResultLauncher<Intent> loginActivityLauncher;

    /**
     * Разбор списка устройств, полученного с сервера
     * @param result API-ответ с сервера со списком устройств
     */
    private void initDevices(String result) {

        if (result == null || result.length() == 0) {
            CustomTools.ShowToast(Activity_Main.this, getText(R.string.signalling_error_update_devices).toString());
            Logger.i("TaskUpdateDevicesList", "Loading failed", true);
            return;
        } else {
            Logger.i("RTTViewer_Activity_Main", "Load devices. Request: " + result, true);
        }

        JSONObject jwrapper = null;

        try {
            jwrapper = new JSONObject(new String(result));
        } catch (JSONException e) {
            Logger.e("RTTViewer_Activity_Main", "", e, false);
        }

        String apiResponce = "";
        try {
            if (jwrapper != null) {
                apiResponce = jwrapper.getString("result");

                //режим возможной проверки пароля в приложении
                if(jwrapper.isNull("apppass")) {
                    settings_editor.putInt("apppass", 0).commit();
                } else {
                    settings_editor.putInt("apppass", jwrapper.getInt("apppass")).commit();
                }
            }

        } catch (JSONException e) {
            Logger.e("RTTViewer_Activity_Main", "", e, false);
        }

        //если список устройств успешно загружен
        if(apiResponce.equalsIgnoreCase("ok")){
            //сохраняем полученный список устройств
            settings_editor.putString("pref_devices_list", result);
            settings_editor.commit();

            //обновляем данные об устройствах в фабрике маркеров
            if(markerInfo != null){
                markerInfo.updateDevices();
            }

            if(devices != null){
                devices.clear();
            }
            else {
                devices = new ArrayList<>();
            }
            try {

                ArrayList <Commons.DeviceInfo> devices_list = Commons.ParseDevices(Activity_Main.this, settings.getString("pref_devices_list", ""), false);
                if(devices_list != null && devices_list.size() != 0) {
                    devices.addAll(devices_list);
                }

            } catch (JSONException e) {
                Logger.e("RTTViewer_Activity_Main", "", e, false);
            }

            if(devices == null) {
                devices = new ArrayList<>();
            }

            //если были показаны статические объекты, то после обновления списка объектов их снова нужно показать
            if(settings.getBoolean("statobjs_show_hide", false)) {
                showStatObjects();
            }

            //заполняем раскрывающийся список в меню
            createLinkDevices();

            //если задана учётная запись, заполняем список устройств для слежения
            if(!settings.getString("pref_lgt_login", "").equals("")
                    && !settings.getString("pref_lgt_passwd", "").equals("")) {

                ArrayList<String> bufferStrings = new ArrayList<>();
                String checkedItems = settings.getString("checked_items", "");

                if (!checkedItems.equals("")) {
                    String[] checkedItemsArray = checkedItems.split(";");
                    for (String str : checkedItemsArray) {
                        if (!bufferStrings.contains(str))
                            bufferStrings.add(str);
                    }
                }

                //помечаем выбранные галочками объекты с полученными настройками, для последующего опроса с сервера
                DeviceActivity.setDeviceEnable(Activity_Main.this, settings, bufferStrings, devices, settings.getBoolean("device_nocheck", false), settings.getInt("select_limit", 4));

                //если среди отмеченных объектов есть текущий, он и остаётся текущим, иначе текущим становится
                //первый отмеченный пользователем
                boolean hasCheckedDevice = false;
                boolean has_current_checked_device = false;
                String dev_cod_tmp = getCurrentDevice();
                Commons.DeviceInfo current_checked_device = null;
                for (Commons.DeviceInfo dev : devices) {
                    if (dev.isChecked()) {
                        if (dev.GetHideCode().equals(dev_cod_tmp)) {
                            has_current_checked_device = true;
                        }
                        if (current_checked_device == null) current_checked_device = dev;
                        hasCheckedDevice = true;
                    }
                }

                //если ни один из объектов не выбран, выводим панель с выбором объекта
                if (!hasCheckedDevice)
                    showDeviceAlert(true);

                //если в выделенных нет текущего выбранного средства,
                // то ищем среди отмеченных и назначаем
                if (!has_current_checked_device) {
                    if (current_checked_device != null) {
                        setCurrentDevice(current_checked_device);
                        current_device = GetCurrentDevicePosition();

                        if (current_device != null) {
                            try {
                                mMapController.setCenter(current_device);
                                mMapController.animateTo(current_device);

                            } catch (NullPointerException e) {
                                Logger.e("RTTViewer_Activity_Main", "", e, false);
                            }
                        }
                    }
                }
                if (bufferStrings.size() != 0) {
                    if(progress != null) progress.setVisibility(View.VISIBLE);
                    startDevicePositionTask();
                    StartTimer();
                }

                //если список пуст или в нём только демо-объект, то предупреждаем и предлагаем перейти к выбору объектов
                if ((devices.size() == 1 && devices.get(0).GetHideCode().equals("86456123453142658763587"))
                        || devices.size() == 0) {
                    MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(Activity_Main.this);
                    b.setTitle(getString(R.string.block_device_title));
                    b.setIcon(R.drawable.ic_warning_dialog_material);
                    b.setMessage(getString(R.string.demo_warning));
                    if (!tarifParams.isHideSettings()) {
                        b.setPositiveButton(R.string.nav_signal_device, (dialog, which) -> {
                            Intent new_intent = new Intent(Activity_Main.this, DeviceActivity.class);
                            new_intent.putExtra("nocheck", settings.getBoolean("device_nocheck", false));
                            startActivityForResult(new_intent, 500);
                        });
                    }
                    b.setNegativeButton(R.string.button_later, (dialog, which) -> { });
                    b.show();
                }

                Logger.i("TaskUpdateDevicesList", "Data loaded", true);

            } else {
                //если учётка не задана, все радикально меняем на демо ключ
                if(!WebApi.getMonitoringPlatform(Activity_Main.this, "").equals("") &&
                        !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(Activity_Main.this, ""))){
                    settings_editor.putString("checked_items", "");
                } else {
                    settings_editor.putString("checked_items", "86456123453142658763587" + ";");
                }
                settings_editor.commit();

                //не ставим галку на объекте
                if(!WebApi.getMonitoringPlatform(Activity_Main.this, "").equals("") &&
                        !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(Activity_Main.this, ""))) {
                } else {
                    for (Commons.DeviceInfo dev : devices) {
                        if (dev.GetHideCode().equals("86456123453142658763587")) {
                            dev.SetChecked(true);
                        }
                    }

                    startDevicePositionTask();
                    StartTimer();
                }
                Logger.i("TaskUpdateDevicesList", "Demo data loaded", true);

                boolean hasCheckedDevice = false;
                for (Commons.DeviceInfo dev : devices) {
                    if (dev.isChecked()) {
                        hasCheckedDevice = true;
                    }
                }

                //если ни один из объектов не выбран, выводим панель с выбором объекта
                if (!hasCheckedDevice)
                    showDeviceAlert(true);

                if(progress != null) progress.setVisibility(View.VISIBLE);
                StartTimer();
            }

            //неправильно выбран сервер, при текущей учётной записи
        } else if(result.contains("result\":\"001")){

            if(!WebApi.getMonitoringPlatform(Activity_Main.this, "").equals("") &&
                    !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(Activity_Main.this, ""))){
                settings_editor.putString("pref_devices_list", "").commit();
            } else {
                if (!settings.getString("pref_lgt_login", "").contains("*")) {
                    //для нулевой учетки используем особый ответ, с разрешённым демо-объектом
                    settings_editor.putString("pref_devices_list", "{\"result\":\"ok\",\"cdev\":\"1\",\"Data\": [{\"username\"=\"robot\",\"code\"=\"86456123453142658763587\",\"device\"=\"GPS Robot\",\"devname\"=\"Demo tracker\",\"icon\"=\"2\"}]}").commit();
                } else {
                    settings_editor.putString("pref_devices_list", "").commit();
                }
            }

            if(devices != null){
                devices.clear();
            }
            else {
                devices = new ArrayList<>();
            }
            try {
                ArrayList <Commons.DeviceInfo> devices_list = Commons.ParseDevices(Activity_Main.this, settings.getString("pref_devices_list", ""), false);
                if(devices_list != null && devices_list.size() != 0) {
                    devices.addAll(devices_list);
                }
            } catch (JSONException e) {
                Logger.e("RTTViewer_Activity_Main", "", e, false);
            }

            //заполняем раскрывающийся список в меню
            createLinkDevices();

            boolean hasCheckedDevice = false;
            for (Commons.DeviceInfo dev : devices) {
                if(dev.isChecked()) {
                    hasCheckedDevice = true;
                }
            }
            //если ни один из объектов не выбран, выводим панель с выбором объекта
            if (!hasCheckedDevice)
                showDeviceAlert(true);
            StartTimer();

        //ошибка сервера
        } else {
            CustomTools.ShowToast(Activity_Main.this, getText(R.string.signalling_error_update_devices).toString());
            Logger.i("TaskUpdateDevicesList", "Loading failed", true);
        }
    }

    @Override
    public void processFinish(String result) {

        //останавливаем анимацию крутящегося кружка
        if(progress != null) progress.setVisibility(View.GONE);

        /*если приложение на старте, то дополнительно сохраняем список объектов*/
        if(isStart){
            initDevices(result);
        }
    }

    /**
     * Подготовка к загрузке картинки
     * @param img_path адрес локального файла-картинки
     * @param elem JSON с параметрами загружаемой картинки
     * @param dataArray массив ссылок на загрузку файлов
     */
    private void addLinkToLoadImage(String img_path, JSONObject elem, ArrayList<DownloadParam> dataArray) throws JSONException {
        Logger.i("RTTViewer_Activity_Main", "file not exist", false);

        //папка, в которую будет загружена картинка
        String folder = "";
        try {
            folder = img_path.substring(0, img_path.lastIndexOf("/"));
            Logger.i("RTTViewer_Activity_Main", folder, false);
        }catch(IndexOutOfBoundsException e){
            Logger.e("RTTViewer_Activity_Main", "", e, true);
        }
        DownloadParam params = new DownloadParam();

        params.set_folder(folder);
        params.set_url(WebApi.getHttpsApiDomainPath(this) + "/" + elem.getString("image"));

        dataArray.add(params);
    }

    //запрос списка статических объектов пользователя
    private String get_stat_objects_list() {
        String login = settings.getString("pref_lgt_login", "");
        String md5String = CustomTools.getMD5String(settings.getString("pref_lgt_passwd", ""));
        Map<String, String> postParams = new HashMap<>();
        postParams.put("username", login);
        postParams.put("passmd", md5String);
        postParams.put("action", "get");
        postParams.put("app", "mda");
        return HttpTools.get_https_post_response(this, WebApi.getStatObjectsPhpPath(this), postParams);
    }

    //текст ошибки по коду ответа на запрос статических объектов
    private String TranslateStatObjAnswer(String code) {
        return code.equalsIgnoreCase("1001") ? getString(R.string.error_code_1001)
                : code.equalsIgnoreCase("1002") ? getString(R.string.error_code_1002)
                : code.equalsIgnoreCase("1003") ? getString(R.string.error_code_1003)
                : code.equalsIgnoreCase("1004") ? getString(R.string.error_code_1004) : "";
    }

    /**
     * Разбор ответа на запрос к API о проверке логина-пароля
     * @param result ответ от сервера после обращений ко всем ссылкам, заданным в параметрах
     */
    @Override
    public void checkLoginProcessFinish(String result) {

        if(result != null && !result.equals("")){

            String APIanswer = "";

            try {
                APIanswer = result.substring(0, 4);

            } catch(StringIndexOutOfBoundsException e) {
                Logger.e("RTTViewer_Activity_Main", "", e, true);
            }

            if(APIanswer.equals("1000")) {
                Logger.i("RTTViewer_Activity_Main", "approved", false);
                //все хорошо
                login_approved = 1;

                /*если приложение на старте, то дополнительно сохраняем список объектов и запускаем слежение*/
                if(progress != null) progress.setVisibility(View.VISIBLE);
                startDevicePositionTask();

            } else {

                Logger.i("RTTViewer_Activity_Main", "not approved", false);
                login_approved = 2;

                //если логин или пароль не заданы, просто запускаем слежение
                if(settings.getString("pref_lgt_login", "").equals("") || settings.getString("pref_lgt_passwd", "").equals("")) {

                    /*если приложение на старте, то дополнительно сохраняем список объектов и запускаем слежение*/
                    if(progress != null) progress.setVisibility(View.VISIBLE);
                    startDevicePositionTask();

                } else {
                    //если регистрация не подтверждена, диалог не показываем
                    if(settings.getInt("reg_state", -1) != 2) {

                        MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(Activity_Main.this);
                        b.setTitle(getString(R.string.error));
                        b.setIcon(R.drawable.ic_warning_dialog_material);
                        b.setMessage(getString(R.string.viewer_login_not_approved));

                        b.setPositiveButton(R.string.change_pass_button, (dialog, which) -> {
                            try {
                                int reg_state_now = settings.getInt("reg_state", -1);
                                Intent intent = Commons.get_login_form_params(getApplicationContext());
                                if(reg_state_now == 2) {
                                    intent.putExtra("reg_not_confirm", true);
                                } else {
                                    intent.putExtra("reg_not_confirm", false);
                                }

                                intent.putExtra("start_from_settings", true);
                                //на случай хостинга
                                String caption_text = getString(R.string.login_form_caption_lgt);
                                boolean local_hosting = false;
                                if(!WebApi.getMonitoringPlatform(Activity_Main.this, "").equals("") &&
                                        !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(Activity_Main.this, ""))) {
                                    caption_text = getString(R.string.login_form_caption_host);
                                    local_hosting = true;
                                }
                                intent.putExtra("reg_hosting", local_hosting);

                                intent.putExtra("login_caption", caption_text);
                                oldUsername = settings.getString("pref_lgt_login", "");
                                loginActivityLauncher.launch(intent);
                            } catch (WindowManager.BadTokenException e) {
                                e.printStackTrace();
                            }
                        });

                        b.setNegativeButton(R.string.close, (dialog, which) -> showErrorMessage(getString(R.string.error_code_1002), "Check login process"));

                        b.show();
                    }
                }
            }
        } else {
            Logger.i("RTTViewer_Activity_Main", "can't be approved. answer null or empty", false);
            login_approved = 3;
        }
    }

    private void startDevicePositionTask() {
        if (devicesPosition == null || !devicesPosition.isAlive()) {
            devicesPosition = new TaskGetMultipleDevicesPosition();
            devicesPosition.start();
        }
    }

    /*ищем все файлы с расширением .map в указанной директории*/
    public static Set<File> findMapFiles(String directory) {
        Set<File> mapFileList = new HashSet<File>();
        File dir = new File(directory);
        if (!dir.exists()) {
            return mapFileList;
        }

        mapFileList.addAll(scan(dir));
        return mapFileList;
    }

    // поиск файлов .map в папке (без вложенных папок)
    private static Collection<? extends File> scan(File f) {
        List<File> buffer = new ArrayList<File>();

        File[] files = f.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.getName().toLowerCase().endsWith(".map")) {
                    return true;
                }
                return false;
            }
        });

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                buffer.add(files[i]);
            }
        }

        return buffer;
    }

    private String getAlarmType(int alarmString){
        String alarm_type = "";
        if(alarmString == 2) {
            alarm_type = getString(R.string.zone_email);
        }

        if(alarmString == 3) {
            alarm_type = getString(R.string.zone_sms);
        }

        if(alarmString == 4) {
            alarm_type = getString(R.string.zone_log);
        }

        if(alarmString == 5) {
            alarm_type = getString(R.string.zone_telegram);
        }

        if(alarmString == 6) {
            alarm_type = getString(R.string.zone_viber);
        }

        if(alarmString == 7) {
            alarm_type = getString(R.string.zone_vk);
        }
        return alarm_type;
    }
}
