/*
 * Loads a tracker's odometer readings and their events from the server on a background thread, and
 * falls back to a copy kept in default shared preferences when the fetch fails. It also sends
 * reading changes and event adds, edits and deletes back to the server. Each request runs on its
 * own Thread and reports through a LiveData: odmLiveData carries the parsed list, setOdmData the
 * id of the odometer whose value was sent, and setEvent the server result code of an event change.
 * The int field result is written by all these threads and holds the outcome of whichever finished
 * last, so observers read getResult after a LiveData fires. setEvent and deleteEvent look up and
 * edit the list already held in odmLiveData, so they need a load to have posted first.
 */
package com.app.rtt.deivcefragments;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OdometrViewModel extends AndroidViewModel {
     private final String Tag = "OdometerViewModel";
     /**
      * Outcome codes stored in result; RESULT_BUFFER_READ means the posted list came from the
      * saved copy rather than from the network.
      */
     public static final int RESULT_OK = 0;
     public static final int RESULT_ERROR = 1;
     public static final int RESULT_EMPTY = 2;
     public static final int RESULT_NO_CONNECTION = 3;
     public static final int RESULT_BUFFER_READ = 4;

     /**
      * Set at the end of the constructor to the most recently built instance, so getInstance
      * returns null until one has been created.
      */
     private static OdometrViewModel instance;

     private MutableLiveData<ArrayList<Odometer>> odmLiveData;
     private MutableLiveData<String> setOdmData;
     private MutableLiveData<String> setEvent;

     /**
      * Starts at RESULT_OK and is then overwritten by the load the constructor starts and by every
      * later request thread.
      */
     private int result = 0;
     private String imei;

     public static OdometrViewModel getInstance(){
         return instance;
     }

     /**
      * imei is assigned before loadData runs because the worker thread reads it; the first
      * odmLiveData post can arrive at any time after this.
      */
     public OdometrViewModel(@NonNull Application application, String imei) {
        super(application);
        odmLiveData = new MutableLiveData<>();
        setOdmData = new MutableLiveData<>();
        setEvent = new MutableLiveData<>();
         this.imei = imei;
         loadData();
         instance = this;
     }

     /**
      * Receives the server result code as a string after each setEvent or deleteEvent request
      * finishes.
      */
     public MutableLiveData<String> getEvent(){
         return setEvent;
     }
     public MutableLiveData<ArrayList<Odometer>> getData(){
         return odmLiveData;
     }

     private void loadData(){
         new Thread(){
             @Override
             public void run() {
                 super.run();
                 Logger.v(Tag, "Start data loading", false);
                 // Starts as RESULT_EMPTY. parseOdometers moves it to RESULT_OK only for a 1000
                 // answer with at least one odometer, and to RESULT_ERROR for an empty response or
                 // bad JSON, so a well-formed non-1000 answer leaves it EMPTY.
                 result = RESULT_EMPTY;
                 String s = "";
                 ArrayList<Odometer> odometers = new ArrayList<>();
                 if (CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
                     s = Commons.loadTrackerOdometers(getApplication().getApplicationContext(), imei);
                     Logger.v(Tag, "Load result: " + s, false);
                     odometers = parseOdometers(s);
                 } else {
                     result = RESULT_NO_CONNECTION;
                 }
                 SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext());
                 // Only ERROR and NO_CONNECTION take this branch. Example: with no network, result
                 // is NO_CONNECTION and s is empty; a saved string is then parsed and result
                 // forced to RESULT_BUFFER_READ over whatever the parse set, while an empty saved
                 // string leaves NO_CONNECTION and an empty list is posted. An OK or EMPTY outcome
                 // instead stores the raw response under imei plus "_odm".
                 if (result != RESULT_OK && result != RESULT_EMPTY) {
                     //Если данные не удалось подучить из сети, читаем старые
                     s = sharedPreferences.getString(imei+"_odm", "");
                     if (s.length() != 0) {
                         odometers = parseOdometers(s);
                         result = RESULT_BUFFER_READ;
                     }
                 } else {
                     //Если данные получены из сети, сохраняем их
                     sharedPreferences.edit().putString(imei+"_odm", s).commit();
                 }
                 Logger.v(Tag, "Data load complete", false);
                 // postValue is needed because this runs off the main thread; the list is posted
                 // even when empty, so observers always hear that the load ended.
                 odmLiveData.postValue(odometers);
             }

             // Expects a JSON array whose first object has result and data. Element 0 of data
             // carries the readings odometr1 to odometr3 and cntval, and each later element is a
             // serialized EventOdm.
             private ArrayList<Odometer> parseOdometers(String response){
                 ArrayList<Odometer> odm = new ArrayList<>();
                 try {
                     if (response != null && response.length() != 0) {
                         JSONArray jsonArray = new JSONArray(response);
                         JSONObject jsonObject = jsonArray.getJSONObject(0);
                         int operationResult = 0;
                         if (!jsonObject.isNull("result")) operationResult = jsonObject.getInt("result");
                         // 1000 is the success code that every server reply in this class is
                         // compared against.
                         if (operationResult == 1000) {
                             JSONArray data = jsonObject.getJSONArray("data");
                             int cntVal = -1;
                             for (int i = 0; i < data.length(); i++){
                                 if (i == 0) {
                                     JSONObject dataItem = jsonObject.getJSONArray("data").getJSONObject(i);
                                     // All three entries get id 1; what the event lookup below
                                     // relies on is their list position (0, 1, 2).
                                     Odometer giseOdm = new Odometer(1, (float) dataItem.getDouble("odometr1"));
                                     Odometer soupOdm = new Odometer(1, (float) dataItem.getDouble("odometr2"));
                                     Odometer wtrOdm = new Odometer(1, (float) dataItem.getDouble("odometr3"));
                                     odm.add(giseOdm);
                                     odm.add(soupOdm);
                                     odm.add(wtrOdm);
                                     if (!dataItem.isNull("cntval")) {
                                         cntVal = dataItem.getInt("cntval");
                                     }
                                 } else if (i > 0 && cntVal > 0){
                                     String odmEvent = jsonObject.getJSONArray("data").get(i).toString();
                                     Gson gson = new Gson();
                                     EventOdm item = gson.fromJson(odmEvent, EventOdm.class);
                                     if (item != null) {
                                         // odometerId is 1-based: an event with odometr 2 goes to
                                         // index 1, the entry built from odometr2.
                                         odm.get(item.getOdometerId() - 1).addEvent(item);
                                     }
                                 }
                             }
                             if (odm.size() != 0) result = RESULT_OK;
                         }
                     } else {
                         result = RESULT_ERROR;
                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                     result = RESULT_ERROR;
                 }
                 return odm;
             }
         }.start();
     }

     /**
      * Starts another background load without stopping earlier ones, so whichever posts last sets
      * the list and result.
      */
     public void reload(){
         loadData();
     }

     /**
      * Returns the last outcome written by any request, not necessarily the one whose LiveData
      * just fired.
      */
     public int getResult(){
         return result;
     }
     /**
      * Sends one reading and sets RESULT_OK only for a 1000 reply. The odometer id is posted to
      * setOdmData whatever the outcome, and the cached list is not changed here.
      */
     public void setOdometerValue(int odometerId, float odometerValue){
         new Thread(){
             @Override
             public void run() {
                 super.run();
                 Logger.v(Tag, "Set new odometer value to server", false);
                 if (CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
                     String s = Commons.sendOdometerValue(getApplication().getApplicationContext(), imei, odometerId, odometerValue);
                     Logger.v(Tag, "Request result: " + s, false);
                     if (s != null && s.length() != 0) {
                         try {
                             JSONArray data = new JSONArray(s);
                             JSONObject jo = data.getJSONObject(0);
                             // This local shadows the field inside the try block, hence the
                             // qualified OdometrViewModel.this.result writes; the no-connection
                             // branch below is outside its scope and so writes the field directly.
                             int result = 0;
                             if (!jo.isNull("result")) result = jo.getInt("result");
                             if (result == 1000) {
                                 OdometrViewModel.this.result = RESULT_OK;
                             } else {
                                 OdometrViewModel.this.result = RESULT_ERROR;
                             }
                         } catch (JSONException e) {
                             e.printStackTrace();
                             OdometrViewModel.this.result = RESULT_ERROR;
                         }
                     } else {
                         OdometrViewModel.this.result = RESULT_ERROR;
                     }
                 } else {
                     result = RESULT_NO_CONNECTION;
                 }
                 Logger.v(Tag,"Set new odometer value to server finished", false);
                 setOdmData.postValue(String.valueOf(odometerId));
             }
         }.start();
     }

     /**
      * An event whose id is -1 is treated as new: on success the server's ido value becomes its id
      * and it is appended to its odometer's list. Any other id replaces the stored event with the
      * same id. The edited list is reposted only on RESULT_OK, while setEvent always receives the
      * raw result code.
      */
     public void setEvent(EventOdm event){
         new Thread(){
             @Override
             public void run() {
                 super.run();
                 Logger.v(Tag, "Set new odometer event to server", false);
                 // Stays -1 when there is no network or the reply is empty; a parsed reply without
                 // a result key gives 0.
                 int resultCode = -1;
                 int id = 0;
                 if (CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
                     String s = Commons.sendOdometerEvent(getApplication().getApplicationContext(), imei, event);
                     Logger.v(Tag, "Request result: " + s, false);
                     if (s != null && s.length() != 0) {
                         resultCode = 0;
                         id = 0;
                         try {
                             JSONArray data = new JSONArray(s);
                             JSONObject jo = data.getJSONObject(0);
                             if (!jo.isNull("result")) resultCode = jo.getInt("result");
                             if (!jo.isNull("ido")) id = jo.getInt("ido");
                             if (resultCode == 1000) {
                                 OdometrViewModel.this.result = RESULT_OK;
                             } else {
                                 OdometrViewModel.this.result = RESULT_ERROR;
                             }
                         } catch (JSONException e) {
                             e.printStackTrace();
                             OdometrViewModel.this.result = RESULT_ERROR;
                         }
                     } else {
                         OdometrViewModel.this.result = RESULT_ERROR;
                     }
                 } else {
                     result = RESULT_NO_CONNECTION;
                 }
                 Logger.v(Tag, "Set new odometer value to server finished", false);
                 // This reads the field, since no local named result is in scope here.
                 if (result == RESULT_OK) {
                     ArrayList<Odometer> odm = odmLiveData.getValue();
                     // getEvents returns the list held inside the Odometer, so the changes below
                     // edit the LiveData's current value in place before it is reposted.
                     ArrayList<EventOdm> events = odm.get(event.getOdometerId()-1).getEvents();
                     if (event.getId() != -1) {
                         //Изменение значения события
                         for (int i = 0; i < events.size(); i++) {
                             // If no stored event has the same id, nothing is replaced but the
                             // unchanged list is still reposted.
                             if (event.getId() == events.get(i).getId()) {
                                 events.set(i, event);
                                 break;
                             }
                         }
                     } else {
                         //Добавление нового события
                         EventOdm newEvent = event;
                         // newEvent is the very object the caller passed, so the caller's event
                         // also receives the server id.
                         newEvent.setId(id);
                         events.add(newEvent);
                     }
                     odmLiveData.postValue(odm);
                 }
                 setEvent.postValue(String.valueOf(resultCode));
             }
         }.start();
     }

     /**
      * The event is removed from the cached list only after the server answers 1000, and the
      * edited list is then reposted; a refused delete leaves the list as it was. The network
      * check used elsewhere is not made here.
      */
     public void deleteEvent(String imei, EventOdm event){
         Logger.v(Tag, "Deleting odometer event. Send parameter to server", false);
         new Thread() {
             @Override
             public void run() {
                 super.run();
                 // The event's odometer is located through its 1-based odometer id before the
                 // request is sent, so the list must already be loaded.
                 ArrayList<Odometer> odometers = getData().getValue();
                 ArrayList<EventOdm> events = odometers.get(event.getOdometerId()-1).getEvents();
                 int resultCode = 0;
                 // The local String named result shadows the field, which is why the field is
                 // written as OdometrViewModel.this.result; imei here is the parameter, not the
                 // field.
                 String result = Commons.deleteOdometerEvent(getApplication().getApplicationContext(),imei, event.getId());
                 Logger.v(Tag, "Send result: " + result, false);
                 if (result != null && result.length() != 0) {
                     try {
                         JSONArray jsonArray = new JSONArray(result);
                         JSONObject jsonObject = jsonArray.getJSONObject(0);
                         // getInt throws when result is missing; the catch then leaves resultCode
                         // at 0, which is posted as "0".
                         resultCode = jsonObject.getInt("result");
                         if (resultCode == 1000) {
                             for (int i = 0; i < events.size(); i++){
                                 if (event.getId() == events.get(i).getId()) {
                                     events.remove(i);
                                     break;
                                 }
                             }
                             // The field changes only after a successful delete; the failure paths
                             // leave the previous outcome in place.
                             if (odometers.size() != 0) {
                                 OdometrViewModel.this.result = RESULT_OK;
                             } else {
                                 OdometrViewModel.this.result = RESULT_EMPTY;
                             }
                             odmLiveData.postValue(odometers);
                         }
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                 } else {
                     // -1 marks an empty reply, the same code setEvent posts when nothing usable
                     // came back.
                     resultCode = -1;
                 }
                 setEvent.postValue(String.valueOf(resultCode));
             }
         }.start();
     }

     /**
      * Fires with the odometer id as a string after each setOdometerValue request finishes.
      */
     public MutableLiveData<String> getSetOdmData(){
         return setOdmData;
     }

     /**
      * Lets the provider pass the imei into the constructor. modelClass is not checked, so an
      * OdometrViewModel is returned whatever class is asked for, and the cast is unchecked.
      */
     public static class OdometrViewModelFactory implements ViewModelProvider.Factory{
         private Application mApplication;
         private String imei;

         public OdometrViewModelFactory(Application application, String imei) {
             this.mApplication = application;
             this.imei = imei;
         }
         @NonNull
         @Override
         public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
             return (T)new OdometrViewModel(mApplication, imei);
         }
     }

     /**
      * One reading and its events. The events list is handed out by reference, which is how
      * setEvent and deleteEvent edit the cached data in place.
      */
     public static class Odometer {
         private int id;
         private float value;
         private ArrayList<EventOdm> events;

         /**
          * Keeps the given list object itself, so later changes to it are shared with the caller.
          */
         public Odometer(int id, float value, ArrayList<EventOdm> events) {
             this.id = id;
             this.value = value;
             this.events = events;
         }

         public Odometer(int id, float value) {
             this.id = id;
             this.value = value;
             this.events = new ArrayList<>();
         }

         public Odometer(){
             this.id = 0;
             this.value = 0;
             this.events = new ArrayList<>();
         }

         public int getId() {
             return id;
         }

         public void setId(int id) {
             this.id = id;
         }

         public float getValue() {
             return value;
         }

         public void setValue(float value) {
             this.value = value;
         }

         public ArrayList<EventOdm> getEvents() {
             return events;
         }

         public void setEvents(ArrayList<EventOdm> events) {
             this.events = events;
         }

         public void addEvent(EventOdm event){
             events.add(event);
         }
     }

     /**
      * Gson maps the short JSON keys named in the annotations onto these fields when parsing each
      * event element of data.
      */
     public static class EventOdm {
         @SerializedName("odi")
         private int id;
         @SerializedName("odometr")
         private int odometerId; //Id одометра, к которому относится событие
         @SerializedName("tpe")
         private int eventType; //Тип события
         @SerializedName("tpn")
         private int logType; //Тип записи
         @SerializedName("val")
         private int eventValue; //Величина одометра по событию
         @SerializedName("dsc")
         private String descrition; //Описание
         @SerializedName("d")
         private String date; //Дата
         @SerializedName("rInp")
         private int repeatValue; // Интервал повторения
         @SerializedName("rCh")
         private int repeat; //Признак повторения (1 - да, 0 - нет)

         /**
          * repeat arrives as a boolean and is stored as 1 or 0 to match the integer JSON field.
          */
         public EventOdm(int id, int odometerId, int eventType, int logType, int eventValue, String descrition, String date, boolean repeat, int repeatValue) {
             this.id = id;
             this.odometerId = odometerId;
             this.eventType = eventType;
             this.logType = logType;
             this.eventValue = eventValue;
             this.descrition = descrition;
             this.date = date;
             this.repeatValue = repeatValue;
             this.repeat = repeat ? 1 : 0;
         }

         /**
          * Used when building a fresh event; its id of 0 is not -1, so setEvent would treat it as
          * an edit unless the id is changed.
          */
         public EventOdm(){
            this.id = 0;
            this.odometerId = 0;
            this.eventType = 1;
            this.logType = 2;
            this.eventValue = 0;
            this.descrition = "";
            this.date = "";
            this.repeatValue = 0;
            this.repeat = 0;
         }

         public int getId() {
             return id;
         }

         public void setId(int id) {
             this.id = id;
         }

         public int getOdometerId() {
             return odometerId;
         }

         public void setOdometerId(int odometerId) {
             this.odometerId = odometerId;
         }

         public int getEventType() {
             return eventType;
         }

         public void setEventType(int eventType) {
             this.eventType = eventType;
         }

         public int getLogType() {
             return logType;
         }

         public void setLogType(int logType) {
             this.logType = logType;
         }

         public int getEventValue() {
             return eventValue;
         }

         public void setEventValue(int eventValue) {
             this.eventValue = eventValue;
         }

         public String getDescrition() {
             return descrition;
         }

         public void setDescrition(String descrition) {
             this.descrition = descrition;
         }

         public String getDate() {
             return date;
         }

         public void setDate(String date) {
             this.date = date;
         }

         public int getRepeatValue() {
             return repeatValue;
         }

         public void setRepeatValue(int repeatValue) {
             this.repeatValue = repeatValue;
         }

         /**
          * Any stored value other than 1, including one read from the server, counts as no repeat.
          */
         public boolean isRepeat(){
             return this.repeat == 1;
         }

         public void setRepeat(boolean value){
             this.repeat = value ? 1 : 0;
         }
     }
}
