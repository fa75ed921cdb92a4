/*
 * Runs an eight-question hygiene self-assessment, adds up the note of each chosen answer, maps the
 * total to a score band, stores it and posts it to the server. getdata parses a question set
 * embedded as JSON into data, onCreate shows the first question, and each click on the next button
 * adds the checked answer's note, then either shows the next question through setQuestionView or,
 * past the last one, saves the band and calls Done. The field id is shared by both paths:
 * setQuestionView increments it after showing a question, so between clicks it holds the index of
 * the next question to show. Done stamps the result with the current day and month, and addtograph
 * sends it and closes the activity once a response arrives.
 */
package com.melvifen.cleanhands;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.melvifen.cleanhands.Model.AddGraphResponse;
import com.melvifen.cleanhands.Model.Data.Data;
import com.melvifen.cleanhands.Model.Data.Quiz;
import com.melvifen.cleanhands.Utils.ClassUtils;
import com.melvifen.cleanhands.Utils.Constants;
import com.melvifen.cleanhands.WebService.RetrofitFactory;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.OnErrorFailedException;
import rx.schedulers.Schedulers;

public class QuizActivity extends AppCompatActivity {

    private TextView tv_question;
    private TextView tv_suivant;
    private RadioButton rb_rep1;
    private RadioButton rb_rep2;
    private RadioButton rb_rep3;
    private RadioButton rb_rep4;
    private SeekBar sb_level;
    private RadioGroup rg_group;
    /**
     * Index of the next question to display, not the one on screen; 0 before the first
     * setQuestionView call and equal to the number of questions once the last one is shown.
     */
    private int id = 0;
    private Quiz quiz;
    private Data data;

    /**
     * Running sum of the notes of the answers picked so far; replaced by the band value 15, 10 or
     * 6 once the last question is answered.
     */
    private int score;
    private RelativeLayout rlLoader;
    private SharedPreferences sharedPreferences;
    /**
     * Read from USER_INFO in onCreate, "-1" when no username was saved, and sent with the score in
     * addtograph.
     */
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        tv_question = findViewById(R.id.tv_question);
        tv_suivant = findViewById(R.id.tv_suivant);
        rb_rep1 = findViewById(R.id.rb_rep1);
        rb_rep2 = findViewById(R.id.rb_rep2);
        rb_rep3 = findViewById(R.id.rb_rep3);
        rb_rep4 = findViewById(R.id.rb_rep4);
        sb_level = findViewById(R.id.sb_level);
        rg_group = findViewById(R.id.rg_listeresp);
        rlLoader = findViewById(R.id.rlLoader);

        sharedPreferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        if (sharedPreferences != null) {
            username = sharedPreferences.getString("username", "-1");
        }
        // Must run before the two lines below, which index data; data stays null until Gson fills
        // it.
        getdata();

        quiz = data.getQuiz()[id];
        // Eight questions give a maximum of 7, so setting progress to the question index (0 to 7)
        // reaches the end of the bar on the last question.
        sb_level.setMax(data.getQuiz().length - 1);

        // Shows question index 0 and moves id to 1.
        setQuestionView();
        tv_suivant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rg_group = findViewById(R.id.rg_listeresp);
                // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById
                // gives null for that id, which the return below relies on.
                RadioButton radioButton = findViewById(rg_group.getCheckedRadioButtonId());
                // no answer selected yet
                if (radioButton == null) {
                    return;
                }

