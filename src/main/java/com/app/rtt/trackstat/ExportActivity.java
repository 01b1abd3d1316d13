/*
 * Lets the user export one device's cached track points to a file in a chosen format, name and
 * folder. onCreate takes the device code and serialized track parameters from the intent, loads
 * the cached points into pnts, and fills the name and folder fields from saved state or from
 * defaults. The export button either asks for a storage folder tree first, with onActivityResult
 * resuming the export once it is granted, or shows progress and starts ExportTask. ExportTask
 * picks a writer by spinner position, and each writer first removes an older file of the same name
 * through deleteOldExportFile. The writer's result code (0 success, 1 failure) is posted back to
 * the main thread as a dialog.
 */
package com.app.rtt.trackstat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.SparseBooleanArray;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.PreferenceManager;

import com.aditya.filebrowser.Constants;
import com.aditya.filebrowser.FolderChooser;
import com.aditya.filebrowser.fileoperations.Operations;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.DeviceModel;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.TrackPath;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.logger.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExportActivity extends AppCompatActivity {

    private LinearLayout fLayout, dLayout;
    private SharedPreferences preferences;
    private String deviceCode = "";
    /**
     * Points loaded once in onCreate; they stay null when there are no usable params or the cache
     * read is empty. The export button checks this list, and ExportTask reads it.
     */
    private ArrayList<DeviceModel> pnts;
    /**
     * The most recently started export thread; cancelling the progress dialog interrupts it.
     */
    private ExportTask exportTask;
    private ProgressDialog pd;
    private AppCompatSpinner typeSpinner;
    /**
     * Request code for the folder chooser used on the older storage path. It differs from the two
     * constants below, so onActivityResult can tell all three results apart.
     */
    private int APP_FOLDER_REQUEST=1;
    private TextView fileText, dirText;
    private Button exportBtn;
    /**
     * Saved to and restored from the instance-state bundle as JSON under the key "selected".
     */
    private SparseBooleanArray selected_devices=new SparseBooleanArray();
    private SparseBooleanArray tempselected=new SparseBooleanArray();
    /**
     * Used when the folder row is tapped; the tree is only stored and no export follows.
     */
    private static final int CHOOSE_FOLDER_REQUEST=5000;
    /**
     * Used when the export button had to ask for a folder first; once the tree is granted, the
     * export starts.
     */
    private static final int EXPORT_BUTTON_REQUEST=5001;
    /**
     * Parsed from the "params" extra; it drives both the cache lookup and the date in the default
     * file name.
     */
    private TrackPath.TrackParams trackParams;
    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied to the base context before super, so resources resolve in the
        // chosen language. SplitCompat is then installed so resources from split modules are
        // reachable from this activity.
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setContentView(R.layout.export_activity_layout);
        Toolbar toolbar=findViewById(com.lgt.updater.R.id.toolbar);
        toolbar.setTitle(getString(R.string.export_track_title));
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v->finish());
        preferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        pd=new ProgressDialog(this);
        pd.setMessage(getString(R.string.exp_message));
        // Cancelling the progress dialog interrupts a running export thread, if there is one.
        pd.setOnCancelListener(dialog -> {
            if(exportTask!=null){
                if(exportTask.isAlive()) exportTask.interrupt();
            }
        });
        typeSpinner=findViewById(R.id.type_spinner);
        fileText=findViewById(R.id.filename_text);
        dirText=findViewById(R.id.dir_text);
        fLayout=findViewById(R.id.file_layout);
        dLayout=findViewById(R.id.dir_layout);
        exportBtn=findViewById(R.id.export_button);
        fLayout.setOnClickListener(v -> setFileText());
        dLayout.setOnClickListener(v -> dirDlg(CHOOSE_FOLDER_REQUEST));
        // The spinner position chosen from this array selects the writer in ExportTask.run: 0 GPX,
        // 1 DOM-built KML, 2 track-style KML, 3 PLT, 4 CSV.
        String []  styles=getResources().getStringArray(R.array.exprot_format);
        ArrayList<String> types=new ArrayList<>();
        for(int i=0;i<styles.length;i++){
            types.add(styles[i]);
        }
        ArrayAdapter arrayAdapter=new ArrayAdapter(getApplicationContext(),R.layout.spinner_row,types);
        // getExtras() is dereferenced directly, so the intent must carry extras with a "code"
        // string.
        deviceCode=getIntent().getExtras().getString("code");
        String inp="";
        if(getIntent().getExtras().getString("params")!=null){
            trackParams= new Gson().fromJson(getIntent().getExtras().getString("params"),TrackPath.TrackParams.class);
            if(trackParams!=null){
                inp=TrackPath.readCache(getApplicationContext(), trackParams,deviceCode);
            }
        }
        // inp stays empty when there is no params extra or it parses to null, and pnts then stays
        // null. In that case the export button shows the error dialog instead of exporting.
        if(inp!=null&&inp.length()!=0) pnts=DeviceModel.fromGson(getApplicationContext(),inp);
        typeSpinner.setAdapter(arrayAdapter);
        // On recreation the fields come back from the bundle written in onSaveInstanceState, and
        // progress is shown again if it was visible.
        if(savedInstanceState!=null){
            fileText.setText(savedInstanceState.getString("name"));
            dirText.setText(savedInstanceState.getString("dir"));
            selected_devices=new Gson().fromJson(savedInstanceState.getString("selected"),new TypeToken<SparseBooleanArray>() {}.getType());
            if(savedInstanceState.containsKey("pd")&&savedInstanceState.getBoolean("pd")) pd.show();
            typeSpinner.setSelection(savedInstanceState.getInt("spin"));
        }
        else{
            String date="";
            // The default name is the device code plus "_" plus the last entry of the track's date
            // list in yyyyMMdd form. For example, code ABC gives "ABC_" followed by eight digits.
            // No extension is added here; ExportTask appends it.
            if(trackParams!=null&&trackParams.getDate()!=null&&trackParams.getDate().size()!=0){
                SimpleDateFormat formatter=new SimpleDateFormat("yyyyMMdd");
                date=formatter.format(trackParams.getDate().get(trackParams.getDate().size()-1).getTime());
            }
            // When there is no track date, the current date from CustomTools is used instead.
            if(date.equals("")){
                date= CustomTools.get_current_date("",0);
            }
            fileText.setText(deviceCode+"_"+date);
            // The last chosen folder is kept in pref_export_folder, with the app path as the
            // fallback.
            dirText.setText(preferences.getString("pref_export_folder",Commons.getAppPath(getApplicationContext())));
        }
        exportBtn.setOnClickListener(v -> {
            if(pnts!=null&&pnts.size()!=0) {
                // True when no folder tree URI has been stored yet.
                boolean folder_uri=preferences.getString("export_folder_tree","").length()==0;
                // On the newer storage API, writing needs a granted folder tree. The dialog asks
                // for one with EXPORT_BUTTON_REQUEST and this click ends, so the export continues
                // in onActivityResult. The listener callbacks do nothing.
                if(FileUtils.isNewApiRequired()&& folder_uri){
                    CustomTools.setAppFoldersDialog(ExportActivity.this, "export_folder_tree",
                            getString(R.string.api31_exp_folder_message),
                            com.lib.logger.R.style.Theme_AppCompat_Dialog, R.drawable.dlg_background,
                            com.lgt.updater.R.drawable.ic_warning_dialog,
                            EXPORT_BUTTON_REQUEST, new CustomTools.OnFolderSelectListener() {
                                @Override
                                public void onCancelDialog() {

                                }

                                @Override
                                public void onNegativeButtonClick() {

                                }

                                @Override
                                public void onPositivButtonClick() {

                                }
                            });
                    return;
                }
                // An exception from showing the dialog is only printed, and the export still
                // starts.
                try {
                    pd.show();
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
                exportTask = new ExportTask();
                exportTask.start();
            }
            else{
                // Shown when no points were loaded, so nothing is written.
                new MaterialAlertDialogBuilder(ExportActivity.this)
                        .setTitle(R.string.error)
                        .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                        .setMessage(R.string.track_export_error)
                        .setPositiveButton(R.string.close,null)
                        .show();
            }
        });
    }
    /**
     * Hiding rather than dismissing keeps the single dialog instance usable for the next
     * pd.show().
     */
    private synchronized void hideProgress(){
        if(pd!=null) pd.hide();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate when savedInstanceState is non-null.
        outState.putString("selected",new Gson().toJson(selected_devices));
        outState.putString("name",fileText.getText().toString());
        outState.putString("dir",dirText.getText().toString());
        outState.putInt("spin",typeSpinner.getSelectedItemPosition());
        if(pd!=null) outState.putBoolean("pd",pd.isShowing());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(pd!=null&&pd.isShowing()) pd.hide();
    }

    /**
     * Runs off the main thread but reads the spinner and the text views directly. result is
     * written here and read later in the lambda posted to the main looper.
     */
    private  class ExportTask extends Thread {

        private int result=0;
        public ExportTask(){
        }

        @Override
        public void run() {
            super.run();

            // Each block tests a different spinner position, so only one writer runs; result stays
            // 0 if no block matches. The path is folder text + "/" + name text + extension, so
            // folder "/x" and name "ABC_1" with GPX give "/x/ABC_1.gpx". Position 1 writes a KML
            // file even when there are no points.
            if(typeSpinner!=null&&typeSpinner.getSelectedItemPosition()==0&&pnts.size()!=0){
                result=generateGfx(new File(dirText.getText().toString()+"/"+fileText.getText().toString()+".gpx"),deviceCode,pnts);
            }
            if(typeSpinner!=null&&typeSpinner.getSelectedItemPosition()==1){
                KML kml=new KML();
                if(pnts!=null&&pnts.size()!=0) kml.addPath(pnts,deviceCode);
                result=kml.writeFile(new File(dirText.getText().toString()+"/"+fileText.getText().toString()+".kml"));
            }
            if(typeSpinner!=null&&typeSpinner.getSelectedItemPosition()==2&&pnts!=null&&pnts.size()!=0){
                result=generateeKml(new File(dirText.getText().toString()+"/"+fileText.getText().toString()+".kml"),deviceCode,pnts);
            }
            if(typeSpinner!=null&&typeSpinner.getSelectedItemPosition()==3&&pnts!=null&&pnts.size()!=0){
                result=generatePlt(new File(dirText.getText().toString()+"/"+fileText.getText().toString()+".plt"),deviceCode,pnts);
            }
            if(typeSpinner!=null&&typeSpinner.getSelectedItemPosition()==4&&pnts!=null&&pnts.size()!=0){
                result=generateCsv(new File(dirText.getText().toString()+"/"+fileText.getText().toString()+".csv"),pnts);
            }

            // The dialog must be built on the main thread, so the result is posted to the main
            // looper. A result of 0 means success and anything else means failure. No dialog is
            // shown once this screen is closing or was destroyed, as by a rotation.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {

                // Progress is hidden before the finishing check, so it is cleared even when no
                // dialog follows.
                hideProgress();
                if (isFinishing() || isDestroyed()) return;

                MaterialAlertDialogBuilder dlgBuilder=new MaterialAlertDialogBuilder(ExportActivity.this);
                dlgBuilder.setTitle(getString(R.string.export_title))
                        .setMessage(getString(result==0?R.string.export_ok:R.string.export_no))
                        .setCancelable(false)
                        .setNegativeButton("ОК",(dialog, which) -> dialog.cancel());
                dlgBuilder.show();
            });
        }
    }
    /**
     * Needs a non-empty list, because the first point's date seeds curdate; the export button only
     * starts the task when pnts has elements. Points are grouped by runs of equal getDate values,
     * so dates A, A, B, A give three trkseg elements. The file is the fixed header, the name, the
     * built segments and the closing tags, in that order.
     */
    public int generateGfx(File file,String deviceCode,ArrayList<DeviceModel> pnts){
        deleteOldExportFile(file);
        String output="";
        // Written inside trk, before the first trkseg.
        String xmlhead="<name>"+deviceCode+"</name>\n";

        output+="<trkseg>\n";
        // The formatter is set to UTC so that the literal 'Z' suffix matches the formatted time.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String curdate=pnts.get(0).getDate();
        for(DeviceModel dm:pnts){
            String nxt;
            if(curdate.equals(dm.getDate())){
                // The time element is the point's UTC time in GPX's ISO 8601 form.
                nxt="<trkpt lat=\""+dm.getLatitude()+"\" lon=\""+dm.getLongitude()+"\">\n"+
                        "<time>"+dateFormat.format(new Date(dm.getUtc()))+"</time>\n"+
                        "<sat>"+dm.getSatCount()+"</sat>\n"+
                        "<ele>"+dm.getAltitude()+"</ele>\n"+
                        "<magvar>"+dm.getAzimuth()+"</magvar>\n"+
                        "<hdop>"+dm.getGpshdop()+"</hdop>\n"+
                        "<pdop>"+dm.getGpsaccuracy()+"</pdop>\n"+
                        "</trkpt>\n";
                output+=nxt;
            }
            else{
                // a new date starts a new track segment
                curdate=dm.getDate();
                // The segment opened before the loop, together with the closing trkseg in the
                // tail, keeps every close paired with an open.
                output+="</trkseg>\n<trkseg>\n";
                nxt="<trkpt lat=\""+dm.getLatitude()+"\" lon=\""+dm.getLongitude()+"\">\n"+
                        "<time>"+dateFormat.format(new Date(dm.getUtc()))+"</time>\n"+
                        "<sat>"+dm.getSatCount()+"</sat>\n"+
                        "<ele>"+dm.getAltitude()+"</ele>\n"+
                        "<magvar>"+dm.getAzimuth()+"</magvar>\n"+
                        "<hdop>"+dm.getGpshdop()+"</hdop>\n"+
                        "<pdop>"+dm.getGpsaccuracy()+"</pdop>\n"+
                        "</trkpt>\n";
                output+=nxt;
            }
        }
        try{
            // false means the file is overwritten rather than appended to.
            FileWriter wrt=new FileWriter(file,false);
            wrt.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n" +
                    "<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" creator=\"LiveGPSTracker\" version=\"1.1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"  xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">\n" +
                    "<metadata>\n" +
                    "    <link href=\"http://www.garmin.com\">\n" +
                    "      <text>Garmin International</text>\n" +
                    "    </link>\n" +
                    "  </metadata>\n" +
                    "<trk>\n");
            wrt.append(xmlhead);
            wrt.append(output);
            wrt.append("</trkseg>\n" +
                    "</trk>\n"+
                    "</gpx>");
            wrt.flush();
            wrt.close();
            // 0 reports success to ExportTask; 1 below reports an IOException.
            return 0;
        }catch (IOException exc){
            Logger.e("generateGfx","Error Writting Path",true);
        }
        return 1;
    }
    /**
     * Writes a header row, then one row per point numbered from 1, so the second point becomes
     * "2,lat,lon,alt". An empty list writes only the header.
     */
    public int generateCsv(File file,ArrayList<DeviceModel> pnts){
        deleteOldExportFile(file);
        String output="";
        int cnt=1;
        for(DeviceModel dm:pnts){
            output+=cnt+","+dm.getLatitude()+","+dm.getLongitude()+","+dm.getAltitude()+"\n";
            cnt++;
        }
        try{
            FileWriter wrt=new FileWriter(file,false);
            wrt.append("No,Latitude,Longitude,Altitude\n");
            wrt.append(output);
            wrt.flush();
            wrt.close();
            return 0;
        }catch (IOException exc){
            Logger.e("generateCsv","Error Writting Path",true);
        }
        return 1;
    }
    /**
     * Builds the whole PLT text in memory: fixed header lines, then a track line carrying the
     * device code, then the point count, then one line per point. Commas in the device code become
     * underscores so they cannot split that comma-separated line.
     */
    public int generatePlt(File file,String deviceCode,ArrayList<DeviceModel> pnts){
        deleteOldExportFile(file);
        String output="OziExplorer Track Point File Version 2.1\n"+
                "WGS 84\n"+
                "Altitude is in Feet\n"+
                "Reserved 3\n"+
                "0,2,255,"+deviceCode.replace(",","_")+", 1, 0, 0, 255\n";


        // The count line always equals the number of point lines that follow.
        output+=pnts.size()+"\n";

        SimpleDateFormat dateFormat=new SimpleDateFormat("ddMMyy");
        SimpleDateFormat timeFormat=new SimpleDateFormat("HHmmss.SSS");

        String curdate="";
        for(DeviceModel dm:pnts){
            String nxt;
            if(curdate.equals(dm.getDate())){
                // Point line fields are latitude, longitude, segment flag, altitude, an empty
                // field, the date without dashes and the time without colons; for example, a time
                // of 12:30:05 becomes 123005.
                nxt=dm.getLatitude()+", "+dm.getLongitude()
                        +", 0, "+dm.getAltitude()+",, "+
                        dm.getDate().replace("-","")+", "+dm.getTime().replace(":","")+"\n";
                output+=nxt;
            }
            else{
                // the first point of each date starts a new track segment (flag 1)
                curdate=dm.getDate();
                nxt=dm.getLatitude()+", "+dm.getLongitude()
                        +", 1, "+dm.getAltitude()+",, "+
                        dm.getDate().replace("-","")+", "+dm.getTime().replace(":","")+"\n";
                output+=nxt;
            }
        }
        try{
            FileWriter wrt=new FileWriter(file,false);
            wrt.append(output);
            wrt.flush();
            wrt.close();
            return 0;
        }catch (IOException exc){
            Logger.e("generatePlt","Error Writting Path",true);
        }
        return 1;
    }

    /**
     * Needs a non-empty list for the same reason as generateGfx. Each run of points with equal
     * dates becomes one Placemark holding a gx:Track of alternating when and gx:coord lines.
     * Coordinates are space-separated, longitude first, then latitude and altitude.
     */
    public int generateeKml(File file,String deviceCode,ArrayList<DeviceModel> pnts){
        deleteOldExportFile(file);
        String output="";
        String xmlhead="<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:gx=\"http://www.google.com/kml/ext/2.2\" xmlns:kml=\"http://www.opengis.net/kml/2.2\" xmlns:atom=\"http://www.w3.org/2005/Atom\">" +
                "<Document><name>"+deviceCode+"</name>\n\n";
        // The UTC zone matches the literal 'Z' in the when values.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String curdate=pnts.get(0).getDate();
        // The Placemark opened here is closed by xmltail, and each date change in the loop closes
        // and reopens one, so the tags stay balanced.
        output+="<Placemark>\n<gx:Track>\n";
        for(DeviceModel dm:pnts){
            String nxt;
            if(curdate.equals(dm.getDate())){
                nxt="<when>"+dateFormat.format(new Date(dm.getUtc()))+"</when>\n"+
                        "<gx:coord>"+dm.getLongitude()+" "+dm.getLatitude()+" "+dm.getAltitude()+"</gx:coord>\n";
                output+=nxt;
            }
            else{
                // a new date starts a new placemark track
                curdate=dm.getDate();
                output+="</gx:Track>\n</Placemark>\n<Placemark>\n<gx:Track>\n";
                nxt="<when>"+dateFormat.format(new Date(dm.getUtc()))+"</when>\n"+
                        "<gx:coord>"+dm.getLongitude()+" "+dm.getLatitude()+" "+dm.getAltitude()+"</gx:coord>\n";
                output+=nxt;
            }
        }
        try{
            FileWriter wrt=new FileWriter(file,false);
            wrt.append(xmlhead);
            wrt.append(output);
            String xmltail="</gx:Track>\n" +
                    "</Placemark>\n"+
                    "</Document>\n"+"</kml>";
            wrt.append(xmltail);
            wrt.flush();
            wrt.close();
            return 0;
        }catch (IOException exc){
            Logger.e("generateExtKml","Error Writting Path",true);
        }
        return 1;
    }

    /**
     * On the newer storage API the old file is looked up by name alone in the stored tree, so the
     * folder part of the path is not used there. Nothing is deleted when no tree is stored or the
     * tree is not a writable directory. Otherwise the file is deleted by its path.
     */
    private void deleteOldExportFile(File file) {
        if(FileUtils.isNewApiRequired()){
            String tree=preferences.getString("export_folder_tree","");
            if(tree.length()==0) return;
            DocumentFile treeDocument=DocumentFile.fromTreeUri(this,Uri.parse(tree));
            if(treeDocument!=null&&treeDocument.isDirectory()&&treeDocument.canWrite()){
                DocumentFile fl=treeDocument.findFile(file.getName());
                if(fl!=null&&fl.exists()) fl.delete();
            }
            return;
        }
        if(file.exists()) file.delete();
    }

    /**
     * Builds a KML DOM with a namespaced kml root holding one Document element. addMark and
     * addPath append Placemark children to that Document, and writeFile serializes the tree.
     */
    public class KML {
        private Document doc = null;
        private Element root;
        public KML() {
            try {
                DocumentBuilderFactory docFact = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuild = docFact.newDocumentBuilder();
                doc = docBuild.newDocument();

                Element main = doc.createElementNS("http://www.opengis.net/kml/2.2", "kml");
                doc.appendChild(main);

                root = doc.createElement("Document");
                main.appendChild(root);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Adds one Placemark named by the point id, with a text description and a Point.
         * altitudeMode absolute is added only when the altitude is above 0.
         */
        public void addMark(DeviceModel mark) {
            Element placemark = doc.createElement("Placemark");
            root.appendChild(placemark);

            Element name = doc.createElement("name");
            name.appendChild(doc.createTextNode(String.valueOf(mark.getId())));
            placemark.appendChild(name);
            // The "z" pattern prints the zone of the formatter's default time zone next to the
            // time.
            SimpleDateFormat tf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");

            Element desc = doc.createElement("description");
            desc.appendChild(doc.createTextNode(mark.getLatitude()+", "+mark.getLongitude()+"\nAltitude: "+mark.getAltitude()+" meters"+
                    "\nTime: "+tf.format(new Date(mark.getUtc()))));
            placemark.appendChild(desc);

            Element point = doc.createElement("Point");
            placemark.appendChild(point);

            if(mark.getAltitude()>0){
                Element alt = doc.createElement("altitudeMode");
                alt.appendChild(doc.createTextNode("absolute"));
                point.appendChild(alt);
            }

            Element coord = doc.createElement("coordinates");
            coord.appendChild(doc.createTextNode(mark.getLongitude()+", "+mark.getLatitude()+", "+mark.getAltitude()));
            point.appendChild(coord);
        }

        /**
         * Adds the whole path as one LineString Placemark. The name element is skipped when name
         * is null. Each point adds a "lon,lat,alt" line to a single coordinates text node.
         */
        public void addPath(List<DeviceModel> path, String name) {
            Element placemark = doc.createElement("Placemark");
            root.appendChild(placemark);

            if(name!=null){
                Element n = doc.createElement("name");
                n.appendChild(doc.createTextNode(name));
                placemark.appendChild(n);
            }

            Element line = doc.createElement("LineString");
            placemark.appendChild(line);

            Element extr = doc.createElement("extrude");
            extr.appendChild(doc.createTextNode("1"));
            line.appendChild(extr);

            Element tess = doc.createElement("tesselate");
            tess.appendChild(doc.createTextNode("1"));
            line.appendChild(tess);

            Element alt = doc.createElement("altitudeMode");
            alt.appendChild(doc.createTextNode("absolute"));
            line.appendChild(alt);

            Element coord = doc.createElement("coordinates");

            String pnts="";
            ListIterator<DeviceModel> li = path.listIterator();
            while(li.hasNext()) {
                DeviceModel mark = li.next();
                pnts+=(mark.getLongitude()+","+mark.getLatitude()+","+mark.getAltitude()+"\n");
            }
            coord.appendChild(doc.createTextNode(pnts));
            line.appendChild(coord);
        }
        /**
         * Serializes the DOM to the file with indentation. Any exception, whether from setup or
         * the transform, is printed and yields 1.
         */
        public int writeFile(File file) {
            deleteOldExportFile(file);
            try {
                TransformerFactory transFact = TransformerFactory.newInstance();
                Transformer trans = transFact.newTransformer();
                trans.setOutputProperty(OutputKeys.INDENT, "yes");
                // Asks the transformer to indent by two spaces.
                trans.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                DOMSource ds = new DOMSource(doc);
                StreamResult result = new StreamResult(file);
                trans.transform(ds, result);
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 1;
        }
    }
    /**
     * On the newer storage API the picker starts from FileUtils.getExportStorage, falling back to
     * the saved or app folder. With no folder at all it opens without a start location, and below
     * Android Q nothing opens. Otherwise the FolderChooser activity opens in single-selection mode
     * at the current folder text. Its result always comes back as APP_FOLDER_REQUEST, whatever
     * requestCode was passed.
     */
    public void dirDlg(int requestCode) {
        if(FileUtils.isNewApiRequired()){
            String folder=FileUtils.getExportStorage(this);
            if(folder.isEmpty()) folder=preferences.getString("pref_export_folder", Commons.getAppPath(this));
            if(folder.isEmpty()) {
                FileUtils.openStorageFolder(this,requestCode);
                return;
            }
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                FileUtils.openStorageFolder(this, CustomTools.getInitUri(this,folder),requestCode);
            }
            return;
        }
        Intent intent=new Intent(getApplicationContext(), FolderChooser.class);
        intent.putExtra("SELECTION_MODE", Constants.SELECTION_MODES.SINGLE_SELECTION.ordinal());
        intent.putExtra("INITIAL_DIRECTORY",dirText.getText().toString());
        intent.putExtra("lang", Commons.getCurrentLocale(getApplicationContext()));
        Operations.getInstance(getApplicationContext()).setmCurrentFilterOption(Constants.FILTER_OPTIONS.ALL);
        startActivityForResult(intent, APP_FOLDER_REQUEST);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resumes the export deferred by the button click. The tree is saved first through
        // FileUtils.writeStorageFolder, then its URI and path go into preferences. If the tree
        // maps to an empty path, nothing is stored and no export starts.
        if(requestCode==EXPORT_BUTTON_REQUEST&&FileUtils.isNewApiRequired()&&data!=null&&resultCode==RESULT_OK){
            Uri tree=data.getData();
            if(!FileUtils.writeStorageFolder(this, tree, "export_folder_tree")){
                CustomTools.ShowToast(this,getString(R.string.param_save_error));
            }
            else{
                String export_folder=FileUtils.getFullPathFromTreeUri(this,tree);
                if(export_folder.length()!=0){
                    // commit() writes synchronously, so deleteOldExportFile on the export thread
                    // already sees the new tree.
                    preferences.edit().putString("export_folder_tree",tree.toString()).commit();
                    preferences.edit().putString("pref_export_folder", FileUtils.getFullPathFromTreeUri(getApplicationContext(),tree)).commit();
                    dirText.setText(export_folder);
                    pd.show();
                    exportTask = new ExportTask();
                    exportTask.start();
                }
            }
        }
        // Same storing as above, but for the folder row, so no export follows.
        if(requestCode==CHOOSE_FOLDER_REQUEST&&FileUtils.isNewApiRequired()&&resultCode==RESULT_OK){
            Uri tree=data.getData();
            if(!FileUtils.writeStorageFolder(this, tree, "export_folder_tree")){
                CustomTools.ShowToast(this,getString(R.string.param_save_error));
            }
            else{
                String export_folder=FileUtils.getFullPathFromTreeUri(this,tree);
                if(export_folder.length()!=0){
                    preferences.edit().putString("export_folder_tree",tree.toString()).commit();
                    preferences.edit().putString("pref_export_folder", FileUtils.getFullPathFromTreeUri(getApplicationContext(),tree)).commit();
                    dirText.setText(export_folder);
                }
            }
        }
        // The older chooser returns a path URI. Storing it makes it the default folder the next
        // time this screen is created.
        if (requestCode == APP_FOLDER_REQUEST && data != null && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            dirText.setText(uri.getPath());
            preferences.edit().putString("pref_export_folder",uri.getPath()).commit();
        }
    }

    /**
     * Asks for a file name without extension, since ExportTask adds one. The field is prefilled
     * with the current name and the cursor sits at its end.
     */
    private void setFileText() {
        MaterialAlertDialogBuilder builder=new MaterialAlertDialogBuilder(this);
        builder.setMessage(getString(R.string.export_filename));
        final EditText input=new EditText(this);
        LinearLayout container=new LinearLayout(this);
        LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        container.setLayoutParams(llp);
        int px= Commons.convertDpToPixel(20,this);
        container.setPadding(px,0,px,0);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setTextColor(getResources().getColor(R.color.color_text));
        // mutate() gives this field its own drawable state, so the tint does not spread to other
        // views sharing that background.
        input.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_ATOP);
        input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_NEXT);
        input.setText(fileText.getText());
        input.setSelection(input.getText().length());
        container.addView(input);
        builder.setView(container);
        builder.setOnCancelListener(dialog -> dialog.dismiss());
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            // An empty entry leaves the current name unchanged.
            if(input.getText().toString().equals("")) return;
            else {
                fileText.setText(input.getText().toString() );
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(com.lgt.updater.R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.show();
    }
}
