/*
 * Turns one member's temperature history into a JSON object for export. saveMemberDataInJson reads
 * the member's guid, name and age, builds a data array by calling saveiFeverDataInJson for each
 * index of the history list given to the constructor, and adds the app version from getVersion.
 */
package com.solrira.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.greendao.HistoricalDataInfo;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExportJson {
    private Activity exportActivity;
    private ArrayList<HistoricalDataInfo> historyList = new ArrayList<>();

    public ExportJson(Activity activity, ArrayList<HistoricalDataInfo> historyList){
        exportActivity = activity;
        // Replaces the empty list from the field initializer with the caller's list reference,
        // which all later calls read.
        this.historyList = historyList;
    }


    public JSONObject saveMemberDataInJson(MemberMessageInfo messageInfo) throws Exception {

        String member_Guid = messageInfo.getMember_guid();
        String member_Name = messageInfo.getMember_Name();
        String member_Age = messageInfo.getMember_Age();
        String myVersion = getVersion();

        JSONArray jsonArray = new JSONArray();
        // An empty history list gives an empty data array rather than a missing key.
        for (int i=0; i<historyList.size(); i++){
            jsonArray.put(saveiFeverDataInJson(i));
        }

        JSONObject jo = new JSONObject();
        jo.put("member_guid", member_Guid);
        jo.put("data", jsonArray);
        jo.put("member_age", member_Age);
        jo.put("member_name", member_Name);
        jo.put("version", myVersion);

        return jo;
    }

    /**
     * Index must be within historyList, otherwise get throws IndexOutOfBoundsException.
     */
    public JSONObject saveiFeverDataInJson(int Index) throws Exception {

        JSONObject data = new JSONObject();

        data.put("iFever_time", historyList.get(Index).getCurrent_time());
        // The temperature is stored as a string with the Celsius sign, so 36.8 becomes "36.8℃".
        data.put("iFever_temperature", historyList.get(Index).getTemperature() + "℃");
        data.put("iFever_stamp", historyList.get(Index).getTimestamp());

        return data;
    }

    private String getVersion(){
        String versionName;
        try {
            PackageManager manager = exportActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(exportActivity.getPackageName(), 0);
            versionName = info.versionName;

        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the version string resource when the package lookup fails.
            versionName = exportActivity.getResources().getString(R.string.version);
        }
        return versionName;
    }
}
