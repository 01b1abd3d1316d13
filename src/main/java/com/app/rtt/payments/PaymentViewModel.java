/*
 * Loads the payment methods and available tariffs for the current locale and publishes them as two
 * LiveData values. loadPaymentMethods starts a background thread that fetches both raw JSON
 * strings through Commons, then posts the parsing work to the main looper. Each response is a JSON
 * array whose first object carries an integer "result". Items are read only when that result is
 * 1000: payment methods come from that object's "psystems" array, and tariffs come from the
 * array's second element. Observers always receive a result code plus a list that may be empty.
 */
package com.app.rtt.payments;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.Commons.PaymentMethod;
import com.app.rtt.viewer.Commons.Tariff;
import com.google.gson.Gson;
import com.lib.logger.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentViewModel extends AndroidViewModel
{
    private final String Tag = this.getClass().getName();

    /**
     * Application context taken in the constructor; the worker thread passes it to every Commons
     * call.
     */
    private Context context;

    /**
     * Inside the main-thread callback, payment methods are posted before tariffs.
     */
    private MutableLiveData<PaymentLoadData> paymentMethodsData = new MutableLiveData<>();
    private MutableLiveData<TariffLoadData> tariffsData = new MutableLiveData<>();

    public MutableLiveData<PaymentLoadData> getPaymentMethodsData()
    {
        return paymentMethodsData;
    }
    public MutableLiveData<TariffLoadData> getTariffsData()
    {
        return tariffsData;
    }

    public PaymentViewModel(@NonNull Application application)
    {
        super(application);
        this.context = application.getApplicationContext();
    }

    /**
     * Each call starts a new thread, so each call posts both LiveData values once more.
     */
    public void loadPaymentMethods()
    {
        new PaymentSystemTask().start();
    }

    /**
     * Pairs the server result code with the parsed methods. The list is never null; it is empty
     * when the result is not 1000 or parsing failed early.
     */
    public static class PaymentLoadData
    {
        private final int result;
        private final ArrayList<PaymentMethod> paymentMethods;

        public PaymentLoadData(int result, ArrayList<PaymentMethod> paymentMethods)
        {
            this.result = result;
            this.paymentMethods = paymentMethods;
        }
        public int getResult()
        {
            return result;
        }
        public ArrayList<PaymentMethod> getPaymentMethods()
        {
            return paymentMethods;
        }
    }
    public static class TariffLoadData
    {
        private final int result;
        private final ArrayList<Tariff> tariffs;

        public TariffLoadData(int result, ArrayList<Tariff> tariffs)
        {
            this.result = result;
            this.tariffs = tariffs;
        }
        public int getResult()
        {
            return result;
        }
        public ArrayList<Tariff> getTariffs()
        {
            return tariffs;
        }
    }

    /**
     * Fetches both strings one after the other off the main thread, then hands them to the main
     * looper for parsing and publishing.
     */
    @SuppressLint("StaticFieldLeak")
    private class PaymentSystemTask extends Thread
    {
        @Override
        public void run()
        {
            super.run();
            Logger.i(Tag, "Get payment methods. Locale " + Commons.getCurrentLocale(context), false);
            // The locale is looked up again for each fetch instead of being cached.
            String getPaymentSystem = Commons.getPaymentMethods(context, Commons.getCurrentLocale(context));
            String getAvailableTarrif = Commons.getAvailableTariff(context, Commons.getCurrentLocale(context));

            new Handler(Looper.getMainLooper()).post(() ->
            {
                Logger.i(Tag, "Get payment methods result: " + getPaymentSystem, false);

                ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();

                // Stays -1 for the payment data when its response is null or empty.
                int result = -1;

                if (getPaymentSystem != null && getPaymentSystem.length() != 0)
                {
                    try
                    {
                        JSONArray root = new JSONArray(getPaymentSystem);
                        // Element 0 holds the status and, on success, the "psystems" list as well.
                        JSONObject object = root.getJSONObject(0);

                        result = object.getInt("result");

                        if (result == 1000)
                        {
                            root = new JSONArray(getPaymentSystem);
                            object = root.getJSONObject(0);
                            JSONArray paySystemArray = object.getJSONArray("psystems");

                            for (int i = 0; i < paySystemArray.length(); i++)
                            {
                                // Each entry is turned back into a string with toString and mapped
                                // by Gson; entries that map to null are skipped.
                                PaymentMethod paymentMethod = new Gson().fromJson(paySystemArray.get(i).toString(), PaymentMethod.class);
                                if (paymentMethod != null)
                                    paymentMethods.add(paymentMethod);
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        // Whatever was parsed before the exception is kept: result keeps its last
                        // assigned value and the list may be partial, for example result 1000 with
                        // no items when "psystems" is absent.
                        e.printStackTrace();
                    }
                }
                Logger.i(Tag, "Count of payment methods: " + paymentMethods.size(), false);

                // postValue also works from the main thread; observers get the value on a later
                // pass of the main loop.
                paymentMethodsData.postValue(new PaymentLoadData(result, paymentMethods));

                ArrayList<Tariff> tariffs = new ArrayList<>();

                if (getAvailableTarrif != null && getAvailableTarrif.length() != 0)
                {
                    try
                    {
                        JSONArray root = new JSONArray(getAvailableTarrif);
                        JSONObject object = root.getJSONObject(0);

                        // The same result variable is reused here, so when the tariff string is
                        // null or empty, TariffLoadData carries the payment result code instead of
                        // -1.
                        result = object.getInt("result");

                        if (result == 1000)
                        {
                            root = new JSONArray(getAvailableTarrif);
                            // Tariffs sit in the top-level array's second element, not inside the
                            // status object, and the cast expects that element to be a JSONArray.
                            JSONArray tariffArray = (JSONArray) root.get(1);

                            for (int i = 0; i < tariffArray.length(); i++)
                            {
                                Tariff tariff = new Gson().fromJson(tariffArray.get(i).toString(), Tariff.class);
                                if (tariff != null)
                                    tariffs.add(tariff);
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                Logger.i(Tag, "Count of tariffs: " + tariffs.size(), false);
                tariffsData.postValue(new TariffLoadData(result, tariffs));
            });
        }
    }
}