                ClassUtils.logToConsole("TAG -> -> -> ->" + radioButton.getTag());
                // The tag holds the note set by setQuestionView; the (int) cast unboxes it, so the
                // tag must be an Integer or this throws ClassCastException.
                score = score + (int) radioButton.getTag();
                // id is already one past the question just answered, so id == 1 means the first
                // question was answered; a score of exactly 2 means its answer was NON (note 2),
                // and jumping to index 4 skips the three follow-ups about going out, so the next
                // screen is labelled Q5.
                if (id == 1 && score == 2 ){
                    id=4;
                }
                // When id equals the question count the last question was just answered and the
                // result branch runs instead.
                if (id < data.getQuiz().length) {

                    quiz = data.getQuiz()[id];
                    setQuestionView();
                } else {
                    // Bands the raw sum: 32 to 50 gives 15, 13 to 31 gives 10 (32 is caught by the
                    // first test), 12 or below gives 6, and a sum above 50 is kept as is. With the
                    // embedded notes the highest sum is 44 and the lowest, on the NON path, is
                    // 2+2+3+2+2 = 11, banded to 6; picking every first choice gives
                    // 8+2+2+0+8+5+2+5 = 32, banded to 15.
                    if (score >= 32 && score <= 50) {
                        score = 15;
                    } else if (score >= 13 && score <= 32) {
                        score = 10;
                    } else if (score <= 12) {
                        score = 6;
                    }
                    // The band is written under "score" in USER_INFO and mirrored into
                    // Constants.numberhw; commit writes synchronously, so the value is stored
                    // before the network call starts.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("score", score);
                    Constants.numberhw=score;
                    editor.commit();
                    Done(score);
                }
            }
        });
    }

    /**
     * Sends the band with the current day of month (1 to 31) and month; Calendar.MONTH is
     * zero-based, so a result recorded in March is sent with month 2.
     */
    private void Done(int score) {

        // insert score to the graphe table


        Date c = new Date();

        // Java Calendar
        Calendar cal = Calendar.getInstance();
        cal.setTime(c);
        // date component from java calendar
        int day = cal.get(Calendar.DATE);
        int month= cal.get(Calendar.MONTH);


        addtograph(username,day,month,score);

    }

    /**
     * Fills the question text and up to four answers from quiz, which the caller must first set to
     * the entry at index id; an answer with empty text is hidden, otherwise its note is stored as
     * the button's tag for the click handler to add. The label uses id + 1, so index 4 shows as
     * Q5.
     */
    private void setQuestionView() {

        // A new question starts with no answer checked, so each one needs its own choice.
        rg_group.clearCheck();
        tv_question.setText("Q" + (id + 1) + " : " + quiz.getQuestion());
        if (quiz.getReponse1().getText().equals("")) {
            rb_rep1.setVisibility(View.GONE);
        } else {
            rb_rep1.setText(quiz.getReponse1().getText());
            rb_rep1.setTag(quiz.getReponse1().getNote());
            rb_rep1.setVisibility(View.VISIBLE);

        }
        if (quiz.getReponse2().getText().equals("")) {
            rb_rep2.setVisibility(View.GONE);
        } else {
            rb_rep2.setText(quiz.getReponse2().getText());
            rb_rep2.setTag(quiz.getReponse2().getNote());
            rb_rep2.setVisibility(View.VISIBLE);
        }
        if (quiz.getReponse3().getText().equals("")) {
            rb_rep3.setVisibility(View.GONE);
        } else {
            rb_rep3.setText(quiz.getReponse3().getText());
            rb_rep3.setTag(quiz.getReponse3().getNote());
            rb_rep3.setVisibility(View.VISIBLE);
        }
        if (quiz.getReponse4().getText().equals("")) {
            rb_rep4.setVisibility(View.GONE);
        } else {
            rb_rep4.setText(quiz.getReponse4().getText());
            rb_rep4.setTag(quiz.getReponse4().getNote());
            rb_rep4.setVisibility(View.VISIBLE);
        }
        // Progress takes the index being shown, then id advances; when it reaches the question
        // count the button switches to Terminer, and the next click ends the quiz.
        sb_level.setProgress(id);
        id++;
        if (id == data.getQuiz().length) {
            tv_suivant.setText("Terminer");
        }
    }

    /**
     * Builds the question set from an embedded JSON string: eight questions, each with reponse1 to
     * reponse4 holding a text and an integer note, where an empty text marks a slot with no
     * answer. The order here is the order shown, and the skip in the click handler depends on the
     * first question's NON note being 2 and on the follow-up questions sitting at indexes 1 to 3.
     */
    private void getdata() {

        String json = "{\n" +
                "  \"quiz\": [\n" +
                "    {\n" +
                "      \"question\": \"Sortez-vous de votre maison ? \",\n" +
                "      \"reponse1\": {\n" +
                "        \"text\": \"OUI\",\n" +
                "        \"note\": 8\n" +
                "      },\n" +
                "      \"reponse2\": {\n" +
                "        \"text\": \"NON\",\n" +
                "        \"note\": 2\n" +
                "      },\n" +
                "      \"reponse3\": {\n" +
                "        \"text\": \"\",\n" +
                "        \"note\": 0\n" +
                "      },\n" +
                "      \"reponse4\": {\n" +
                "        \"text\": \"\",\n" +
                "        \"note\": 0\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"question\": \"Si oui, Combien de fois sortez-vous ? \",\n" +
                "      \"reponse1\": {\n" +
                "        \"text\": \"une seul fois\",\n" +
                "        \"note\": 2\n" +
                "      },\n" +
                "      \"reponse2\": {\n" +
                "        \"text\": \"deux fois \",\n" +
                "        \"note\": 3\n" +
                "      },\n" +
                "      \"reponse3\": {\n" +
                "        \"text\": \"plusieurs fois \",\n" +
                "        \"note\": 5\n" +
                "      },\n" +
                "      \"reponse4\": {\n" +
                "        \"text\": \"\",\n" +
                "        \"note\": 0\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"question\": \"Combien d’heures passez-vous dehors ? \",\n" +
                "      \"reponse1\": {\n" +
                "        \"text\": \"2 heures \",\n" +
                "        \"note\": 2\n" +
                "      },\n" +
                "      \"reponse2\": {\n" +
                "        \"text\": \"8 heures \",\n" +
                "        \"note\": 3\n" +
                "      },\n" +
                "      \"reponse3\": {\n" +
                "        \"text\": \"plus de 9 heures \",\n" +
                "        \"note\": 5\n" +
                "      },\n" +
                "      \"reponse4\": {\n" +
                "        \"text\": \"\",\n" +
                "        \"note\": 0\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"question\": \"Quels sont les lieux que vous fréquentez ? \",\n" +
                "      \"reponse1\": {\n" +
                "        \"text\": \"travail \",\n" +
                "        \"note\": 0\n" +
                "      },\n" +
                "      \"reponse2\": {\n" +
                "        \"text\": \"pharmacie \",\n" +
                "        \"note\": 0\n" +
                "      },\n" +
                "      \"reponse3\": {\n" +
                "        \"text\": \"grande surface \",\n" +
                "        \"note\": 0\n" +
                "      },\n" +
                "      \"reponse4\": {\n" +
                "        \"text\": \"Les hôpitaux \",\n" +
                "        \"note\": 0\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"question\": \"Est-ce que vous interagissez avec les gens souvent ? \",\n" +
                "      \"reponse1\": {\n" +
                "        \"text\": \"oui \",\n" +
                "        \"note\": 8\n" +
                "      },\n" +
                "      \"reponse2\": {\n" +
                "        \"text\": \"non \",\n" +
                "        \"note\": 2\n" +
                "      },\n" +
                "      \"reponse3\": {\n" +
                "        \"text\": \"\",\n" +
                "        \"note\": 0\n" +
                "      },\n" +
                "      \"reponse4\": {\n" +
                "        \"text\": \"\",\n" +
                "        \"note\": 0\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"question\": \"Combien de fois lavez-vous les mains par jour ? \",\n" +
                "      \"reponse1\": {\n" +
                "        \"text\": \"une fois \",\n" +
                "        \"note\": 5\n" +
                "      },\n" +
                "      \"reponse2\": {\n" +
                "        \"text\": \"3 fois \",\n" +
                "        \"note\": 5\n" +
                "      },\n" +
                "      \"reponse3\": {\n" +
                "        \"text\": \"plus de 3 fois \",\n" +
                "        \"note\": 3\n" +
                "      },\n" +
                "      \"reponse4\": {\n" +
                "        \"text\": \"\",\n" +
                "        \"note\": 0\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"question\": \"Est-ce que vous utilisez des gels hydro-alcooliques ? \",\n" +
                "      \"reponse1\": {\n" +
                "        \"text\": \"oui \",\n" +
                "        \"note\": 2\n" +
                "      },\n" +
                "      \"reponse2\": {\n" +
                "        \"text\": \"non \",\n" +
                "        \"note\": 8\n" +
                "      },\n" +
                "      \"reponse3\": {\n" +
                "        \"text\": \"\",\n" +
                "        \"note\": 0\n" +
                "      },\n" +
                "      \"reponse4\": {\n" +
                "        \"text\": \"\",\n" +
                "        \"note\": 0\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"question\": \"Combien de fois vous prenez votre douche ? \",\n" +
                "      \"reponse1\": {\n" +
                "        \"text\": \"Chaque jour \",\n" +
                "        \"note\": 5\n" +
                "      },\n" +
                "      \"reponse2\": {\n" +
                "        \"text\": \"1 fois par semaine \",\n" +
                "        \"note\": 3\n" +
                "      },\n" +
                "      \"reponse3\": {\n" +
                "        \"text\": \" 2 fois par semaine \",\n" +
                "        \"note\": 2\n" +
                "      },\n" +
                "      \"reponse4\": {\n" +
                "        \"text\": \"\",\n" +
                "        \"note\": 0\n" +
                "      }\n" +
                "    }\n" +
                "  ]\n" +
                "}";
        Gson g = new Gson();
        data = g.fromJson( json, Data.class);// converts JSON to Data class

    }


    /**
     * Shows or hides the overlay displayed while the request is in flight.
     */
    private void enableLoader(boolean b) {
        rlLoader.setVisibility(b ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
    }


    private void error(String information, String msg) {
        Toast.makeText(QuizActivity.this, information + "\n" + msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Posts the score for username, day and month; the request runs on the computation scheduler
     * and results are delivered on the main thread so the handlers can touch views. The loader
     * shown here is hidden by whichever of onError or onNext runs.
     */
    public void addtograph(String username, int day, int month , int number ) {
        enableLoader(true);
        RetrofitFactory.getApi().addtograph(username,day,month,number)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<AddGraphResponse>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        // Both branches show the same message; onError hides the loader but does
                        // not close the activity, so the quiz stays on its last screen.
                        enableLoader(false);
                        try {
                            if (e instanceof OnErrorFailedException) {

                                error("Une Erreur est servenu", "Merci de réessayer ultérieurement");
                            } else {
                                enableLoader(false);
                                error("Une Erreur est servenu", "Merci de réessayer ultérieurement");
                            }
                        } catch (Exception ax) {
                            ax.printStackTrace();
                            error("Information","Merci de réessayer ultérieurement");
                        }
                    }
                    @Override
                    public void onNext(Response<AddGraphResponse> response) {

                        enableLoader(false);
                        if (response.isSuccessful()) {

                            // statu false means the server answered but refused the entry, and its
                            // message is shown.
                            if (response.body().getStatu()){
                                Addsucces();
                            }else{
                                error("Information", response.body().getMessage().toString());
                            }
                        } else {
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                ClassUtils.logToConsole("login try " + jObjError.getString("message"));
                            } catch (Exception e) {
                                ClassUtils.logToConsole("login Catch " + e.getMessage());
                            }
                            // an unsuccessful response has no body
                            error("Information", "Merci de réessayer ultérieurement");
                        }
                        // Runs after every response, so the activity closes whether the score was
                        // accepted, refused or the HTTP call failed; on acceptance finish is
                        // reached twice, here and in the branch above.
                        Addsucces();
                    }
                });
    }


    /**
     * Closes the quiz activity.
     */
    private void Addsucces() {
        finish();
    }
}
