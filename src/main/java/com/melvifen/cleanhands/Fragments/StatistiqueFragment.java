/*
 * Shows the signed-in user's counts for the current month as a bar chart, one bar per day. When
 * the view is built, it reads the username from the USER_INFO preferences and the month from the
 * calendar, then requests the history from the web API off the main thread. The reply comes back
 * on the main thread, where it either fills the bar series and adds it to the graph or shows a
 * toast. A loader overlay stays visible while the request runs, and the subscription is kept in a
 * field so it can be cancelled when the view is destroyed.
 */
package com.melvifen.cleanhands.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.BarGraphSeries;
import com.jjoe64.graphview.series.DataPoint;
import com.melvifen.cleanhands.Model.GraphResponse;
import com.melvifen.cleanhands.Model.GraphResponseHistorique;
import com.melvifen.cleanhands.R;
import com.melvifen.cleanhands.Utils.ClassUtils;
import com.melvifen.cleanhands.WebService.RetrofitFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.OnErrorFailedException;
import rx.schedulers.Schedulers;

public class StatistiqueFragment extends Fragment {


    public static final String TAG = "com.melvifen.cleanhands.STATISTIQUE_FRAGMENT";
    private SharedPreferences sharedPreferences;
    private Context mContext;
    private GraphView graphe;
    private RelativeLayout rlLoader;
    private BarGraphSeries<DataPoint> series1;
    private List<GraphResponseHistorique> historiques;
    private Subscription subscription;

    public StatistiqueFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the preferences lookup and the toasts; onCreate runs before onCreateView, so it
        // is set by the time the view is built.
        mContext = getContext();


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_f_statistique, container, false);
        graphe = view.findViewById(R.id.graphe);
        rlLoader = view.findViewById(R.id.rlLoader);
        // A fresh series for each view, so a rebuilt view does not append to the bars of the
        // previous one.
        series1 = new BarGraphSeries<DataPoint>();

        sharedPreferences = mContext.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // A missing username falls back to "-1", and the request is still sent with it.
            String username = sharedPreferences.getString("username", "-1");
            Date today = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(today);
            // Calendar.MONTH is zero-based, so in March this is 2, and that is the value the
            // server receives.
            int mois = cal.get(Calendar.MONTH);
            historique(username, mois);
        }

        return view;
    }

    private void enableLoader(boolean b) {
        rlLoader.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void error(String information, String msg) {
        Toast.makeText(mContext, information + "\n" + msg, Toast.LENGTH_SHORT).show();
    }

    public void historique(String username, int mois) {
        this.enableLoader(true);
        // The work is subscribed on the computation scheduler and results are delivered on the
        // main thread, so the callbacks below may touch views and show toasts.
        subscription = RetrofitFactory.getApi().historique(username, mois).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<GraphResponse>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        enableLoader(false);
                        try {
                            if (e instanceof OnErrorFailedException) {
                                error("Une Erreur est servenu", "Merci de réessayer ultérieurement");
                            } else {
                                enableLoader(false);
                                error("Une Erreur est servenu", "Merci de réessayer ultérieurement");
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            error("Information", "Merci de réessayer ultérieurement");
                        }

                    }

                    @Override
                    public void onNext(Response<GraphResponse> response) {
                        enableLoader(false);
                        if (response.isSuccessful()) {
                            // A reply whose status is false shows the status itself, so the toast
                            // reads "false".
                            if (response.body().getStatus()) {
                                Addsucces(response.body());
                            } else {
                                error("Information", "" + response.body().getStatus());
                            }

                        } else {

                            try {
                                // The error body's message field is only logged; the user sees the
                                // same generic retry toast whether or not the body parses.
                                JSONObject jObjError = new JSONObject(response.errorBody().string());

                                ClassUtils.logToConsole("login try " + jObjError.getString("message"));

                            } catch (Exception e) {
                                ClassUtils.logToConsole("login Catch " + e.getMessage());

                            }
                            error("Information", "Merci de réessayer ultérieurement");

                        }
                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request is made again with the next view, so a late reply has nothing to draw.
        subscription.unsubscribe();
    }

    private void Addsucces(GraphResponse reponse) {
        // Fixed bounds that do not depend on the data: x runs from 0 to 32 around bars 1 to 31,
        // and y runs from 0 to 25.
        graphe.getViewport().setXAxisBoundsManual(true);
        graphe.getViewport().setYAxisBoundsManual(true);
        graphe.getViewport().setMinY(0);
        graphe.getViewport().setMaxY(25);
        graphe.getViewport().setMaxX(32);
        graphe.getViewport().setMinX(0);
        int x = 0;
        int y = 0;
        this.historiques = reponse.getHistorique();
        series1.setColor(Color.parseColor("#54BDC0"));
        int begin = 0;
        int i = 0;
        // An empty history returns before the series is added, leaving the graph with its bounds
        // set but no bars.
        if (historiques.size() <= 0) {
            return;
        } else {
            // A zero bar at x 0 starts the series; with the 31 days that makes 32 points, below
            // appendData's limit of 60, so no point is dropped.
            series1.appendData(new DataPoint(0, 0), true, 60);
            // One bar per day of the month; entries are read in order, days after the last one are zero
            for (i = 1; i <= 31; i++) {
                // Entries must be in ascending day order, one per day. Days with no entry are 0,
                // before the first entry, between entries and after the last. An out-of-order or
                // duplicate day never matches again, so the entries after it are skipped.
                if (begin < historiques.size()) {
                    // Once the list is used up, x keeps the last day read, which is below every
                    // later i, so the remaining days take the else branch. Example: entries (day
                    // "3", number "4") and (day "5", number "2") give zeros on days 1 and 2, 4 on
                    // day 3, zero on day 4, 2 on day 5 and zeros on days 6 to 31.
                    x = Integer.parseInt(historiques.get(begin).getDay());
                }
                if (x == i) {


                    // Day and number arrive as strings; a non-numeric value makes parseInt throw
                    // NumberFormatException.
                    y = Integer.parseInt(historiques.get(begin).getNumber());
                    series1.appendData(new DataPoint(x, y), true, 60);
                    begin++;

                } else {
                    series1.appendData(new DataPoint(i, 0), true, 60);
                }
            }

            series1.setSpacing(10);
            series1.setValuesOnTopColor(Color.BLUE);


            graphe.addSeries(series1);
        }
    }


}
